/*
 * Lets the user write a feedback message, with the contact field pre-filled from the stored
 * account, and sends it through AccountPresenter. onCreate must call initViews before
 * loadContactInfo, because loadContactInfo writes into the views holder and creates the presenter
 * that submitFeedback later uses. When the server returns a result, its string form becomes the
 * feedback's id, the entry is timestamped and stored through FeedbackDao, and the screen closes
 * with a fade. If the result is null, the screen stays open.
 */
package com.solbevio.btcontrol.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.FeedbackDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.mode.FeedbackEntity;
import com.solbevio.mode.account.AccountEntity;
import com.solbevio.view.text.CustomTextView;

public class FeedBackActivity extends Activity implements View.OnClickListener {


    private FeedBackViews views;
    private AccountPresenter accountPresenter;


    private void initViews() {
        views = new FeedBackViews();
        views.titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        views.titleLayout.setPadding(0, ScreenUtil2.getStatusBarHeight(this), 0, 0);
        views.cancelButton = (CustomTextView) findViewById(R.id.feedback_cancel);
        views.sendButton = (CustomTextView) findViewById(R.id.feedback_send);

        views.contactsInput = (EditText) findViewById(R.id.feedback_contacts);
        views.contentInput = (EditText) findViewById(R.id.feedback_content);
        views.cancelButton.setOnClickListener(this);
        views.sendButton.setOnClickListener(this);
    }

    private void loadContactInfo(){
        accountPresenter = new AccountPresenter(this);
        AccountManager accountManager = AccountManager.getInstance(this);
        AccountEntity account = accountManager.getAccount();
        // A missing phone and the value "0" both leave the contact field empty.
        String phone = account.getPhone() != null && !account.getPhone().equals("0") ? account.getPhone() : "";
        views.contactsInput.setText(phone);

        // Focus moves to the message field whenever a phone value exists, even when that value is
        // "0".
        if (account.getPhone() != null) views.contentInput.requestFocus();
    }

    private void submitFeedback() {
        final String contacts = views.contactsInput.getText().toString();
        final String content = views.contentInput.getText().toString();

        final FeedbackEntity feedback = new FeedbackEntity();
        feedback.setContent(content);

        // An empty contact field is sent as null rather than as an empty string.
        accountPresenter.submitFeedback(contacts.isEmpty() ? null : contacts, content, null, new ApiClient.Callback() {
            @Override
            public void onStatus(String msg, int status) {

            }

            @Override
            public void onResult(Object result) {
                if (result != null) {
                    feedback.setTs(System.currentTimeMillis());
                    // Long.valueOf throws NumberFormatException if the result's text is not a
                    // whole number; "42", for example, gives id 42.
                    feedback.setId(Long.valueOf(result.toString()));
                    FeedbackDao dao = FeedbackDao.getInstance(FeedBackActivity.this);
                    dao.addFeedback(feedback);

                    closeWithAnimation();
                }
            }
        });
    }

    private void closeWithAnimation() {
        finish();
        // This is called after finish, so the closing transition plays no enter animation and
        // fades this screen out with alpha_out.
        overridePendingTransition(0, R.anim.alpha_out);
    }


    @Override
    public void onClick(View v) {
        if (v == views.cancelButton) {
            closeWithAnimation();
        }else if (v==views.sendButton){
            submitFeedback();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initViews();
        loadContactInfo();
    }

    /**
     * Holds the looked-up views so that onClick can compare the clicked view by identity.
     */
    class FeedBackViews {
        RelativeLayout titleLayout;
        CustomTextView cancelButton;
        CustomTextView sendButton;
        EditText contactsInput;
        EditText contentInput;

    }
}
