/*
 * Lists three weight reminders for the current account; each row shows a time, a label for its
 * repeat type and an on/off switch. A single remind type holds both the repeat pattern and the
 * on/off state, and bindItem turns it into the row's background, label and switch position.
 * Tapping a row stores its index in selectItemIndex and opens RemindTimeActivity; the edited
 * reminder comes back through onActivityResult, takes over the old id and is written to
 * WeightRemindDao. Toggling a switch changes the type's parity, cancels the alarm and, when
 * switching on, sets it again through RemindAlarmHelper, saves the reminder, then sends the
 * account's full list through UpgradeChecker.saveReminders. AlarmReceiver handles a fired alarm:
 * for a reminder that is on it starts MusicService, and it posts a notification that opens
 * RemindWeightDialog, except when a weekday reminder fires on a weekend.
 */
package com.solbevio.btcontrol.mine;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.RemindAlarmHelper;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.WeightRemindDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.config.RemindeWeightTimeInfo;
import com.solbevio.view.button.SwitchButton;

import java.util.ArrayList;

public class RemindWeightActivity extends CommonActivity implements SwitchButton.OnChangedListener {

    private RemindWeightViews views;

    class RemindWeightViews {
        RelativeLayout item1Layout, item2Layout, item3Layout;
        TextView time1Text, time2Text, time3Text;
        TextView state1Text, state2Text, state3Text;

        SwitchButton switch1, switch2, switch3;
    }


    /**
     * Filled from list positions 0, 1 and 2 in loadReminds; they stay null when the account has no
     * reminders.
     */
    private RemindeWeightTimeInfo firstRemind, secondRemind, thirdRemind;

    /**
     * Set by onOtherClick before the editor opens and read by saveRemind when the result comes
     * back; this links the returned reminder to its row.
     */
    private int selectItemIndex = 0;

    /**
     * An odd type means on: 1 fires once, 255 every day and 249 Monday to Friday. Switching off
     * subtracts 1 (249 becomes 248), which keeps the repeat pattern so that adding 1 restores it.
     * onChanged passes switchButton as null because the switch already shows the new state.
     */
    private void bindItem(RemindeWeightTimeInfo info, TextView time,
                          TextView typeText, SwitchButton switchButton, RelativeLayout itemLayout) {
        StringBuilder typeLabel = new StringBuilder();

        time.setText(info.getRemind_time());

        // An even remind type means the reminder is switched off
        if (info.getRemind_type() % 2 == 0) {
            if (switchButton != null)
                switchButton.setChecked(false);
            typeText.setText(getString(R.string.close));
            // Switched-off rows get this background and the close label; the switch is set only
            // when one is passed.
            itemLayout.setBackgroundColor(0xF0F0F5);
        } else {
            if (switchButton != null)
                switchButton.setChecked(true);
            itemLayout.setBackgroundColor(Color.WHITE);
            // Any odd type other than 1, 255 or 249 leaves the label empty.
            if (info.getRemind_type() == 1) {
                // Each label starts with a space.
                typeLabel.append(" ");
                typeLabel.append(getString(R.string.justOne));
            } else if (info.getRemind_type() == 255) {
                typeLabel.append(" ");
                typeLabel.append(getString(R.string.everyDay));
            } else if (info.getRemind_type() == 249) {
                typeLabel.append(" ");
                typeLabel.append(getString(R.string.monToFri));
            }
            typeText.setText(typeLabel.toString());
        }
    }

