/*
 * Registers this device's JPush alias and tags, built from the signed-in account and product info,
 * and can stop or resume push. setTags and setAlias only queue a message, and the handler makes
 * the JPush call: code 1001 carries the alias string and 1002 carries the tag set. Each callback
 * re-queues its own message a minute later when the result code is 6002 and a network is
 * connected, so retries repeat until another code arrives or the network drops. init resumes push
 * first, then sends the tags and then the alias.
 */
package com.solbevio.btcontrol.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.mode.config.JsonProductInfo;

import java.util.LinkedHashSet;
import java.util.Set;

public class JpushHelper {

    /**
     * Shared instance that getInstance builds from the first context passed in.
     */
    private static JpushHelper instance;

    /**
     * Bound to the looper of the thread that creates the helper; returning true marks each message
     * as handled.
     */
    private final Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    LogUtil.i(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(context.getApplicationContext(), (String) msg.obj, null, aliasCallback);
                    break;

                case 1002:
                    LogUtil.i(TAG, "Set tags in handler.");
                    JPushInterface.setAliasAndTags(context.getApplicationContext(), null, (Set<String>) msg.obj, tagCallback);
                    break;

                default:
                    LogUtil.log(TAG, "Unhandled msg - " + msg.what);
            }
            return true;
        }
    });

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    LogUtil.log(TAG, "Set tag and alias success");
                    break;

                // 6002 is the only code that is retried; the alias JPush reports back is sent
                // again 60,000 ms later.
                case 6002:
                    LogUtil.log(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (isNetworkAvailable(context.getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(1001, alias), 1000 * 60);
                    } else {
                        LogUtil.log(TAG, "No network");
                    }
                    break;

                default:
                    LogUtil.log(TAG, "Failed with errorCode = " + code);
            }
        }
    };

    /**
     * Same retry rule as aliasCallback, but it re-sends the tag set JPush reports back, as a 1002
     * message.
     */
    private final TagAliasCallback tagCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    LogUtil.log(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    LogUtil.log(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (isNetworkAvailable(context.getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(1002, tags), 1000 * 60);
                    } else {
                        LogUtil.log(TAG, "No network");
                    }
                    break;

                default:
                    LogUtil.log(TAG, "Failed with errorCode = " + code);
            }
        }
    };

    private static final String TAG = "JpushHelper";
    private AccountManager accountManager;
    private Context context;

    /**
     * Stores the context exactly as given; only getInstance swaps in the application context.
     */
    public JpushHelper(Context context) {
        this.context = context;
        accountManager = AccountManager.getInstance(context);
    }

    /**
     * Later calls ignore their context and return the instance built by the first call.
     */
    public static JpushHelper getInstance(Context context) {
        if (instance == null) {
            instance = new JpushHelper(context.getApplicationContext());
        }

        return instance;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void init() {
        resumePushIfStopped();
        setTags();
        setAlias();
    }

    public void resumePushIfStopped() {
        if (JPushInterface.isPushStopped(context.getApplicationContext())) {
            JPushInterface.resumePush(context.getApplicationContext());
        }
    }

    /**
     * Does nothing if push is already stopped, so notifications are cleared only by the call that
     * stops it.
     */
    public void stopPushAndClear() {
        if (!JPushInterface.isPushStopped(context.getApplicationContext())) {
            JPushInterface.stopPush(context.getApplicationContext());
            JPushInterface.clearAllNotifications(context.getApplicationContext());
        }
    }

    public void setTags() {
        // Insertion order keeps the logged tags in the order they are built below; when no one is
        // logged in the set stays empty and is still sent.
        Set<String> tagSet = new LinkedHashSet<>();

        if (accountManager.isLoggedIn()) {
            JsonProductInfo pi = ProductInfoSettings.getInstance(context).getProductInfo();
            // Falls back to company id 35 when no product info is stored.
            tagSet.add("companyid_" + (pi == null ? 35 : pi.getCompany_id()));
            tagSet.add("platform_android");
            try {
                // Dots become underscores, so version 2.3.1 gives version_2_3_1; if the name can't
                // be read, this tag is skipped and the others still go out.
                tagSet.add("version_" + AppUtil.getVersionName(context).replace(".", "_"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sex values 1 and 2 get their own tags; any other value gives sex_0.
            if (AccountManager.getInstance(context).getCurrentRole().getSex() == 1) {
                tagSet.add("sex_1");
            } else if (AccountManager.getInstance(context).getCurrentRole().getSex() == 2) {
                tagSet.add("sex_2");
            } else {
                tagSet.add("sex_0");
            }

            // A non-zero API port such as 8080 gives testing_8080; port 0 gives prod_.
            int port = ApiClient.getApiPort();
            if (port != 0) {
                tagSet.add("testing_" + port);
            } else {
                tagSet.add("prod_");
            }


        }

        LogUtil.log(TAG, "tagset: " + tagSet.toString());
        handler.sendMessage(handler.obtainMessage(1002, tagSet));
    }

    public void setAlias() {
        // Product info is looked up by the scale's product id, used as a string key, not through
        // getProductInfo as in setTags.
        JsonProductInfo pi = ProductInfoSettings.getInstance(context).getProductInfoMap()
                .get("" + ProductInfoSettings.getInstance(context).getScaleInfo().getProduct_id());
        AccountManager.getInstance(context);
        String alias = "";
        // Account id 0 leaves the alias empty; otherwise it is cuid_, then the company id (35 when
        // none is found), an underscore and the phone, so company 12 gives cuid_12_ followed by
        // the phone.
        if (AccountManager.getInstance(context).getAccount().getId() != 0) {
            alias = "cuid_" + (pi == null ? 35 : pi.getCompany_id()) + "_" + AccountManager.getInstance(context).getAccount().getPhone();
        }
        LogUtil.log(TAG, "alias: " + alias);
        // An empty alias is queued as well, not skipped.
        handler.sendMessage(handler.obtainMessage(1001, alias));
    }

}
