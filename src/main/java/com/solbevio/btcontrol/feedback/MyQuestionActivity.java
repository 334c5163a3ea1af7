/*
 * Shows the signed-in user's feedback questions and their replies, first from the local
 * FeedbackDao store and then, if logged in, from the server list, which replaces the local one.
 * Each display adds the empty-state view only when the list is empty, then hands the list to
 * FeedbackListAdapter. When the screen pauses, the entries whose new-reply flag the adapter
 * cleared are saved back, so their replies count as read next time.
 */
package com.solbevio.btcontrol.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.EmptyViewFactory;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.dao.FeedbackDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.FeedbackEntity;

import java.util.ArrayList;

public class MyQuestionActivity extends CommonActivity
{

    private ListView listView;
    private FeedbackListAdapter adapter;
    private LinearLayout emptyLayout;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_my_question, getResources().getColor(R.color.pink), getString(R.string.feedbackMine));
        listView = (ListView) findViewById(R.id.my_question_list);
        emptyLayout=(LinearLayout) findViewById(R.id.my_question_ll);
        View footer = new View(this);
        // Adds a 30dp gray footer under the last question, converted to pixels for this screen's
        // density.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ImageLoader.dpToPx(this, 30.0F));
        footer.setLayoutParams(params);
        footer.setBackgroundColor(getResources().getColor(R.color.gray_background));
        listView.addFooterView(footer);

        adapter = new FeedbackListAdapter(this);
        listView.setAdapter(adapter);

        FeedbackDao dao = FeedbackDao.getInstance(this);
        // The local data is shown right away, before the network request below returns.
        ArrayList<FeedbackEntity> feedbacks = dao.getFeedbacks(AccountManager.getInstance(this).getAccount().getId());
        showQuestions(feedbacks);

        fetchQuestions();
    }

    private void showQuestions(ArrayList<FeedbackEntity> feedbacks)
    {

        // The empty view of an earlier call goes first, so it is shown once and only while empty.
        emptyLayout.removeView(emptyView);
        if (feedbacks.isEmpty()) {
            emptyView = EmptyViewFactory.createEmptyView(this, getString(R.string.feedbacjEmptyTip));
            emptyLayout.addView(emptyView);
        }
        adapter.setFeedbacks(feedbacks);
    }

    private void fetchQuestions()
    {
        AccountManager accountManager = AccountManager.getInstance(this);

        // Without a login, only the local entries stay on screen.
        if (!accountManager.isLoggedIn()) return;

        AccountPresenter presenter = new AccountPresenter(this);

        presenter.loadFeedbacks(null, new ApiClient.Callback()
        {
            @Override
            public void onStatus(String msg, int status)
            {

            }

            @Override
            public void onResult(Object result)
            {
                // The callback result is expected to be a list of FeedbackEntity, and
                // showQuestions replaces the local rows with it.
                ArrayList<FeedbackEntity> list = (ArrayList<FeedbackEntity>) result;
                showQuestions(list);
            }
        });
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        FeedbackDao dao = FeedbackDao.getInstance(this);
        // Saves the entities whose reply flag was reset to 0, which stores the read state.
        dao.saveAll(adapter.getUnreadReplies());
    }
}
