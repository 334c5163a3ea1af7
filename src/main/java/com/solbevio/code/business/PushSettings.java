/*
 * Keeps one process-wide instance that stores the push state in preferences through
 * PreferenceHelper and push messages through PushInfoDao. The first context passed to getInstance
 * is kept for the instance's life, and later arguments are ignored.
 */
package com.solbevio.code.business;

import android.content.Context;

import com.solbevio.code.dao.PushInfoDao;
import com.solbevio.code.util.PreferenceHelper;
import com.solbevio.mode.push.PushInfo;

public class PushSettings extends PreferenceHelper {

    private static PushSettings instance;

    private PushInfoDao pushDao;

    private Context context;

    private PushSettings(Context context) {
        super(context);
        this.context = context;

        pushDao = PushInfoDao.getInstance(context);

    }

    public static PushSettings getInstance(Context context) {
        if (instance == null) {
            instance = new PushSettings(context);
        }
        return instance;
    }

    public void setPushState(int state) {
        putInt("cur_push_state", state);
    }

    public void savePushInfo(PushInfo pushInfo) {
        pushDao.insert(pushInfo);
    }

}
