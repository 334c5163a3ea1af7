/*
 * Asks the server whether this app version must be upgraded and, when the answer arrives, opens
 * MandatoryUpgradeActivity with the update info. As an ApiRequests subclass it also turns an
 * expired session into a relogin dialog, which sends the user to LogonActivity and logs out.
 */
package com.solbevio.btcontrol.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solbevio.btcontrol.MandatoryUpgradeActivity;
import com.solbevio.btcontrol.account.LogonActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.TokenDialog;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.engine.ApiRequests;
import com.solbevio.code.util.AppUtil;
import com.solbevio.code.util.NetworkUtil;
import com.solbevio.mode.config.JsonAppUpdateInfo;

/**
 * 强制升级验证
 */
public class UpgradeChecker extends ApiRequests {
    private Context context;
    /**
     * Created on first use and then kept, so repeated expiries show the same dialog.
     */
    private TokenDialog dialog;

    public UpgradeChecker(Context context) {
        super(context);
        this.context = context;
    }


    public static void checkUpgrade(final Context context) {
        final UpgradeChecker checker = new UpgradeChecker(context);

        // Errors while starting the request, such as failing to read the version name, are printed
        // and dropped; without a network, no request is sent.
        try {
            if (NetworkUtil.isNetworkAvailable(context)) {
                checker.checkAppVersion("android", AppUtil.getVersionName(context), new ApiClient.Callback() {
                    @Override
                    public void onResult(Object body) {
                        // Any result body opens the upgrade screen; the info parsed from it
                        // travels as an extra keyed JsonAppUpdateInfo.
                        JsonAppUpdateInfo info = JsonUtil.objectToClass(body, JsonAppUpdateInfo.class);
                        Intent intent = new Intent(context, MandatoryUpgradeActivity.class);
                        intent.putExtra("JsonAppUpdateInfo", info);
                        // The new-task flag lets a context that is not an Activity start the
                        // screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onStatus(String error, int code) {
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onSessionExpired() {
        showReloginDialog();
    }


    public void showReloginDialog() {
        // A dialog needs a live Activity window, so a null, non-Activity or destroyed context
        // shows nothing.
        if (context == null || !(context instanceof Activity) || ((Activity) context).isDestroyed()) {
            return;
        }

        if (dialog == null) {
            dialog = new TokenDialog(context);
            dialog.setOnConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        // LogonActivity opens with type 1 and the current activity finishes with a
                        // slide transition; logout runs afterwards, and also runs when dialog is
                        // null.
                        Intent i = new Intent(context, LogonActivity.class);
                        i.putExtra("type", 1);
                        context.startActivity(i);
                        ((Activity) context).finish();
                        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                        dialog.dismiss();
                    }
                    AccountPresenter.logout(context);
                }
            });
        }
        dialog.show();
    }


}
