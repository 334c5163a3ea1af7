/*
 * Collects a phone number, a verification code and the new password typed twice, and hands them to
 * AccountPresenter. The get-code button passes a VerifyCountdown bound to itself, and a reported
 * result closes the screen.
 */
package com.solbevio.btcontrol.account;

import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.VerifyCountdown;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.view.edit.EditText;
import com.solbevio.view.text.CustomTextView;

public class ForgetPwdActivity extends CommonActivity implements View.OnClickListener{

    private ForgetPwdViews views;

    private AccountPresenter accountEngine;

    /**
     * Refers to this activity; it is used only as the click listener for the two buttons.
     */
    private ForgetPwdActivity clickListener;

    private void initViews() {
        views = new ForgetPwdViews();
        views.phoneNumber = (EditText)findViewById(R.id.forget_phone_number);
        views.newPassword = (EditText)findViewById(R.id.forget_new_password);
        views.sureNewPassword = (EditText)findViewById(R.id.forget_sure_new_password);
        views.verification = (EditText)findViewById(R.id.forget_verification);
        views.getVerification = (CustomTextView)findViewById(R.id.forget_get_verification);
        views.submit = (CustomTextView)findViewById(R.id.forget_pwd_Submit);

        views.getVerification.setOnClickListener(clickListener);
        views.submit.setOnClickListener(clickListener);

        accountEngine = new AccountPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_forget_pwd, R.string.forgetPassword);
        // This must run before initViews, which passes this field to setOnClickListener. If it
        // were set afterwards, both buttons would receive a null listener.
        clickListener = this;
        initViews();
    }

    private class ForgetPwdViews {
        EditText phoneNumber;
        EditText newPassword;
        EditText sureNewPassword;
        EditText verification;
        CustomTextView getVerification;
        CustomTextView submit;
    }

    @Override
    public void onOtherClick(View v) {
        if (v == views.getVerification) {
            // Code type 1 is passed here, while both registration screens pass 0 for the same
            // call. The countdown is attached to the get-code view itself.
            accountEngine.sendVerifyCode(views.phoneNumber.getText().toString(),
                    1,
                    new VerifyCountdown(this, views.getVerification));
        } else if (v == views.submit) {
            // All four fields go to the presenter as typed. A result closes the screen, and
            // onStatus does nothing here.
            accountEngine.resetPassword(views.phoneNumber.getText().toString(),
                    views.newPassword.getText().toString(),
                    views.sureNewPassword.getText().toString(),
                    views.verification.getText().toString(),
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
    }
}