    private void openRemindEditor(RemindeWeightTimeInfo info) {
        Intent intent = new Intent(this, RemindTimeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(REMIND_EXTRA, info);
        // Request code 0 is sent, and onActivityResult does not check it.
        startActivityForResult(intent, 0);
    }

    private WeightRemindDao remindStore;

    private void initViews() {
        remindStore = WeightRemindDao.getInstance(this);
        views = new RemindWeightViews();
        views.item1Layout = (RelativeLayout) findViewById(R.id.remind_weight_item_1);
        views.item2Layout = (RelativeLayout) findViewById(R.id.remind_weight_item_2);
        views.item3Layout = (RelativeLayout) findViewById(R.id.remind_weight_item_3);
        views.time1Text = (TextView) findViewById(R.id.remind_weight_time_1);
        views.time2Text = (TextView) findViewById(R.id.remind_weight_time_2);
        views.time3Text = (TextView) findViewById(R.id.remind_weight_time_3);

        views.state1Text = (TextView) findViewById(R.id.remind_weight_state_1);
        views.state2Text = (TextView) findViewById(R.id.remind_weight_state_2);
        views.state3Text = (TextView) findViewById(R.id.remind_weight_state_3);

        views.switch1 = (SwitchButton) findViewById(R.id.remind_weight_switch_1);
        views.switch2 = (SwitchButton) findViewById(R.id.remind_weight_switch_2);
        views.switch3 = (SwitchButton) findViewById(R.id.remind_weight_switch_3);


        views.item1Layout.setOnClickListener(this);
        views.item2Layout.setOnClickListener(this);
        views.item3Layout.setOnClickListener(this);

        views.switch1.setOnChangedListener(this);
        views.switch2.setOnChangedListener(this);
        views.switch3.setOnChangedListener(this);

        // Used in onChanged to send the reminder list through saveReminders.
        remindSyncer = new UpgradeChecker(this);
    }

    private UpgradeChecker remindSyncer;
    /**
     * Holds the list read again after each switch change; remindList holds the list read once in
     * onCreate.
     */
    private ArrayList<RemindeWeightTimeInfo> updatedList;
    private ArrayList<RemindeWeightTimeInfo> remindList;

    private void loadReminds() {
        // Reminders are queried by the current account's id.
        remindList = remindStore.queryAll(
                AccountManager.getInstance(this).getAccount().getId());
        // With no reminders the rows keep their layout defaults and the three reminder fields stay
        // null.
        if (remindList.size() == 0)
            return;
        // A non-empty list must hold at least three reminders, or get(1) or get(2) throws
        // IndexOutOfBoundsException.
        firstRemind = remindList.get(0);
        secondRemind = remindList.get(1);
        thirdRemind = remindList.get(2);

        bindItem(firstRemind, views.time1Text, views.state1Text, views.switch1, views.item1Layout);
        bindItem(secondRemind, views.time2Text, views.state2Text, views.switch2, views.item2Layout);
        bindItem(thirdRemind, views.time3Text, views.state3Text, views.switch3, views.item3Layout);
    }

    /**
     * The returned reminder takes the id of the reminder it replaces, so the store updates that
     * record; it then replaces the field and is redrawn with its switch set.
     */
    public void saveRemind(RemindeWeightTimeInfo remindInfo) {
        switch (selectItemIndex) {
            case 0:
                remindInfo.setId(firstRemind.getId());
                firstRemind = remindInfo;
                bindItem(remindInfo, views.time1Text, views.state1Text, views.switch1, views.item1Layout);
                break;
            case 1:
                remindInfo.setId(secondRemind.getId());
                secondRemind = remindInfo;
                bindItem(remindInfo, views.time2Text, views.state2Text, views.switch2, views.item2Layout);
                break;
            case 2:
                remindInfo.setId(thirdRemind.getId());
                thirdRemind = remindInfo;
                bindItem(remindInfo, views.time3Text, views.state3Text, views.switch3, views.item3Layout);
                break;
        }
        remindStore.update(remindInfo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_remind_weight, R.string.settingWeightTip);
        // onChanged passes this context to RemindAlarmHelper.
        context = this;
        initViews();
        // loadReminds binds into the views, so it must run after initViews.
        loadReminds();
    }

    @Override
    public void onOtherClick(View v) {
        // For a view other than the three rows, info stays firstRemind and selectItemIndex keeps
        // its previous value.
        RemindeWeightTimeInfo info  = firstRemind;
        if (v == views.item1Layout) {
            selectItemIndex = 0;
            info = firstRemind;
        } else if (v == views.item2Layout) {
            selectItemIndex = 1;
            info = secondRemind;
        } else if (v == views.item3Layout) {
            selectItemIndex = 2;
            info = thirdRemind;
        }
        openRemindEditor(info);
    }

    @Override
    public void onChanged(SwitchButton view, boolean isChecked) {
        LogUtil.log("OnChanged", "OnChanged");
        RemindeWeightTimeInfo info = null;
        if (view == views.switch1) {
            info = firstRemind;
            if (isChecked) {
                info.setRemind_type(info.getRemind_type() % 2 == 0 ? info.getRemind_type() + 1 : info.getRemind_type());
                // The alarm stored under this id is cancelled before a new one is set from the
                // updated reminder.
                RemindAlarmHelper.cancelAlarm(context, firstRemind.getId());
                RemindAlarmHelper.setAlarm(context, firstRemind);
            } else {
                info.setRemind_type(info.getRemind_type() % 2 == 0 ? info.getRemind_type() : info.getRemind_type() - 1);
                RemindAlarmHelper.cancelAlarm(context, firstRemind.getId());
            }
            // A null switch keeps bindItem from calling setChecked on the switch that has just
            // changed.
            bindItem(info, views.time1Text, views.state1Text, null, views.item1Layout);
        } else if (view == views.switch2) {
            info = secondRemind;
            if (isChecked) {
                info.setRemind_type(info.getRemind_type() % 2 == 0 ? info.getRemind_type() + 1 : info.getRemind_type());
                RemindAlarmHelper.cancelAlarm(context, secondRemind.getId());
                RemindAlarmHelper.setAlarm(context, info);
            } else {
                info.setRemind_type(info.getRemind_type() % 2 == 0 ? info.getRemind_type() : info.getRemind_type() - 1);
                RemindAlarmHelper.cancelAlarm(context, secondRemind.getId());
            }
            bindItem(info, views.time2Text, views.state2Text, null, views.item2Layout);
        } else if (view == views.switch3) {
            info = thirdRemind;
            if (isChecked) {
                info.setRemind_type(info.getRemind_type() % 2 == 0 ? info.getRemind_type() + 1 : info.getRemind_type());
                RemindAlarmHelper.cancelAlarm(context, thirdRemind.getId());
                RemindAlarmHelper.setAlarm(context, info);
            } else {
                info.setRemind_type(info.getRemind_type() % 2 == 0 ? info.getRemind_type() : info.getRemind_type() - 1);
                RemindAlarmHelper.cancelAlarm(context, thirdRemind.getId());
            }
            bindItem(info, views.time3Text, views.state3Text, null, views.item3Layout);
        }
        // The changed reminder is saved before the list is read again, so the list sent to
        // saveReminders includes the new type.
        remindStore.update(info);
        updatedList = remindStore.queryAll(
                AccountManager.getInstance(this).getAccount().getId());
        // The callback is empty, so the result and status of saveReminders are ignored.
        remindSyncer.saveReminders(updatedList, new ApiClient.Callback() {
            @Override
            public void onResult(Object value) {

            }

            @Override
            public void onStatus(String msg, int code) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying data is saved; the request and result codes are not checked.
        if (data != null) {
            RemindeWeightTimeInfo remindInfo = data.getParcelableExtra(REMIND_EXTRA);
            saveRemind(remindInfo);
        }
    }

    /**
     * The same key carries the reminder to RemindTimeActivity and carries the edited one back.
     */
    public static final String REMIND_EXTRA = "time";

    private Context context;


    /**
     * Being static, the receiver holds no activity; it works only with the context that onReceive
     * passes in.
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        private void startMusicService(Context context, Intent intent) {
            context.startService(intent);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The reminder id comes in as the intent's type string; a type that is not a whole
            // number makes parseInt throw NumberFormatException.
            RemindeWeightTimeInfo timeInfo = WeightRemindDao.getInstance(context)
                    .getById(Integer.parseInt(intent.getType()));
            LogUtil.log("AlarmReceiver", "timeInfo:" + timeInfo);
            // Only odd, switched-on types start music; a switched-off reminder skips straight to
            // the notification.
            if (timeInfo.getRemind_type() % 2 == 1) {
                if (timeInfo.getRemind_type() == 1) {
                    // A one-time reminder switches itself off once it has fired
                    timeInfo.setRemind_type(timeInfo.getRemind_type() - 1);
                    // The switched-off type is stored so that the list screen and later alarms see
                    // the reminder as off.
                    WeightRemindDao.getInstance(context)
                            .update(timeInfo);
                } else if (timeInfo.getRemind_type() == 249) {
                    // A weekday reminder returns with no music and no notification on Saturday
                    // and Sunday (getDayOfWeek 6 and 7).
                    if (DateUtil.getDayOfWeek(System.currentTimeMillis()) > 5) {
                        return;
                    }
                }
                // The service is named by package and class name, the same way RemindWeightDialog
                // names it to stop it.
                Intent musicIntent = new Intent();
                musicIntent.setClassName(context.getPackageName(),
                        MusicService.class.getName());
                startMusicService(context, musicIntent);
            }
            // The notification is posted for both on and off reminders; only the
            // weekday-on-weekend case returns before this.
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent dialogIntent = new Intent(context, RemindWeightDialog.class);
            dialogIntent.putExtra("alarm_okok", "alarm_okok");
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than an activity.
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            // With request code 0 and FLAG_CANCEL_CURRENT, each alarm cancels the previous pending
            // intent and replaces it.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, dialogIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(context.getString(R.string.settingWeightTip));
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentText(context.getString(R.string.alarmTip2));
            builder.setContentIntent(pendingIntent);
            Notification notify = builder.build();
            // The plain assignment replaces the builder's flags; AUTO_CANCEL then removes the
            // notification when it is tapped, and NO_CLEAR keeps clear-all from removing it.
            notify.flags = Notification.FLAG_AUTO_CANCEL;
            notify.flags |= Notification.FLAG_NO_CLEAR;
            // The id is the constant R.string.app_name, so each new alarm replaces the previous
            // reminder notification.
            notificationManager.notify(R.string.app_name, notify);
        }

    }

}
