/*
 * Sends connectivity and Bluetooth adapter broadcasts through the app and checks what its
 * receivers set off. A progress listener on DataSyncManager records every value into progress,
 * where 0 marks the end of a sync. The @After reset keeps that static listener from outliving its
 * test. Connecting starts a sync that reports progress before 0 and an upgrade check that opens
 * MandatoryUpgradeActivity, while losing the network reports only 0; adapter on and off reach
 * ScaleEngine as states 1 and 0.
 */
package com.solbevio.btcontrol.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.solbevio.btcontrol.MandatoryUpgradeActivity;
import com.solbevio.btcontrol.helper.DataSyncManager;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.engine.ScaleEngine;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.testsupport.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.List;

public class ReceiverTest extends AppTestCase {

    /**
     * Filled by the listener in the order values arrive; the assertions rely on that order.
     */
    private final List<Integer> progress = new ArrayList<>();

    @After
    public void stopSyncListening() {
        DataSyncManager.reset();
    }

    @Test
    public void connectingStartsSyncAndUpgradeCheck() {
        register("13800001521", "secret1");
        final boolean[] added = new boolean[1];
        RoleInfo role = new RoleInfo();
        role.setNickname("Mia");
        role.setRoletype(1);
        role.setBirthday("2024-01-01");
        // A member is added on the server before login, and the test waits for its callback so
        // that the member exists when the sync runs.
        new UpgradeChecker(app).updateRole(role, null, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                added[0] = true;
            }

            @Override
            public void onStatus(String msg, int code) {
            }
        });
        waitFor(() -> added[0]);
        login("13800001521", "secret1");
        DataSyncManager.setProgressListener(progress::add);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Waits until the final 0 has been reported and a screen has been started, peeking so that
        // the started intent stays queued for the assertion below.
        waitFor(() -> progress.contains(0) && shadowOf(app).peekNextStartedActivity() != null);
        // A first value above 0 shows the sync reported progress before it ended.
        assertTrue(progress.toString(), progress.get(0) > 0);
        assertEquals(MandatoryUpgradeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstSyncOfMembersNotYetStoredHereEnds() {
        register("13800001523", "secret1");
        com.solbevio.btcontrol.bluettooth.ScaleJobsTest.addChild();
        // Deleting the account's members from RoleDao leaves members the server has but this
        // device lacks; the test passes only if the sync still reaches 0.
        RoleDao.getInstance(app).deleteByAccountId(AccountManager.getInstance(app).getAccount().getId());
        DataSyncManager.setProgressListener(progress::add);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> progress.contains(0));
    }

    @Test
    public void losingTheNetworkEndsSyncProgressOnly() {
        register("13800001522", "secret1");
        ShadowConnectivityManager cm = shadowOf(app.getSystemService(ConnectivityManager.class));
        // With no info for either mobile or wifi, the broadcast arrives while the device has no
        // network.
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        DataSyncManager.setProgressListener(progress::add);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so it must be idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one value, 0: the sync ends without progress, and no upgrade screen is started.
        assertEquals("[0]", progress.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void adapterStateReachesTheScaleEngine() {
        ScaleEngine engine = ScaleEngine.getInstance(app);
        engine.register(app);
        Intent changed = new Intent(BluetoothAdapter.ACTION_STATE_CHANGED);
        // putExtra on the same intent replaces EXTRA_STATE, so one intent serves both broadcasts.
        app.sendBroadcast(changed.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, engine.getState());
        app.sendBroadcast(changed.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, engine.getState());
    }
}
