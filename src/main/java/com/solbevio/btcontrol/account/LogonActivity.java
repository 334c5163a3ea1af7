/*
 * Entry screen for signed-out users: it offers visitor mode, login, registration, and QQ, Weibo
 * and WeChat login. Login and registration open LoginOrRegisterActivity on the matching tab.
 * Third-party logins run through AccountPresenter with this activity as the callback, so success
 * lands in onResult and messages land in onStatus. onResult routes to the main screen when the
 * account has roles, and to the add-role flow otherwise.
 */
package com.solbevio.btcontrol.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.btcontrol.SimpleActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.account.role.RoleAddOneActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.RemindAlarmHelper;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppManager;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.view.ToastUtil;
import com.solbevio.view.text.CustomTextView;

public class LogonActivity extends SimpleActivity implements View.OnClickListener, ApiClient.Callback {
    private LogonViews views;

    private AccountPresenter accountEngine;

    private void initViews() {
        views = new LogonViews();

        views.visitorButton = (CustomTextView)findViewById(R.id.logon_visitor);
        views.registerButton = (CustomTextView)findViewById(R.id.logon_register);
        views.loginButton = (CustomTextView)findViewById(R.id.logon_login);

        views.qqLogin = (ImageView)findViewById(R.id.qq_login);
        views.sinaLogin = (ImageView)findViewById(R.id.sina_login);
        views.wechatLogin = (ImageView)findViewById(R.id.wechat_login);

        views.visitorButton.setOnClickListener(this);
        views.registerButton.setOnClickListener(this);
        views.loginButton.setOnClickListener(this);

        views.qqLogin.setOnClickListener(this);
        views.sinaLogin.setOnClickListener(this);
        views.wechatLogin.setOnClickListener(this);

        // Status bar tint is disabled in onCreate, so the visitor button gets a top margin equal
        // to the status bar height to keep it below the bar. The existing layout params object is
        // changed in place.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)views.visitorButton.getLayoutParams();
        params.setMargins(0, ScreenUtil2.getStatusBarHeight(this), 0, 0);

        accountEngine = new AccountPresenter(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        disableStatusBarTint();

        setContentView(R.layout.activity_logon);

        // Registered with AppManager so that finishAllActivity, called after a login with roles,
        // can include this screen.
        AppManager.getInstance().addActivity(this);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any loading indicator still showing when the screen returns to the front. The
        // presenter already exists by then, because initViews runs in onCreate.
        accountEngine.hideLoading();
    }

    class LogonViews {
        CustomTextView visitorButton;
        CustomTextView registerButton;
        CustomTextView loginButton;

        ImageView qqLogin;
        ImageView sinaLogin;
        ImageView wechatLogin;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;

        // Visitor mode finishes this screen before the main screen opens, so back does not return
        // here.
        if (v == views.visitorButton) {
            AccountPresenter.loginAsVisitor(this);
            intent = new Intent(this, NewMainActivity.class);
            finish();
        } else if (v == views.registerButton) {
            intent = new Intent(this, LoginOrRegisterActivity.class);
            intent.putExtra("type", 0);
        } else if (v == views.loginButton) {
            intent = new Intent(this, LoginOrRegisterActivity.class);
            intent.putExtra("type", 1);
        } else if (v == views.qqLogin) {
            // The third-party branches leave intent null; navigation happens later in onResult
            // once the presenter reports back.
            accountEngine.loginWithQQ(this);
        } else if (v == views.sinaLogin) {
            accountEngine.loginWithWeibo(this);
        } else if (v == views.wechatLogin) {
            accountEngine.loginWithWechat(this);
        }

        if (intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    public void onResult(Object result) {
        Intent intent = new Intent();
        if (AccountManager.getInstance(this).hasRoles()) {
            RemindAlarmHelper.resetAlarms(this);
            intent.setClass(this, NewMainActivity.class);
            // finishAllActivity is called before startActivity, so the main screen is started
            // after the tracked screens have been asked to finish.
            AppManager.getInstance().finishAllActivity();
        } else {
            intent.setClass(this, RoleAddOneActivity.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onStatus(String msg, int status) {
        // Guarded because the presenter is only created in initViews.
        if (accountEngine != null)
            accountEngine.hideLoading();

        ToastUtil.show(this, msg, Toast.LENGTH_SHORT);
    }
}
