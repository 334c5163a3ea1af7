/*
 * Handles JPush broadcasts. Registration and connection-change events are only logged, custom
 * messages are parsed and stored, and opened notifications start an activity. Both handlers parse
 * the JSON extra into a PushInfo. When the current role has a positive id, they stamp it with the
 * stored product's company id and the role's sex. Custom messages not marked preview are saved
 * through the push DAO and set the push state to 0. Opened notifications pass the PushInfo to the
 * chosen screen as the "push" extra.
 */
package com.solbevio.btcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.solbevio.btcontrol.account.LogonActivity;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.btcontrol.wikipedia.WikipediaWebCommentActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.code.business.PushSettings;
import com.solbevio.code.dao.PushInfoDao;
import com.solbevio.code.util.AppManager;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.config.JsonProductInfo;
import com.solbevio.mode.push.PushInfo;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {

    private void handleCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        if (message != null) {
            PushInfo pushInfo = JsonUtil.jsonToClass(message, PushInfo.class);
            // The current time in milliseconds, as a string, is stored as the local url, so each
            // saved message carries a value taken from its arrival time.
            pushInfo.setLocalUrl(System.currentTimeMillis() + "");

            // Preview messages are dropped here: nothing is saved and the push state is left
            // unchanged.
            if (!pushInfo.isPreview()) {
                RoleInfo roleInfo = AccountManager.getInstance(context).getCurrentRole();
                // A role id of 0 or less leaves the company id and sex as parsed from the message.
                if (roleInfo.getId() > 0) {
                    // 35 is used as the company id when no product info is stored
                    JsonProductInfo companyInfo = ProductInfoSettings.getInstance(context).getProductInfo();
                    pushInfo.setCompany_id(companyInfo == null ? 35 : companyInfo.getCompany_id());
                    pushInfo.setSex(roleInfo.getSex());
                }

                // The state is set before the insert. Both steps run for every non-preview
                // message, whatever the role id.
                PushSettings.getInstance(context).setPushState(0);
                PushInfoDao.getInstance(context).insert(pushInfo);
            }
        }
    }

    private void openNotification(Context context, Bundle bundle) {
        String message = bundle.getString(JPushInterface.EXTRA_EXTRA);
        LogUtil.i("JPushReceiver", "openNotify:" + message);

        // A notification without the extra is only logged, and nothing is opened.
        if (message != null) {
            PushInfo pushInfo = JsonUtil.jsonToClass(message, PushInfo.class);
            RoleInfo roleInfo = AccountManager.getInstance(context).getCurrentRole();
            if (roleInfo.getId() > 0) {
                JsonProductInfo companyInfo = ProductInfoSettings.getInstance(context).getProductInfo();
                pushInfo.setCompany_id(companyInfo == null ? 35 : companyInfo.getCompany_id());
                pushInfo.setSex(roleInfo.getSex());
            }

            Intent intent;
            // Logged-out users always go to the logon screen. For logged-in users, app type
            // APP_NOT_RUNNING picks the main screen and any other type picks the comment page.
            if (AccountManager.getInstance(context).isLoggedIn()) {
                if (AppManager.getAppType(context) == AppManager.APP_NOT_RUNNING) {
                    intent = new Intent(context, NewMainActivity.class);
                } else {
                    intent = new Intent(context,WikipediaWebCommentActivity.class);
                }
            } else {
                intent = new Intent(context, LogonActivity.class);
            }

            intent.putExtra("push", pushInfo);
            // The receiver's context is not an activity, so startActivity needs the new-task flag
            // to launch from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras are ignored for every action, including registration.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                    String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                    LogUtil.i("JPushReceiver", "JPush用户注册成功,Id:" + regId);

                } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                    LogUtil.i("JPushReceiver", "接受到推送下来的自定义消息:" + bundle.getString(JPushInterface.EXTRA_EXTRA));
                    handleCustomMessage(context, bundle);

                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    openNotification(context, bundle);

                } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                    // Defaults to false when the extra is missing. The value is only logged.
                    boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                    LogUtil.i("JPushReceiver", "[MyReceiver]" + intent.getAction() + " connected:" + connected);

                }
            }
        }
    }
}
