/*
 * Follows the app's first screen, InitActivity, along its two start paths. A new user gets the
 * bind guide on top of the log-on screen, and skipping the guide finishes it. A logged-in user
 * goes through LoadingActivity to NewMainActivity, even when the server is stopped. Each next
 * screen is built from the intent the screen before it started.
 */
package com.solbevio.btcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solbevio.btcontrol.account.LogonActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.bluettooth.BoundDeviceActivity;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    @Test
    public void newUserIsSentToTheBindGuideWhoseSkipLeavesTheLogOnScreen() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent guide = nextStarted(init); // the last started, on top
        assertEquals(BoundDeviceActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(LogonActivity.class.getName(), nextStarted(init).getComponent().getClassName()); // beneath it
        // On this path InitActivity hands off and finishes itself.
        assertTrue(init.isFinishing());
        BoundDeviceActivity bind = Robolectric.buildActivity(BoundDeviceActivity.class, guide).setup().get();
        ((android.support.v4.view.ViewPager) bind.findViewById(R.id.guide_viewpager)).setCurrentItem(1);
        ((android.support.v4.view.ViewPager) bind.findViewById(R.id.guide_viewpager)).getChildAt(1).findViewById(R.id.search_unbound).performClick();
        // Pressing search_unbound on the guide's second page finishes the guide, leaving the
        // log-on screen beneath it.
        assertTrue(bind.isFinishing());
    }

    @Test
    public void loggedInStartReachesMainScreenThroughLoading() {
        // Registering through the base class leaves the account logged in, which sends
        // InitActivity to the loading screen instead.
        register("13800000001", "secret1");
        assertTrue(AccountManager.getInstance(app).isLoggedIn());
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        Intent loading = nextStarted(init);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        // Loading works in the background, so the test waits for it to finish before reading what
        // it started.
        waitFor(activity::isFinishing);
        assertEquals(NewMainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void loggedInStartWithoutServerStillReachesMainScreen() {
        register("13800000002", "secret1");
        // With the server stopped the loading screen's requests fail, and the main screen must
        // still be started.
        server.stop();
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertEquals(NewMainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
