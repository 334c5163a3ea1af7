/*
 * Hosts the feedback and help menu inside CommonActivity's frame, lists SettingAdapter's rows and
 * opens a screen for each tapped row. Each onResume asks AccountPresenter whether unread replies
 * exist and passes the answer to the adapter. The dot is therefore redrawn after returning from
 * another screen, such as MyQuestionActivity, which saves read state when it pauses.
 */
package com.solbevio.btcontrol.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.account.LoginOrRegisterDialog;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.AccountManager;

/**
 * A menu screen whose rows come from SettingAdapter: position 0 sends feedback, 1 is a spacer,
 * 2 lists the user's questions and 3 shows the common questions.
 */
public class FeedbackAndHelpActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private AccountManager accountManager;

    private Activity activity;
    private SettingAdapter adapter;
    private ListHolder listHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.fragment_setting, getResources().getColor(R.color.pink), getString(R.string.meFeedback));
        // Kept so that the listeners and helpers below receive this activity as their Context.
        activity = this;
        initList();
        setupAdapter();

    }

    private void initList() {
        accountManager = AccountManager.getInstance(activity);
        listHolder = new ListHolder();
        listHolder.listView = (ListView) findViewById(R.id.setting_listview);
        listHolder.listView.setOnItemClickListener(this);
    }

    private void setupAdapter() {
        // The adapter is created once and reused if setupAdapter runs again.
        if (adapter == null) {
            adapter = new SettingAdapter(activity);
        }
        listHolder.listView.setAdapter(adapter);
    }

    private class ListHolder {
        ListView listView;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (!accountManager.isLoggedIn() && (position == 1 || position == 4)) {
            LoginOrRegisterDialog.create(activity).show();
            return;
        }
        switch (position) {
            case 0:
                // The feedback screen slides in with popup_enter, and FeedBackActivity fades
                // itself out when it closes.
                startActivity(new Intent(activity, FeedBackActivity.class));
                overridePendingTransition(R.anim.popup_enter, 0);
                break;
            case 2:
                startActivity(new Intent(activity, MyQuestionActivity.class));
                break;
            case 3:
                startActivity(new Intent(activity, FAQActivity.class));
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        updateHeaderFlag();


    }

    private void updateHeaderFlag() {
        // adapter is assigned in onCreate, which runs before the first onResume, so it is set when
        // this runs.
        adapter.setHasUnread(AccountPresenter.hasUnreadReplies(this));
    }


}
