/*
 * Checks three settings paths through their screens. Units are chosen, kept in SettingsManager,
 * uploaded and restored by logging in again. A weighing reminder is edited, scheduled with
 * AlarmManager, switched off and uploaded. A fired reminder alarm starts MusicService and posts a
 * notification whose dialog stops the service. Each test registers its own account first. Server
 * state is read through serverField, while alarms and notifications come from Robolectric shadows.
 */
package com.solbevio.btcontrol.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.RemindAlarmHelper;
import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.dao.WeightRemindDao;
import com.solbevio.mode.config.RemindeWeightTimeInfo;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

public class SettingsJobsTest extends AppTestCase {

    @Test
    public void chosenUnitsAreKeptUploadedAndShown() {
        register("13800001501", "secret1");
        UnitSetActivity screen = Robolectric.buildActivity(UnitSetActivity.class).setup().get();
        // The two buttons pick pounds and inches, and SettingsManager reflects the choice at once.
        screen.findViewById(R.id.button_ybang).performClick();
        screen.findViewById(R.id.button_ychi).performClick();
        SettingsManager settings = SettingsManager.getInstance(app);
        assertEquals("pound", settings.getWeightUnit());
        assertEquals("inch", settings.getLengthUnit());
        // With these units, 10 kg shows as 22.046 pounds and 180 cm as 5'10".
        assertEquals("22.046" + app.getString(R.string.pounds),
                Unit.getWeightExchangeValueforVer3(app, 10f) + Unit.getWeightUnitName(app));
        assertEquals("5'10\"", Unit.fromString(settings.getLengthUnit()).lengthConver(180f));
        // the server keeps them: a new log-in brings them back after log-out reset them
        waitFor(() -> serverField("accounts").contains("length_unit=inch"));
        AccountPresenter.logout(app);
        assertEquals("kg", settings.getWeightUnit());
        login("13800001501", "secret1");
        assertEquals("pound", settings.getWeightUnit());
        assertEquals("inch", settings.getLengthUnit());
    }

    private RemindeWeightTimeInfo remind(int id) {
        return WeightRemindDao.getInstance(app).getById(id);
    }

    @Test
    public void reminderIsEditedSwitchedOffAndUploaded() throws Exception {
        register("13800001502", "secret1");
        RemindWeightActivity screen = Robolectric.buildActivity(RemindWeightActivity.class).setup().get();
        String shown = texts(screen.getWindow().getDecorView());
        // The three default reminders are at 08:00, 12:00 and 20:00, and the first is shown as
        // closed.
        assertTrue(shown, shown.contains("08:00|" + app.getString(R.string.close)) && shown.contains("12:00|") && shown.contains("20:00|"));

        screen.findViewById(R.id.remind_weight_item_2).performClick();
        // The editor's intent is kept so the edit result can be delivered back to this screen
        // later.
        Intent edit = nextStarted(screen);
        RemindTimeActivity editor = Robolectric.buildActivity(RemindTimeActivity.class, edit).setup().visible().get();
        // pick sets the hour and minute wheels to 7 and 30. State item 2 is chosen before rightBto
        // confirms, and confirming finishes the editor.
        pick(editor.findViewById(R.id.time_select_wheel_view_hour), 7);
        pick(editor.findViewById(R.id.time_select_wheel_view_minute), 30);
        editor.findViewById(R.id.item_time_state_2).performClick();
        editor.findViewById(R.id.rightBto).performClick();
        assertTrue(editor.isFinishing());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The default zone is GMT-5 while the result is delivered, so the 07:30 trigger check
        // shows the alarm uses the device's zone. finally restores the zone even if an assertion
        // fails.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT-5"));
        try {
            shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());

            // After the edit the stored type is 255, and the row shows 07:30 every day.
            assertEquals(255, remind(2).getRemind_type());
            assertTrue(texts(screen.getWindow().getDecorView()).contains("07:30| " + app.getString(R.string.everyDay)));
            // Exactly one alarm is scheduled, repeating once a day.
            assertEquals(1, alarms.getScheduledAlarms().size());
            assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
            java.util.Calendar at = java.util.Calendar.getInstance(); // the device's zone
            at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
            assertEquals(7 * 60 + 30, at.get(java.util.Calendar.HOUR_OF_DAY) * 60 + at.get(java.util.Calendar.MINUTE));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }

        // Turning the switch off stores 254 and cancels the alarm. The server copy is checked
        // after waiting for the asynchronous upload, and it keeps the 07:30 time.
        screen.findViewById(R.id.remind_weight_switch_2).performClick();
        assertEquals(254, remind(2).getRemind_type());
        assertEquals(0, alarms.getScheduledAlarms().size());
        waitFor(() -> serverField("reminders").contains("remind_type=254"));
        assertTrue(serverField("reminders").contains("remind_time=07:30"));
    }

    @Test
    public void alarmPlaysMusicUntilTheDialogIsConfirmed() {
        register("13800001503", "secret1");
        RemindeWeightTimeInfo info = remind(1);
        // Reminder 1 is given type 1 and scheduled directly, without the screens.
        info.setRemind_type(1);
        WeightRemindDao.getInstance(app).update(info);
        RemindAlarmHelper.setAlarm(app, info);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The intent saved in the scheduled PendingIntent is broadcast by hand, and idling the
        // looper lets the receiver run.
        Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
        app.sendBroadcast(fired);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Robolectric.buildService(MusicService.class).create().destroy(); // no default ringtone here
        // After the alarm has fired, the reminder's stored type is back to 0.
        assertEquals(0, remind(1).getRemind_type());
        // The first posted notification opens RemindWeightDialog, and confirming that dialog stops
        // the service and finishes the dialog.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(RemindWeightDialog.class.getName(), open.getComponent().getClassName());

        RemindWeightDialog dialog = Robolectric.buildActivity(RemindWeightDialog.class, open).setup().get();
        dialog.findViewById(R.id.items_dialog_ok).performClick();
        assertNotNull(shadowOf(app).getNextStoppedService());
        assertTrue(dialog.isFinishing());
    }
}
