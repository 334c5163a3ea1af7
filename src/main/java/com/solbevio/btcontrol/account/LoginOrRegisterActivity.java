/*
 * Hosts the login and register fragments under two tabs, swapping one of them into the same
 * container. The starting tab comes from the "type" extra. Analytics page timing starts in
 * onResume and ends in onPause.
 */
package com.solbevio.btcontrol.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.solbevio.btcontrol.SimpleActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.AppManager;
import com.solbevio.view.text.CustomTextView;
import com.umeng.analytics.MobclickAgent;

public class LoginOrRegisterActivity extends SimpleActivity implements View.OnClickListener {

    private LoginOrRegisterViews views;

    private LoginFragment loginFragment;
    private RegisterFragment registerFragment;

    /**
     * Type 0 selects the register tab: its style is set to selected, its underline is shown and
     * the register fragment is swapped in. Any other value selects the login tab. LogonActivity
     * passes 0 for register and 1 for login.
     */
    private void showPage(int type) {
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        if (type == 0) {
            views.loginTab.setNormalStyle();
            views.registerTab.setSelectedStyle();
            views.loginIndex.setVisibility(View.INVISIBLE);
            views.registerIndex.setVisibility(View.VISIBLE);

            // replace always uses the two fragment instances created in onCreate, so switching
            // tabs shows the same fragment objects again rather than new ones.
            fragmentTransaction.replace(R.id.fragmnet_ll, registerFragment).commit();
        } else {
            views.loginTab.setSelectedStyle();
            views.registerTab.setNormalStyle();
            views.loginIndex.setVisibility(View.VISIBLE);
            views.registerIndex.setVisibility(View.INVISIBLE);

            fragmentTransaction.replace(R.id.fragmnet_ll, loginFragment).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == views.loginTab) {
            showPage(1);
        } else if (v == views.registerTab) {
            showPage(0);
        }
    }

    private class LoginOrRegisterViews {
        CustomTextView loginTab;
        CustomTextView registerTab;

        View loginIndex;
        View registerIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets AppManager.finishAllActivity, which LoginFragment calls after a
        // login with roles, reach this screen too.
        AppManager.getInstance().addActivity(this);

        disableStatusBarTint();

        setContentView(R.layout.activity_login_register);

        views = new LoginOrRegisterViews();

        views.loginTab = (CustomTextView) findViewById(R.id.lr_login);
        views.registerTab = (CustomTextView) findViewById(R.id.lr_register);

        views.loginIndex = findViewById(R.id.lr_login_index);
        views.registerIndex = findViewById(R.id.lr_register_index);

        views.loginTab.setOnClickListener(this);
        views.registerTab.setOnClickListener(this);

        this.loginFragment = new LoginFragment();
        this.registerFragment = new RegisterFragment();

        // A missing extra defaults to 1, which opens the login tab.
        int pageType = this.getIntent().getIntExtra("type", 1);
        showPage(pageType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
}
