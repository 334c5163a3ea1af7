/*
 * Login tab inside LoginOrRegisterActivity: it reads the phone number and password and sends them
 * to AccountPresenter. On a result, it routes to the main screen if the account already has roles,
 * or to the add-role screen otherwise. Beyond the views, the presenter is the only state kept, and
 * it is built from the host activity in onCreateView.
 */
package com.solbevio.btcontrol.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.btcontrol.LazyFragment;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.account.role.RoleAddOneActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.RemindAlarmHelper;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppManager;
import com.solbevio.mode.account.AccountEntity;
import com.solbevio.view.edit.EditText;
import com.solbevio.view.text.CustomTextView;

public class LoginFragment extends LazyFragment implements View.OnClickListener {
    private LoginViews views;

    private AccountPresenter accountEngine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);

        views = new LoginViews();
        views.phoneNumber = (EditText)view.findViewById(R.id.login_phone_number);
        views.password = (EditText)view.findViewById(R.id.login_password);
        views.loginButton = (CustomTextView)view.findViewById(R.id.login);
        views.forgetPasswordButton = (CustomTextView)view.findViewById(R.id.login_forget_password);

        views.loginButton.setOnClickListener(this);
        views.forgetPasswordButton.setOnClickListener(this);

        // The presenter exists only once the view is created, which is why onPause checks for
        // null.
        accountEngine = new AccountPresenter(this.getActivity());

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == views.loginButton) {
            // The phone number goes into the email field of AccountEntity, and wdata is given the
            // fixed text "data".
            AccountEntity entity = new AccountEntity();
            entity.setEmail(views.phoneNumber.getText().toString());
            entity.setPassword(views.password.getText().toString());
            entity.setWdata("data");

            accountEngine.login(entity, new ApiClient.Callback() {

                @Override
                public void onResult(Object result) {
                    Intent intent = new Intent();
                    // If the account has roles, reminder alarms are reset, every activity tracked
                    // by AppManager is asked to finish and the main screen opens. If it has none,
                    // the add-role screen opens on top and the login screens stay on the stack.
                    if (AccountManager.getInstance(getActivity()).hasRoles()) {
                        RemindAlarmHelper.resetAlarms(getActivity());
                        intent.setClass(getActivity(), NewMainActivity.class);
                        AppManager.getInstance().finishAllActivity();
                    } else {
                        intent.setClass(getActivity(), RoleAddOneActivity.class);
                    }
                    startActivity(intent);
                }

                @Override
                public void onStatus(String msg, int status) {

                }
            });
        } else if (v == views.forgetPasswordButton) {
            // Opens the reset screen; the login screen stays underneath and is shown again when
            // that screen finishes.
            startActivity(new Intent(getActivity(), ForgetPwdActivity.class));
        }
    }

    /**
     * Holds the views found in onCreateView; the fields are only set after that call.
     */
    private class LoginViews {
        EditText phoneNumber;
        EditText password;

        CustomTextView loginButton;
        CustomTextView forgetPasswordButton;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Guards against a pause that comes before onCreateView has run.
        if (accountEngine != null)
            accountEngine.hideLoading();
    }
}
