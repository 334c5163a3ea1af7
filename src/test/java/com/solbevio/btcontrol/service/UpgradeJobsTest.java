/*
 * Walks the app's upgrade flow. UpgradeChecker.checkUpgrade starts MandatoryUpgradeActivity for
 * the version the test server offers, the screen's button starts UpdateServer, and the download
 * ends in a notification. download runs that service by hand and polls notification 1818 until its
 * content text is the expected end string. The tests then follow the notification's content
 * intent: the optional case installs the downloaded apk, while a required upgrade whose download
 * fails points back to the upgrade screen.
 */
package com.solbevio.btcontrol.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.MandatoryUpgradeActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

public class UpgradeJobsTest extends AppTestCase {

    /** Runs the upgrade check from a screen and opens the upgrade screen it starts. */
    private MandatoryUpgradeActivity upgradeScreen() {
        // A bare Activity is enough to start the check from, and its shadow records the screen the
        // check starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UpgradeChecker.checkUpgrade(from);
        // The check runs asynchronously, so the test polls with peek, which leaves the intent
        // queued for nextStarted.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = nextStarted(from);
        assertEquals(MandatoryUpgradeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MandatoryUpgradeActivity.class, intent).setup().get();
    }

    /** Runs the download service the upgrade screen started and waits for its closing notification. */
    private Notification download(MandatoryUpgradeActivity screen, int endText) {
        // Robolectric records the service start without running it, so the service is built and
        // started here.
        Intent start = shadowOf(screen).getNextStartedService();
        assertEquals(UpdateServer.class.getName(), start.getComponent().getClassName());
        // External storage is reported as mounted before the service starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildService(UpdateServer.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until notification 1818 shows the given end string; success and failure both reuse
        // that id.
        waitFor(() -> app.getString(endText).equals(shadowOf(shadowOf(nm).getNotification(1818)).getContentText()));
        return shadowOf(nm).getNotification(1818);
    }

    @Test
    public void optionalUpgradeDownloadsTheApkAndOffersToInstall() throws Exception {
        MandatoryUpgradeActivity screen = upgradeScreen();
        // The tip names the offered version 1.0.1, and an optional upgrade shows the usual buttons
        // and hides the mandatory one.
        assertTrue(((TextView) screen.findViewById(R.id.upgrade_tip)).getText().toString().contains("1.0.1"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upgrade_usually).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.upgrade_mandatory).getVisibility());
        screen.findViewById(R.id.upgrade_sure).performClick();
        // Confirming an optional upgrade closes the screen at once and leaves the download to the
        // service.
        assertTrue(screen.isFinishing());

        Notification done = download(screen, R.string.settingAppDownComplete);
        // The completion notification's intent views the downloaded file as an apk, and the file
        // holds the bytes the server serves.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("stand-in apk 1.0.1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void requiredUpgradeWhoseDownloadFailsLeadsBackToTheUpgradeScreen() throws Exception {
        // The server's latestApp map is changed by reflection before upgradeScreen runs, so the
        // check already sees a required upgrade and a url whose download the test expects to fail.
        Field f = server.getClass().getDeclaredField("latestApp");
        f.setAccessible(true);
        Map<String, Object> latest = (Map<String, Object>) f.get(server);
        latest.put("required", "y");
        latest.put("url", "missing.apk");
        MandatoryUpgradeActivity screen = upgradeScreen();
        TextView update = screen.findViewById(R.id.upgrade_mandatory);
        assertEquals(View.GONE, screen.findViewById(R.id.upgrade_usually).getVisibility());
        update.performClick();
        // While downloading, the mandatory button shows the upgrading text and stops taking
        // clicks, and the screen stays open.
        assertEquals(app.getString(R.string.handlerUpgrading), update.getText().toString());
        assertFalse(update.isClickable() || screen.isFinishing());

        Notification failed = download(screen, R.string.settingAppDownFailed);
        // Opening the failure notification returns to the upgrade screen.
        assertEquals(MandatoryUpgradeActivity.class.getName(), shadowOf(failed.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
