/*
 * Drives the push receiver and the account's push setup end to end against the app and its test
 * server. Each test either logs in an account with one member or stays logged out. It then hands
 * JPushReceiver a broadcast through receive, which first empties Robolectric's queue of started
 * activities so that the intent returned is the one the receiver itself started. The tests check
 * the alias and tags written at login, that logout stops push, which custom messages reach
 * PushInfoDao and the unread flag, and which screen an opened notification leads to.
 */
package com.solbevio.btcontrol.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solbevio.btcontrol.account.LogonActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.btcontrol.wikipedia.ArticleJobsTest;
import com.solbevio.btcontrol.wikipedia.WikipediaDetalisActivity;
import com.solbevio.btcontrol.wikipedia.WikipediaWebCommentActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.dao.PushInfoDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.mode.push.PushInfo;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

public class PushJobsTest extends AppTestCase {

    private static final String PHONE = "13800000142";

    /**
     * Login writes the alias and tag set into these private preferences, and the tests read them
     * back from here.
     */
    private SharedPreferences pushClient() {
        return app.getSharedPreferences("push_client", Context.MODE_PRIVATE);
    }

    /**
     * Logging out and in again after addMember makes the new member current, which the later
     * checks on "sex_2" and on a stored sex of 2 rely on.
     */
    private void logInWithMember() {
        register(PHONE, "secret1");
        ArticleJobsTest.addMember(app);
        AccountPresenter.logout(app);
        login(PHONE, "secret1");
    }

    /** What the receiver starts for the broadcast; screens started before it are passed over. */
    private Intent receive(String action, String json) {
        // getNextStartedActivity removes the intent it returns, so this loop drains every screen
        // started earlier; without it the call after onReceive could return one of those instead.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        new JPushReceiver().onReceive(app, new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, json));
        // Null when the receiver started no screen.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void logInSetsAliasAndTagsAndLogOutStopsPush() {
        logInWithMember();
        // The tag set is written after login returns, so the test polls for it before reading the
        // alias and tags.
        waitFor(() -> pushClient().contains("tags"));
        assertEquals("cuid_35_" + PHONE, pushClient().getString("alias", null));
        Set<String> tags = pushClient().getStringSet("tags", null);
        // sex_2 matches the sex addMember gives the member, and the testing tag carries the port
        // ApiClient uses.
        assertTrue(tags.toString(), tags.contains("companyid_35") && tags.contains("platform_android") && tags.contains("sex_2")
                && tags.contains("testing_" + ApiClient.getApiPort()));
        assertFalse(JPushInterface.isPushStopped(app));

        // Push was running just before this logout, so the stopped state comes from logout itself.
        AccountPresenter.logout(app);
        assertTrue(JPushInterface.isPushStopped(app));
    }

    @Test
    public void customMessageIsStoredAndMarksUnreadUnlessPreview() {
        logInWithMember();
        // A message marked preview is neither stored nor allowed to set the unread flag; -1 is the
        // default given to getInt, so it shows the key was never written.
        receive(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"id\":9,\"uri\":\"9.html\",\"title\":\"News\",\"preview\":true}");
        assertNull(PushInfoDao.getInstance(app).findById(9));
        assertEquals(-1, app.getSharedPreferences("solbevio", Context.MODE_PRIVATE).getInt("cur_push_state", -1));

        // The same id without preview is stored with the member's sex of 2, and cur_push_state is
        // written as 0.
        receive(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"id\":9,\"uri\":\"9.html\",\"title\":\"News\",\"categories\":1,\"ts\":1000}");
        PushInfo stored = PushInfoDao.getInstance(app).findById(9);
        assertEquals("News", stored.getTitle());
        assertEquals(2, stored.getSex());
        assertEquals(0, app.getSharedPreferences("solbevio", Context.MODE_PRIVATE).getInt("cur_push_state", -1));

        server.stop(); // the article list of its category shows it from the store
        WikipediaDetalisActivity list = Robolectric.buildActivity(WikipediaDetalisActivity.class,
                new Intent(app, WikipediaDetalisActivity.class).putExtra("id", 1).putExtra("title", "Pregnancy")).setup().get();
        assertTrue(texts(list.findViewById(R.id.listview)).contains("News|"));
    }

    @Test
    public void openedNotificationLeadsToLogOnMainScreenOrArticle() {
        String json = "{\"id\":1,\"uri\":\"1.html\",\"title\":\"Weighing during pregnancy\"}";
        // Before any login, opening a notification leads to LogonActivity.
        Intent logon = receive(JPushInterface.ACTION_NOTIFICATION_OPENED, json);
        assertEquals(LogonActivity.class.getName(), logon.getComponent().getClassName());

        logInWithMember();
        Intent main = receive(JPushInterface.ACTION_NOTIFICATION_OPENED, json);
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        // Creating the main screen from that intent makes it start further screens; the loop below
        // skips them until the article screen for message 1 appears.
        NewMainActivity screen = Robolectric.buildActivity(NewMainActivity.class, main).setup().get();
        Intent article = nextStarted(screen);
        while (article != null && !article.getComponent().getClassName().equals(WikipediaWebCommentActivity.class.getName())) {
            article = nextStarted(screen);
        }
        assertEquals(WikipediaWebCommentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, ((PushInfo) article.getParcelableExtra("push")).getId());

        // Once the main screen has been created, the same broadcast opens the article directly,
        // carrying the message's uri.
        Intent running = receive(JPushInterface.ACTION_NOTIFICATION_OPENED, json);
        assertEquals(WikipediaWebCommentActivity.class.getName(), running.getComponent().getClassName());
        assertEquals("1.html", ((PushInfo) running.getParcelableExtra("push")).getUri());
        // The main screen built above schedules delayed home tab reloads, which must finish before
        // the next test.
        ArticleJobsTest.settle();
    }
}
