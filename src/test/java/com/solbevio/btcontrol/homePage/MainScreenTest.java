/*
 * Drives the main activity under Robolectric. Tab buttons switch which of four fragments is
 * visible, guests are stopped at two tabs by a login-or-register dialog, and a push extra opens an
 * article screen. Helpers find the single visible fragment, pull the started intent of a wanted
 * class past any others, and count receivers registered for Bluetooth state changes. The first
 * test stores an account, a role, and the main and current role before it builds the activity.
 */
package com.solbevio.btcontrol.homePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.solbevio.btcontrol.MandatoryUpgradeActivity;
import com.solbevio.btcontrol.account.LoginOrRegisterActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.wikipedia.WikipediaWebCommentActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.BabyStandardDb;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.push.PushInfo;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class MainScreenTest extends AppTestCase {

    /**
     * Returns the one fragment that is added and not hidden. It fails if a second fragment
     * qualifies and returns null if none does.
     */
    private static Fragment shown(NewMainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                assertEquals("one tab shown", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    /** The activity of the given class among those started, skipping others (e.g. the upgrade screen). */
    private static Intent started(android.app.Activity activity, Class<?> type) {
        // Takes started intents in order until one matches. Non-matching intents are consumed, so
        // a later call cannot see them, and running out of intents fails the test.
        for (Intent i = nextStarted(activity); i != null; i = nextStarted(activity)) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** Receivers of Bluetooth state changes: the manifest's and the scale engine's while it is bound. */
    private int bluetoothReceivers() {
        int n = 0;
        // Counts every registered receiver whose filter has the Bluetooth state action. The count
        // taken before the activity exists is the baseline for the checks below.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            n += w.getIntentFilter().hasAction(BluetoothAdapter.ACTION_STATE_CHANGED) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void tabsSwitchFragmentsAndCreateStartsUpgradeCheckAndScale() {
        BabyStandardDb.copyAssetDbIfMissing(app);
        register("13800000011", "secret1");
        AccountManager accounts = AccountManager.getInstance(app);
        RoleInfo role = RoleManager.createDefaultRole(1);
        role.setId(1);
        role.setNickname("Mia");
        role.setAccount_id(accounts.getAccount().getId());
        RoleDao.getInstance(app).insert(role);
        accounts.setMainRole(role);
        accounts.setCurrentRole(role);
        // Taken before creation: building the activity must add exactly one such receiver, and
        // pausing it must remove that receiver again.
        int unbound = bluetoothReceivers();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        assertTrue(shown(main) instanceof HomePageFragment);
        assertEquals(unbound + 1, bluetoothReceivers());
        assertEquals(main.getString(R.string.reportStateClose), ((TextView) main.findViewById(R.id.home_ble_state)).getText().toString());
        // the stand-in server has a newer version than the app's: the upgrade screen opens
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(MandatoryUpgradeActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        int[] ids = {R.id.trend_rb, R.id.diary_rb, R.id.me_rb, R.id.dynamic_rb};
        Class<?>[] tabs = {TrendFragment.class, DiaryFragment.class, MineFragment.class, HomePageFragment.class};
        // ids and tabs are parallel arrays: clicking ids[i] must leave tabs[i] visible, and the
        // last click returns to the home tab.
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // Idling the main looper runs the posted fragment transaction before the visible
            // fragment is checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(tabs[i].getSimpleName(), tabs[i].isInstance(shown(main)));
        }
        // All four fragments stay in the manager after each tab has been shown, since switching
        // hides them rather than removing them.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
        controller.pause();
        assertEquals(unbound, bluetoothReceivers());
    }

    @Test
    public void guestIsStoppedAtTrendAndDiaryByLoginOrRegister() {
        AccountPresenter.loginAsVisitor(app);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // For a guest, each of these tabs shows a dialog while the home tab stays visible.
        // Dismissing the dialog lets the next click open a fresh one.
        for (int tab : new int[]{R.id.trend_rb, R.id.diary_rb}) {
            main.findViewById(tab).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(shown(main) instanceof HomePageFragment);
            ShadowDialog.getLatestDialog().dismiss();
        }
        // The me tab is open to guests and shows without a dialog.
        main.findViewById(R.id.me_rb).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MineFragment);

        main.findViewById(R.id.trend_rb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_r_l_login).performClick();
        // The login item starts the login-or-register screen with type 1, and the register item
        // starts it with type 0.
        assertEquals(1, started(main, LoginOrRegisterActivity.class).getIntExtra("type", -1));
        // A second activity instance is used for the register path, so its started intents are
        // checked on their own.
        NewMainActivity again = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        again.findViewById(R.id.diary_rb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_r_l_register).performClick();
        assertEquals(0, started(again, LoginOrRegisterActivity.class).getIntExtra("type", -1));
    }

    @Test
    public void pushExtraOpensTheArticle() {
        AccountPresenter.loginAsVisitor(app);
        PushInfo push = new PushInfo();
        push.setId(3);
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class,
                new Intent(app, NewMainActivity.class).putExtra("push", push)).setup().get();
        // The article screen receives a push extra carrying the same id, 3, that was put on the
        // launch intent.
        assertEquals(3, ((PushInfo) started(main, WikipediaWebCommentActivity.class).getParcelableExtra("push")).getId());
    }
}
