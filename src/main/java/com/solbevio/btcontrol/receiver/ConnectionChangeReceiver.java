/*
 * On each connectivity broadcast, checks whether the mobile or the wifi network is connected. With
 * neither, it logs both network infos and calls DataSyncManager.finishProgress. With either, it
 * logs them, starts a data sync and runs the upgrade check.
 */
package com.solbevio.btcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solbevio.btcontrol.helper.DataSyncManager;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.code.util.LogUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // a device without mobile or wifi hardware reports null for that type
        boolean mobConnected = mobNetInfo != null && mobNetInfo.isConnected();
        boolean wifiConnected = wifiNetInfo != null && wifiNetInfo.isConnected();
        // Either type being connected counts as online; e.g. wifi connected with mobile off takes
        // the else branch.
        if (!mobConnected && !wifiConnected) {
            // unconnect network
            LogUtil.log("onReceive", "ERR:" + mobNetInfo);
            LogUtil.log("onReceive", "ERR:" + wifiNetInfo);

            DataSyncManager.finishProgress();
        } else {
            // connect network
            LogUtil.log("onReceive", "OK:" + mobNetInfo);
            LogUtil.log("onReceive", "OK:" + wifiNetInfo);

            // Sync starts before the upgrade check. Both are static calls that take the
            // broadcast's context, so the receiver keeps no state between broadcasts.
            DataSyncManager.startSync(context);
            UpgradeChecker.checkUpgrade(context);
        }
    }
}
