/*
 * Each test gets a fresh server and a cleared app in startServer, and gives them back in
 * stopServer. The helpers drive the app the way a user or the device would and poll for server
 * answers, which arrive on background threads and are handed to the main looper. Several helpers
 * reach private fields by name: serverUrl, selectedPosition, rowHeight and the server's state.
 * Renaming any of these breaks the tests at run time, not at compile time. The waiting helpers
 * idle the main looper, so they must be called from the test thread.
 */
package com.solbevio.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.code.business.VerifyCountdown;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.account.AccountEntity;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Base of the app's Robolectric tests: a fresh stand-in server on a free loopback port with the
 * server setting pointed at it, and the app's singletons cleared so that each test starts as a
 * newly installed app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * A class that gains its own static instance must be added here. Otherwise its state carries
     * over from the previous test in the same JVM.
     */
    private static final String[] SINGLETONS = {
            "com.solbevio.code.engine.ApiClient", "com.solbevio.code.engine.ScaleEngine",
            "com.solbevio.code.business.AccountManager", "com.solbevio.code.business.SettingsManager",
            "com.solbevio.code.business.ProductInfoSettings", "com.solbevio.code.business.PushSettings",
            "com.solbevio.code.util.AppManager", "com.solbevio.code.util.ImageCache", "com.solbevio.code.util.ScreenUtil",
            "com.solbevio.code.dao.SolbevioDatabaseHelper", "com.solbevio.code.dao.RoleDao",
            "com.solbevio.code.dao.PregnancyStore", "com.solbevio.code.dao.FeedbackDao", "com.solbevio.code.dao.DiaryStore",
            "com.solbevio.code.dao.RoleWeighDao", "com.solbevio.code.dao.PushInfoDao", "com.solbevio.code.dao.ReplyDao",
            "com.solbevio.code.dao.WeightRemindDao", "com.solbevio.code.dao.SyncDao",
            "com.solbevio.code.dao.ChildrenStandardDao", "com.solbevio.code.dao.HeightStandardDao",
            "com.solbevio.code.dao.HeadlenStandardDao", "com.solbevio.btcontrol.helper.WeightStandards",
            "com.solbevio.btcontrol.helper.JpushHelper", "com.solbevio.btcontrol.bluettooth.ScaleBleManager",
            "com.solbevio.btcontrol.account.LoginOrRegisterDialog", "com.solbevio.btcontrol.dialog.ShareDialog"};

    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        // Only static, non-final reference fields other than String are nulled. Setting a static
        // final field by reflection throws, and so does setting a primitive to null. Static String
        // fields keep their values.
        for (String name : SINGLETONS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
                        && !f.getType().isPrimitive() && f.getType() != String.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Port 0 lets the system pick a free port, so tests cannot clash over one.
        server = new StandInServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        server.start();
        // serverUrl is a static String, so the reset loop skips it. It is set here so that every
        // request in this test goes to this test's server.
        Field url = ApiClient.class.getDeclaredField("serverUrl");
        url.setAccessible(true);
        url.set(null, server.getUrl());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() throws InterruptedException {
        // Lets the screens' timers (the home list's 300 ms reload) and queued requests finish in
        // this test rather than in the next one.
        Thread.sleep(400);
        // Runs on the main looper whatever became due during the sleep, while the server still
        // answers.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper until the condition holds (server answers arrive on background threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // After 10 seconds the loop fails with "timed out" instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round idles the looper, so callbacks posted from background threads can run and
            // change the condition.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs anything the final answer posted, such as a dialog, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers the phone on the stand-in server through the app's presenter and waits for the answer. */
    protected void register(String phone, String password) {
        final boolean[] done = new boolean[1];
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountPresenter presenter = new AccountPresenter(activity);
        // Asking for a code makes the server issue one for this phone, and waitFor polls until it
        // exists.
        presenter.sendVerifyCode(phone, 0, new VerifyCountdown(activity, new TextView(activity)));
        waitFor(() -> server.issuedCode(phone) != null);
        AccountEntity account = new AccountEntity();
        // The phone number goes into the email field, as in login.
        account.setEmail(phone);
        account.setPassword(password);
        account.setVerify_code(server.issuedCode(phone));
        // callback ends the wait on an error too, so a failed registration does not fail here; a
        // test that depends on it must check the account itself.
        presenter.register(account, callback(done));
        waitFor(() -> done[0]);
    }

    /** Logs in through the app's presenter, as the log-in screen does, and waits for the answer. */
    protected void login(String phone, String password) {
        final boolean[] done = new boolean[1];
        AccountEntity account = new AccountEntity();
        account.setEmail(phone);
        account.setPassword(password);
        new AccountPresenter(Robolectric.buildActivity(Activity.class).setup().get()).login(account, callback(done));
        waitFor(() -> done[0]);
    }

    /**
     * Marks done on any answer, success or error; succeeding is the variant that fails on error.
     */
    private static ApiClient.Callback callback(final boolean[] done) {
        return new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                done[0] = true;
            }

            @Override
            public void onStatus(String msg, int code) {
                done[0] = true;
            }
        };
    }

    /** A callback that marks done[i] on its result and fails the test on an error status. */
    protected static ApiClient.Callback succeeding(boolean[] done, int i) {
        return new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                done[i] = true;
            }

            @Override
            public void onStatus(String msg, int code) {
                // Thrown while the looper idles inside waitFor, so it reaches the test as its
                // failure.
                throw new AssertionError(code + " " + msg);
            }
        };
    }

    /** Draws the screen that holds the view once, after 50 ms, as a frame of the device does. */
    protected static void frame(View view) {
        // The 50 ms let posted layout and animation work run before the draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        View root = view.getRootView();
        // Drawing the whole root into a bitmap of its size runs every view's draw code, which
        // layout alone does not.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Drags a picker wheel until the row at the position stands in its middle, and lets it settle. */
    protected static void pick(View wheel, int position) throws ReflectiveOperationException {
        Field selected = TosAdapterView.class.getDeclaredField("selectedPosition");
        Field rowHeight = WheelView.class.getDeclaredField("rowHeight");
        selected.setAccessible(true);
        rowHeight.setAccessible(true);
        frame(wheel);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        // Pixels between the current row and the wanted one: from row 2 to row 5 with 40 px rows,
        // that is 120.
        float distance = (position - (int) selected.get(wheel)) * (int) rowHeight.get(wheel);
        long down = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten steps of a tenth each, with a frame before every step, spread the drag over time the
        // way a finger does.
        for (int i = 1; i <= 10; i++) {
            frame(wheel);
            // The finger moves up by the distance, which scrolls later rows into the middle.
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - distance * i / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // held still: no fling
        // Repeating the end point after the pause makes the last move before release stand still.
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y - distance, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y - distance, 0));
        // Ten frames give the wheel time to snap to its row before the check.
        for (int i = 0; i < 10; i++) {
            frame(wheel);
        }
        assertEquals(position, selected.get(wheel));
    }

    /** The next activity that the given one started, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A field of the stand-in server's state (e.g. "feedbacks"), as text. */
    protected String serverField(String name) {
        try {
            Field f = StandInServer.class.getDeclaredField(name);
            f.setAccessible(true);
            // The read holds the server's monitor, which is the same lock its synchronized methods
            // take.
            synchronized (server) {
                return String.valueOf(f.get(server));
            }
        } catch (ReflectiveOperationException e) {
            // A wrong field name fails the test instead of returning text.
            throw new AssertionError(e);
        }
    }

    /** The visible texts of a view tree, joined by '|'. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, and each text ends with '|', so texts A and B give "A|B|".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
