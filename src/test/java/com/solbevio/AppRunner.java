/*
 * Runs the app in Robolectric, starting from the activity that the package's launcher intent
 * resolves to, and prints what each screen it reaches shows. follow walks the screens breadth
 * first: it builds each intent into an activity, settles it, prints it, may press a button, and
 * queues every intent that screen started, up to MAX_SCREENS screens. The two runs differ in the
 * account state set beforehand and in the button pressed on the way.
 */
package com.solbevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.testsupport.AppTestCase;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The README's start command (not one of the tests): runs the app in Robolectric from the manifest's
 * launcher intent against the stand-in server and prints what each screen it reaches shows, following
 * the activities that each screen starts.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppRunner extends AppTestCase {

    /**
     * Caps the walk at 8 screens, so a screen that leads back to one already seen cannot loop
     * forever.
     */
    private static final int MAX_SCREENS = 8;

    @Test
    public void a_newUserStart() {
        System.out.println("== start of a new user (stand-in server at " + server.getUrl() + ")");
        follow(launcherIntent(), null);
    }

    @Test
    public void b_visitorStart() {
        // The bound state is set before the launcher screen is built, so that screen starts from
        // it.
        ProductInfoSettings.getInstance(app).setBoundState(1);
        System.out.println("== start with a bound scale, entering as a visitor");
        follow(launcherIntent(), R.id.logon_visitor);
    }

    private Intent launcherIntent() {
        // setPackage limits the lookup to this app; the resolved activity name is written back as
        // the class name so follow can load it with Class.forName.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        return main.setClassName(app, launcher.activityInfo.name);
    }

    /** Starts each intent in turn, prints the screen, and queues what it starts; click is pressed on the screen that has it. */
    private void follow(Intent first, Integer click) {
        Deque<Intent> queue = new ArrayDeque<>();
        queue.add(first);
        // Stops at the cap or when no started intent is left.
        for (int n = 0; n < MAX_SCREENS && !queue.isEmpty(); n++) {
            Intent intent = queue.poll();
            Activity screen;
            try {
                screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
            System.out.println("[" + screen.getClass().getSimpleName() + "] " + texts(screen.getWindow().getDecorView()));
            // The button is pressed on the first screen that has it and is then cleared, so a run
            // presses it at most once.
            if (click != null && screen.findViewById(click) != null) {
                System.out.println("  press: " + texts(screen.findViewById(click)));
                screen.findViewById(click).performClick();
                click = null;
                // Settles again so that what the press causes, such as a started screen, shows up
                // before the started intents are collected.
                settle();
            }
            // nextStarted is called until it returns null, so every intent the screen started is
            // queued, not only the last one.
            for (Intent next = nextStarted(screen); next != null; next = nextStarted(screen)) {
                System.out.println("  starts " + next.getComponent().getShortClassName());
                queue.add(next);
            }
        }
    }

    /** Lets the server's answers (background threads) reach the screen. */
    private static void settle() {
        // 60 rounds of idling the main looper with a 20 ms sleep between them give background
        // answers about 1.2 s to post back and run.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
