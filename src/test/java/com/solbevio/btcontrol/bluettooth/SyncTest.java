package com.solbevio.btcontrol.bluettooth;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.solbevio.btcontrol.LoadingActivity;
import com.solbevio.btcontrol.helper.DataSyncManager;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

public class SyncTest extends AppTestCase {

    @Test
    public void loadingUploadsUnsavedDownloadsAddedAndRemovesDeleted() throws Exception {
        register("13800000021", "secret1");
        // The server's id counter is private, so it is set by reflection before any record is
        // created.
        java.lang.reflect.Field nextId = standin.server.StandInServer.class.getDeclaredField("nextId");
        nextId.setAccessible(true);
        // A float holds whole numbers exactly only up to 2^24 = 16777216. Past that the gap
        // between floats near 4e7 is 4, so an id of 40000001 read as a float becomes 40000000.
        // Using this range makes any float step in the id path visible.
        nextId.set(server, 40000001L); // server ids past a float's exact range, as real ones are
        ScaleJobsTest.addChild();
        RoleInfo child = AccountManager.getInstance(app).getCurrentRole();
        long now = System.currentTimeMillis();
        // The stored sync window runs from one day before now up to now.
        DataSyncManager.saveSyncInfo(app, child.getAccount_id(), child.getId(), "weight", now - 86400000L, now, 0);
        // The 4.1 record is saved only locally, so the server must receive it.
        WeighEntity unsaved = record(child, now - 1000, 4.1f);
        RoleWeighDao.getInstance(app).save(unsaved);
        // The 4.2 record is put only on the server, so loading must download it.
        WeighEntity added = record(child, now - 2000, 4.2f);
        WeighEntity deleted = record(child, now - 3000, 4.3f);
        // The put copies the server ids back into both objects. The local save of the 4.3 record
        // and its later delete then refer to the same server id.
        put(added, deleted);
        RoleWeighDao.getInstance(app).save(deleted);
        deleted.setDelete(1);
        // The deletion is sent as another phone would send it, so the local copy must vanish on
        // load.
        put(deleted);

        Robolectric.buildActivity(LoadingActivity.class).setup();
        // The expected list is [4.1, 4.2], newest first by measure time. The 4.3 record is absent
        // because of the delete, and no local record may remain unsaved.
        waitFor(() -> weights(child, now).equals("[4.1, 4.2]") && RoleWeighDao.getInstance(app).findUnsaved(child).isEmpty());
    }

    private String weights(RoleInfo child, long till) {
        ArrayList<Float> weights = new ArrayList<>();
        for (PutBase p : RoleWeighDao.getInstance(app).findRecent(child, 10, till)) {
            weights.add(((WeighEntity) p).getWeight());
        }
        // ArrayList.toString gives the "[4.1, 4.2]" form that the load test compares against.
        return weights.toString();
    }

    @Test
    public void regainedNetworkUploadsUnsaved() {
        register("13800000022", "secret1");
        ScaleJobsTest.addChild();
        RoleInfo child = AccountManager.getInstance(app).getCurrentRole();
        RoleWeighDao.getInstance(app).save(record(child, System.currentTimeMillis(), 4.1f));
        // This broadcast stands for the network coming back, which alone must trigger the upload.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> RoleWeighDao.getInstance(app).findUnsaved(child).isEmpty());
    }

    private static WeighEntity record(RoleInfo role, long ts, float kg) {
        WeighEntity e = new WeighEntity();
        e.setRole_id(role.getId());
        e.setAccount_id(role.getAccount_id());
        e.setMeasure_ts(ts);
        e.setWeight(kg);
        return e;
    }

    /** Puts records on the server as another phone of the account would; ids are copied back. */
    private void put(WeighEntity... records) {
        ArrayList<PutBase> list = new ArrayList<>(java.util.Arrays.asList(records));
        boolean[] done = new boolean[1];
        new UpgradeChecker(app).putMeasureData(list, new ApiClient.Callback() {
            public void onResult(Object o) {
                // The answer's ids are matched by index, so they rely on the server answering in
                // the order of the records sent.
                PutBase[] ids = com.solbevio.code.business.JsonUtil.objectToClass(o, PutBase[].class);
                for (int i = 0; i < ids.length; i++) {
                    list.get(i).setId(ids[i].getId());
                }
                done[0] = true;
            }

            // A status also ends the wait, so a failed put cannot block it. The ids then stay
            // unset.
            public void onStatus(String s, int c) {
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
    }
}
