/*
 * Schedules or cancels the weight-reminder broadcasts for the signed-in user's stored reminder
 * rows. resetAlarms reads the first three rows and cancels each one's alarm, setting it again only
 * when remind_type is odd. setAlarm and cancelAlarm build the same intent and request code from a
 * row id, which is what lets a cancel match an alarm that was set earlier.
 */
package com.solbevio.btcontrol.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solbevio.btcontrol.mine.RemindWeightActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.WeightRemindDao;
import com.solbevio.mode.config.RemindeWeightTimeInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class RemindAlarmHelper {

    /**
     * One day, 86,400,000 ms, used as the repeat interval for daily reminders.
     */
    private static int dayMillis = 1000 * 24 * 60 * 60;

    public static void resetAlarms(Context context) {
        int userId = AccountManager.getInstance(context).getAccount().getId();
        ArrayList<RemindeWeightTimeInfo> infoArrayList = WeightRemindDao.getInstance(context).queryAll(userId);

        // With no stored rows, no alarm is touched.
        if (infoArrayList.size() == 0) {
            return;
        }

        RemindeWeightTimeInfo info1 = infoArrayList.get(0);
        RemindeWeightTimeInfo info2 = infoArrayList.get(1);
        RemindeWeightTimeInfo info3 = infoArrayList.get(2);

        // An odd type marks a reminder as on: in setAlarm type 1 gives a one-shot alarm and type 3
        // a daily one, while types 0 and 2 are only cancelled.
        if (info1.getRemind_type() % 2 == 1) {
            cancelAlarm(context, info1.getId());
            setAlarm(context, info1);
        } else {
            cancelAlarm(context, info1.getId());
        }

        if (info2.getRemind_type() % 2 == 1) {
            cancelAlarm(context, info2.getId());
            setAlarm(context, info2);
        } else {
            cancelAlarm(context, info2.getId());
        }

        if (info3.getRemind_type() % 2 == 1) {
            cancelAlarm(context, info3.getId());
            setAlarm(context, info3);
        } else {
            cancelAlarm(context, info3.getId());
        }
    }

    public static void cancelAlarm(Context context, int id) {
        Intent intent = new Intent(context, RemindWeightActivity.AlarmReceiver.class);
        intent.setAction("com.solbevio.btcontrol.alarm");
        // The row id used as both MIME type and request code keeps each row's PendingIntent
        // distinct; setAlarm must build the same action, type and code for this cancel to reach
        // its alarm.
        intent.setType(id + "");
        PendingIntent pending = PendingIntent.getBroadcast(context, id, intent, 0);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pending);
    }

    public static void setAlarm(Context context, RemindeWeightTimeInfo info) {
        Intent intent = new Intent(context, RemindWeightActivity.AlarmReceiver.class);
        intent.setAction("com.solbevio.btcontrol.alarm");
        intent.setType(info.getId() + "");
        PendingIntent pending = PendingIntent.getBroadcast(context, info.getId(), intent, 0);
        long firstTime = System.currentTimeMillis();

        // remind_time is split on a colon into hour and minute; a value without a colon, or with
        // non-digits, throws here.
        String time[] = info.getRemind_time().split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The hour and minute below are read as the device's own wall-clock time.
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.MINUTE, Integer.parseInt(time[1]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long alarmTime = calendar.getTimeInMillis();
        // A time already past today moves to tomorrow, so at 21:00 a reminder for 08:30 first
        // fires at 08:30 the next day.
        if (firstTime > alarmTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        firstTime = calendar.getTimeInMillis();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Types 0 and 1 fire once; higher types repeat daily from the first time.
        if (info.getRemind_type() <= 1) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, firstTime, pending);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, dayMillis, pending);
        }
    }

}
