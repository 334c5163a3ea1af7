/*
 * Register tab of LoginOrRegisterActivity: it requests a verification code for the phone number,
 * then sends the phone number, password and code to AccountPresenter. A reported result opens the
 * add-role screen.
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
import com.solbevio.code.business.VerifyCountdown;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.account.AccountEntity;
import com.solbevio.view.edit.EditText;
import com.solbevio.view.text.CustomTextView;

public class RegisterFragment extends LazyFragment implements View.OnClickListener {
    private RegisterViews views;


    private AccountPresenter accountEngine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_register, container, false);

        views = new RegisterViews();

        views.phoneNumber = (EditText)view.findViewById(R.id.register_phone_number);
        views.password = (EditText)view.findViewById(R.id.register_password);
        views.verificationCode = (EditText)view.findViewById(R.id.register_verification_code);
        views.getVerification = (CustomTextView)view.findViewById(R.id.register_get_verification);
        views.registerButton = (CustomTextView)view.findViewById(R.id.register);

        views.getVerification.setOnClickListener(this);
        views.registerButton.setOnClickListener(this);

        // The presenter is built from the host activity, so it exists only after onCreateView; the
        // clickable views are created in the same call.
        accountEngine = new AccountPresenter(this.getActivity());

        return view;
    }

    private class RegisterViews {

        EditText phoneNumber;
        EditText password;
        EditText verificationCode;

        CustomTextView getVerification;
        CustomTextView registerButton;
    }

    @Override
    public void onClick(View v) {
        if (v == views.getVerification) {
            // Code type 0 is used here, as in RegisterOtherActivity; the reset screen passes 1.
            // The countdown is attached to the get-code view.
            accountEngine.sendVerifyCode(views.phoneNumber.getText().toString(),
                    0,
                    new VerifyCountdown(this.getActivity(), views.getVerification));
        } else if (v == views.registerButton) {
            AccountEntity entity = new AccountEntity();
            // As in the login tab, the phone number is stored in the email field of AccountEntity,
            // along with the password and the typed code.
            entity.setEmail(views.phoneNumber.getText().toString());
            entity.setPassword(views.password.getText().toString());
            entity.setVerify_code(views.verificationCode.getText().toString());
            accountEngine.register(entity, new ApiClient.Callback() {
                @Override
                public void onResult(Object result) {
                    // The register screens stay on the back stack beneath the add-role screen, and
                    // onStatus adds nothing here.
                    Intent intent = new Intent(getActivity(), RoleAddOneActivity.class);
                    startActivity(intent);
                }

                @Override
                public void onStatus(String msg, int status) {

                }
            });
        }
    }
}
