/*
 * Reads and writes user settings held in preferences: weight and length units, sync mode, account
 * id, the remind flag and the session cookie. Each getter supplies its own default, so an unset
 * value never reaches callers as null. setRemind also fills the WeightRemindDao table with three
 * default reminders the first time it finds none.
 */
package com.solbevio.code.business;

import android.content.Context;

import com.solbevio.code.dao.WeightRemindDao;
import com.solbevio.code.util.PreferenceHelper;
import com.solbevio.mode.account.HeadInfo;
import com.solbevio.mode.config.RemindeWeightTimeInfo;

/**
 * Units, sync mode and login settings. Units are Unit strings (kg, jin, pound, stone, oz; cm,
 * inch), kg and cm by default.
 */
public class SettingsManager extends PreferenceHelper {

    private static SettingsManager instance;

    private Context context;

    private SettingsManager(Context context) {
        super(context);
        this.context = context;
    }

    public static SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    public String getWeightUnit() {
        // Defaults to Unit.KG's string until setWeightUnit stores another.
        return getString("weight_unit", Unit.KG.getUnit());
    }

    public void setWeightUnit(String unit) {
        putString("weight_unit", unit);
    }

    public String getLengthUnit() {
        return getString("length_unit", Unit.CM.getUnit());
    }

    public void setLengthUnit(String unit) {
        putString("length_unit", unit);
    }

    /**
     * 1 syncs only over Wi-Fi, 0 over any network.
     */
    public int getSyncMode() {
        // Returns 0 until something stores another value under sync_mode.
        return getInt("sync_mode", 0);
    }

    public void setAccountId(int accountId) {
        putInt("account_id", accountId);
    }

    /**
     * Keeps the server's remind flag and gives the reminder screen its three reminders, switched
     * off, if none are stored yet.
     */
    public void setRemind(int remind) {
        putInt("remind", remind);
        WeightRemindDao remindDao = WeightRemindDao.getInstance(context);
        // Seeding only when queryAll(0) is empty keeps repeated calls from inserting the three
        // reminders again.
        if (remindDao.queryAll(0).isEmpty()) {
            String[] times = {"08:00", "12:00", "20:00"};
            for (int i = 0; i < times.length; i++) {
                RemindeWeightTimeInfo info = new RemindeWeightTimeInfo();
                // Ids run from 1 to 3, one per time in order: 08:00 gets 1 and 20:00 gets 3.
                info.setId(i + 1);
                info.setRemind_time(times[i]);
                info.setRemind_type(0);
                remindDao.insert(info);
            }
        }
    }

    /**
     * The session cookie that ApiClient sends; a new HeadInfo clears it.
     */
    public void setHeadInfo(HeadInfo headInfo) {
        putString("session_cookie", headInfo.getCookie());
    }
}
