/*
 * Binds a phone number to the current account; AccountActivity opens this screen when no phone is
 * bound. It requests a verification code, then sends the phone number, password and code through
 * AccountPresenter.bindPhone and closes on a result. AccountActivity then refreshes on resume.
 */
package com.solbevio.btcontrol.account;

import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.VerifyCountdown;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.account.AccountEntity;
import com.solbevio.view.edit.EditText;
import com.solbevio.view.text.CustomTextView;

public class RegisterOtherActivity extends CommonActivity {

    private RegisterOtherViews views;

    private AccountPresenter accountEngine;

    /**
     * Both buttons get this activity as their listener, and their clicks are told apart by view
     * identity in onOtherClick.
     */
    private void initViews() {
        views = new RegisterOtherViews();

        views.phoneNumber = (EditText)findViewById(R.id.register_other_phone_number);
        views.password = (EditText)findViewById(R.id.register_other_password);
        views.verificationCode = (EditText)findViewById(R.id.register_other_verification_code);
        views.getVerification = (CustomTextView)findViewById(R.id.register_other_get_verification);
        views.registerButton = (CustomTextView)findViewById(R.id.register_other);

        views.getVerification.setOnClickListener(this);
        views.registerButton.setOnClickListener(this);

        accountEngine = new AccountPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentSubView(R.layout.activity_register_other, R.string.logonRegister);

        initViews();
    }

    private class RegisterOtherViews {

        EditText phoneNumber;
        EditText password;
        EditText verificationCode;

        CustomTextView getVerification;
        CustomTextView registerButton;

    }

    @Override
    protected void onOtherClick(View v) {
        if (v == views.getVerification) {
            // Uses code type 0, the same as new registration.
            accountEngine.sendVerifyCode(views.phoneNumber.getText().toString(),
                    0,
                    new VerifyCountdown(this, views.getVerification));
        } else if (v == views.registerButton) {
            AccountEntity entity = new AccountEntity();
            AccountManager.getInstance(this).getAccount();

            // The entity is typed "phone", and the phone number is copied into the email field
            // too, matching how the other account screens fill AccountEntity.
            entity.setType("phone");
            entity.setPhone(views.phoneNumber.getText().toString());
            entity.setEmail(entity.getPhone());
            entity.setPassword(views.password.getText().toString());
            entity.setVerify_code(views.verificationCode.getText().toString());
            // Only a result closes the screen; onStatus is empty, so the form stays filled after a
            // status message.
            accountEngine.bindPhone(entity, new ApiClient.Callback() {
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
