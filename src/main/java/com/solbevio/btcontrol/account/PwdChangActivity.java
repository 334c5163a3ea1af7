/*
 * Changes the signed-in user's password: the old password and the new one typed twice are sent to
 * AccountPresenter, and the screen closes when a result comes back.
 */
package com.solbevio.btcontrol.account;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.view.edit.EditText;
import com.solbevio.view.text.CustomTextView;

public class PwdChangActivity extends CommonActivity {

    private PwdChangViews views;

    private AccountPresenter accountEngine;

    private void initViews() {
        views = new PwdChangViews();

        views.submitButton = (CustomTextView)findViewById(R.id.change_pwd_sure);
        views.oldPassword = (EditText)findViewById(R.id.change_pwd_old);
        views.newPassword = (EditText)findViewById(R.id.change_pwd_new);
        views.sureNewPassword = (EditText)findViewById(R.id.change_pwd_new_sure);

        views.oldPassword.setGravity(Gravity.CENTER);
        views.newPassword.setGravity(Gravity.CENTER);
        views.sureNewPassword.setGravity(Gravity.CENTER);

        // Only the submit button is given a listener, which is why onOtherClick does not check
        // which view was clicked.
        views.submitButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentSubView(R.layout.item_pwd_change_view, R.string.settingAcountPwd);
        initViews();

        // Created after initViews; a submit click can only be handled once onCreate has returned,
        // so the presenter is set by then.
        accountEngine = new AccountPresenter(this);
    }

    @Override
    protected void onOtherClick(View v) {
        super.onOtherClick(v);

        // The three fields go to the presenter as typed. onStatus does nothing, so when a status
        // arrives instead of a result, the user stays on this screen with the inputs intact.
        accountEngine.changePassword(views.oldPassword.getText().toString(),
                views.newPassword.getText().toString(),
                views.sureNewPassword.getText().toString(),
                new ApiClient.Callback() {
                    @Override
                    public void onResult(Object result) {
                        finish();
                    }

                    @Override
                    public void onStatus(String msg, int status) {

                    }
                });
    }

    private class PwdChangViews {
        CustomTextView submitButton;

        EditText oldPassword;
        EditText newPassword;
        EditText sureNewPassword;
    }
}
