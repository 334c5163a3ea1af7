/*
 * Shows how the signed-in account is linked: phone login, plus the QQ, Weibo and WeChat bindings.
 * updateViews reads AccountManager and sets which layout is visible and each button's bound state.
 * It runs on every resume and whenever the presenter reports a result through onResult. A click on
 * a third-party button hands that button's current state to AccountPresenter, with this activity
 * as the callback. The phone and password rows open other screens, and logout clears the tracked
 * activities before returning to LogonActivity.
 */
package com.solbevio.btcontrol.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppManager;
import com.solbevio.mode.account.AccountEntity;
import com.solbevio.view.button.CheckButton;
import com.solbevio.view.text.CustomTextView;

public class AccountActivity extends CommonActivity implements ApiClient.Callback {
    private static final String TAG = AccountActivity.class.getSimpleName();

    private AccountViews views;

    private AccountPresenter accountEngine;

    private AccountManager accountManager;

    private AccountEntity accountEntity;

    /**
     * With a bound phone, the account row shows the stored email, or an empty string when it is
     * null. Otherwise only the row that offers phone binding is shown. The second argument of
     * setThirdLoginBoundState is a fixed index per service: 0 for QQ, 1 for Weibo and 2 for
     * WeChat.
     */
    private void updateViews() {
        accountEntity = accountManager.getAccount();
        if (accountManager.isPhoneBound()) {
            views.accountLayout.setVisibility(View.VISIBLE);
            views.otherLayout.setVisibility(View.GONE);
            views.accountValue.setText(accountEntity.getEmail() == null ? "" : accountEntity.getEmail());
        } else {
            views.accountLayout.setVisibility(View.GONE);
            views.otherLayout.setVisibility(View.VISIBLE);
        }

        if (accountManager.isQQBound()) {
            views.qqButton.setThirdLoginBoundState(true, 0);
        } else {
            views.qqButton.setThirdLoginBoundState(false, 0);
        }

        if (accountManager.isSinaBound()) {
            views.sinaButton.setThirdLoginBoundState(true, 1);
        } else {
            views.sinaButton.setThirdLoginBoundState(false, 1);
        }

        if (accountManager.isWechatBound()) {
            views.wechatButton.setThirdLoginBoundState(true, 2);
        } else {
            views.wechatButton.setThirdLoginBoundState(false, 2);
        }
    }

    /**
     * AccountManager is fetched here, in onCreate, because updateViews depends on it and first
     * runs in onResume.
     */
    private void initViews() {
        accountManager = AccountManager.getInstance(this);

        views = new AccountViews();

        views.accountValue = (CustomTextView) findViewById(R.id.account_value);
        views.logoutButton = (CustomTextView) findViewById(R.id.account_logout);

        views.pwButton = (LinearLayout)findViewById(R.id.account_pw_button);
        views.qqButton = (CheckButton)findViewById(R.id.account_qq_button);
        views.sinaButton = (CheckButton)findViewById(R.id.account_sina_button);
        views.wechatButton = (CheckButton)findViewById(R.id.account_wexin_button);

        views.accountLayout = (LinearLayout)findViewById(R.id.account);
        views.otherLayout = (RelativeLayout)findViewById(R.id.account_other);

        views.otherLayout.setOnClickListener(this);


        views.pwButton.setOnClickListener(this);
        views.qqButton.setOnClickListener(this);
        views.sinaButton.setOnClickListener(this);
        views.wechatButton.setOnClickListener(this);
        views.logoutButton.setOnClickListener(this);

        accountEngine = new AccountPresenter(this);
    }

    @Override
    public void onResult(Object result) {
        updateViews();
    }

    @Override
    public void onStatus(String msg, int status) {
        accountEngine.hideLoading();
        showToast(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_account, R.string.myselfAccount);

        initViews();
    }

    private class AccountViews {
        CustomTextView accountValue;
        CustomTextView logoutButton;

        LinearLayout pwButton;
        LinearLayout accountLayout;

        CheckButton qqButton;
        CheckButton sinaButton;
        CheckButton wechatButton;

        RelativeLayout otherLayout;
    }

    @Override
    protected void onOtherClick(View v) {
        if (v == views.otherLayout) {
            startActivity(new Intent(this, RegisterOtherActivity.class));
            overridePendingTransition(R.anim.role_slide_right_in, R.anim.slide_left_out);
        } else if (v == views.pwButton) {
            startActivity(new Intent(this, PwdChangActivity.class));
            overridePendingTransition(R.anim.role_slide_right_in, R.anim.slide_left_out);
        } else if (v == views.qqButton) {
            // The button's current bound state is passed along with this activity as the callback,
            // so a result redraws all the buttons through updateViews.
            accountEngine.bindQQ(views.qqButton.isBound(), this);
        } else if (v == views.sinaButton) {
            accountEngine.bindWeibo(views.sinaButton.isBound(), this);
        } else if (v == views.wechatButton) {
            accountEngine.bindWechat(views.wechatButton.isBound(), this);
        } else if (v == views.logoutButton) {
            // Logs out, opens the logon screen, then finishes this activity and calls
            // AppManager.finishAllActivity so back navigation does not return to the account
            // screens.
            AccountPresenter.logout(this);
            startActivity(new Intent(this, LogonActivity.class));
            finish();
            AppManager.getInstance().finishAllActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Refreshing here picks up changes made in RegisterOtherActivity or PwdChangActivity once
        // they finish and this screen resumes.
        super.onResume();
        updateViews();
    }
}
