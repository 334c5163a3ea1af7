/*
 * Picks the first screen and finishes itself, so back never returns to it. The database copy runs
 * on the main thread before any screen starts. Branch order matters: login wins over visitor or
 * third-party mode, and the bound check applies only when neither holds.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solbevio.btcontrol.account.LogonActivity;
import com.solbevio.btcontrol.bluettooth.BoundDeviceActivity;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.code.dao.BabyStandardDb;

/**
 * Launcher: copies the standards database, then opens the bind guide for a new user with no scale,
 * the loading screen (sync) for a logged-in user, the main screen for a visitor or third-party login,
 * and the logon screen otherwise.
 */
public class InitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done before any screen is started, so the screens that open next find the database in
        // place.
        BabyStandardDb.copyAssetDbIfMissing(this);
        AccountManager accountManager = AccountManager.getInstance(this);
        Class<?> next;
        if (accountManager.isLoggedIn()) {
            next = LoadingActivity.class;
        } else if (accountManager.isVisitorMode() || accountManager.isThirdPartyLogin()) {
            next = NewMainActivity.class;
        } else if (!ProductInfoSettings.getInstance(this).isBound()) {
            startActivity(new Intent(this, LogonActivity.class)); // beneath the guide: its Skip leads there
            // The guide is started last, so it sits on top of the logon screen.
            next = BoundDeviceActivity.class;
        } else {
            next = LogonActivity.class;
        }
        startActivity(new Intent(this, next));
        // Removes the launcher from the back stack.
        finish();
    }
}
