package com.solbevio.btcontrol.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.FeedbackDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.FeedbackEntity;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class FeedbackJobsTest extends AppTestCase {

    private List<FeedbackEntity> mine() {
        // Questions stored locally for the account that is logged in now.
        return FeedbackDao.getInstance(app).getFeedbacks(AccountManager.getInstance(app).getAccount().getId());
    }

    /** Sends the question through the help screen's first row, as a user does. */
    private FeedBackActivity ask(String contact, String content) {
        FeedbackAndHelpActivity help = Robolectric.buildActivity(FeedbackAndHelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.setting_listview);
        // The help list's first row opens the feedback screen, which is then started from the
        // intent it fired.
        list.performItemClick(null, 0, 0);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, nextStarted(help)).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_contacts)).setText(contact);
        ((EditText) screen.findViewById(R.id.feedback_content)).setText(content);
        screen.findViewById(R.id.feedback_send).performClick();
        return screen;
    }

    /** The service desk answers on the stand-in server. */
    private void reply(long id, String content) throws Exception {
        // The admin reply route answers a question by its server id.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/admin/feedback/" + id + "/reply").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The content is put into the JSON text unescaped, so it must not contain a quote or a
            // backslash.
            out.write(("{\"content\":\"" + content + "\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    private static View dot(ListView list, int position) {
        // Each call builds a fresh row from the adapter, so the dot shows the adapter's state at
        // the time of the call.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.item_setting_head_point);
    }

    @Test
    public void questionIsSentWithContactAndAnsweredWithUnreadDot() throws Exception {
        register("13800001511", "secret1");
        FeedBackActivity screen = ask("me@example.com", "The scale shows 0");
        waitFor(screen::isFinishing);
        FeedbackEntity sent = mine().get(0);
        assertEquals("The scale shows 0", sent.getContent());
        // The contact must reach the server along with the question.
        assertTrue(serverField("feedbacks").contains("contact=me@example.com"));

        reply(sent.getId(), "Change the batteries");
        final boolean[] fetched = new boolean[1];
        // The fetch pulls the reply into local data. A status is ignored, so only a result ends
        // the wait.
        new AccountPresenter(app).loadFeedbacks(null, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                fetched[0] = true;
            }

            @Override
            public void onStatus(String msg, int code) {
            }
        });
        waitFor(() -> fetched[0]);
        ActivityController<FeedbackAndHelpActivity> help = Robolectric.buildActivity(FeedbackAndHelpActivity.class).setup();
        ListView menu = help.get().findViewById(R.id.setting_listview);
        // Row 2 of the help menu leads to the questions and shows the unread dot once a reply
        // exists.
        assertEquals(View.VISIBLE, dot(menu, 2).getVisibility());

        menu.performItemClick(null, 2, 2);
        ActivityController<MyQuestionActivity> questions = Robolectric.buildActivity(MyQuestionActivity.class, nextStarted(help.get())).setup();
        ListView list = questions.get().findViewById(R.id.my_question_list);
        // The list ends with a footer, so more than one row means at least one question has
        // loaded.
        waitFor(() -> list.getAdapter().getCount() > 1);
        View row = list.getAdapter().getView(0, null, list);
        // Each shown text ends with a |, so matching the | checks the whole text and not just its
        // beginning.
        assertTrue(texts(row), texts(row).contains("The scale shows 0|") && texts(row).contains("Change the batteries|"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.my_question_point).getVisibility());

        // Leaving the question list and then resuming the help screen must clear the dot, since
        // the reply has now been seen.
        questions.pause();
        help.pause().resume();
        assertEquals(View.INVISIBLE, dot(menu, 2).getVisibility());
    }

    @Test
    public void questionsGoneFromTheServerAreNoLongerListed() throws Exception {
        register("13800001513", "secret1");
        FeedBackActivity screen = ask("", "Where is the manual");
        waitFor(screen::isFinishing);
        java.lang.reflect.Field feedbacks = standin.server.StandInServer.class.getDeclaredField("feedbacks");
        feedbacks.setAccessible(true);
        synchronized (server) {
            ((List<?>) feedbacks.get(server)).clear();
        }
        assertEquals(1, mine().size());
        MyQuestionActivity questions = Robolectric.buildActivity(MyQuestionActivity.class).setup().get();
        ListView list = questions.findViewById(R.id.my_question_list);
        // The list is built from the server's answer, so the locally stored question is no longer
        // shown.
        waitFor(() -> list.getAdapter().getCount() == 1); // the footer only
    }

    @Test
    public void emptyQuestionIsNotSent() {
        register("13800001512", "secret1");
        FeedBackActivity screen = ask("", "");
        // An empty question only shows the tip toast and keeps the screen open.
        assertEquals(app.getString(R.string.settingFeedBackTip), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
