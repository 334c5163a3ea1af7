/*
 * Exercises the article screens against the test server: the portal tab of NewMainActivity, the
 * article list WikipediaDetalisActivity with its PushInfoDao cache, the article page
 * WikipediaWebCommentActivity with likes and paged comments, and the help and about pages. Screens
 * are built with Robolectric, and the tests poll with waitFor for server replies. fetch reads a
 * loaded url straight from the server to check which page a WebView was given. addMember and
 * settle are public so that PushJobsTest can reuse them.
 */
package com.solbevio.btcontrol.wikipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbevio.btcontrol.WebBrowerActivity;
import com.solbevio.btcontrol.account.AboutActivity;
import com.solbevio.btcontrol.account.factory.AccountPresenter;
import com.solbevio.btcontrol.adapter.CommentAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.feedback.FAQActivity;
import com.solbevio.btcontrol.feedback.FeedbackAndHelpActivity;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.btcontrol.helper.WikipediaJsBridge;
import com.solbevio.btcontrol.homePage.ActiveFragment;
import com.solbevio.btcontrol.homePage.HomePageFragment;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.btcontrol.mine.LiencesActivity;
import com.solbevio.code.dao.PushInfoDao;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.push.PushInfo;
import com.solbevio.testsupport.AppTestCase;
import com.solbevio.view.scroll.RefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class ArticleJobsTest extends AppTestCase {

    private static final String PHONE = "13800000141";

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The page that the stand-in server serves at the url. */
    private static String fetch(String url) throws Exception {
        // The "\\A" delimiter matches only at the start of input, so next returns the whole page;
        // an empty page would make next throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }

    private static String loaded(Activity activity, int webViewId) {
        // Reads from the WebView's shadow the last url that the screen's WebView was asked to
        // load.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    private static Fragment shown(NewMainActivity main) {
        // Returns the first visible fragment of the main screen, or null while none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Adds the account's first member on the server, as the member screens do. */
    public static void addMember(Application app) {
        boolean[] done = new boolean[1];
        RoleInfo role = new RoleInfo();
        role.setNickname("Mum");
        role.setHeight(165);
        role.setSex(2);
        role.setBirthday("1990-01-01");
        // The wait on done[0] ensures the member exists on the server before the caller logs in
        // again.
        new UpgradeChecker(app).updateRole(role, null, succeeding(done, 0));
        waitFor(() -> done[0]);
    }

    /**
     * Lets the home tab's delayed reloads (a timer thread, 300 ms, scheduled again as the tab
     * updates) land in this test, not in the next one.
     */
    public static void settle() {
        // Each round lasts just over 400 ms, longer than the 300 ms delay, so a reload that
        // reschedules itself twice still runs within the three rounds, at least 1.2 s in all.
        for (int i = 0; i < 3; i++) {
            long end = System.currentTimeMillis() + 400;
            // waitFor serves as a pause here, because its condition becomes true only after the
            // deadline.
            waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    /** A registered account with its first member, logged in again so that the member is current. */
    private void registerWithMember() {
        register(PHONE, "secret1");
        addMember(app);
        AccountPresenter.logout(app);
        login(PHONE, "secret1");
    }

    private static CommentAdapter comments(ListView list) {
        // The cast shows the list's adapter is a HeaderViewListAdapter, so the CommentAdapter is
        // unwrapped from it.
        return (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static PushInfo article(int id) {
        // Only id and uri are set, with the uri as id plus ".html", the name that also appears in
        // the article url /v2/article/1.html.
        PushInfo info = new PushInfo();
        info.setId(id);
        info.setUri(id + ".html");
        return info;
    }

    @Test
    public void guestIsAskedToLogInForPortalTab() {
        // A visitor can open the main screen, but the portal tab asks for login in a dialog and
        // the home tab stays shown.
        AccountPresenter.loginAsVisitor(app);
        NewMainActivity guest = open(NewMainActivity.class, null);
        guest.findViewById(R.id.active_rb).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(guest) instanceof HomePageFragment);
        // The home tab built here schedules delayed reloads, so the test lets them finish.
        settle();
    }

    @Test
    public void portalTabShowsPortalWhoseBridgeOpensArticleList() throws Exception {
        registerWithMember();
        NewMainActivity main = open(NewMainActivity.class, null);
        main.findViewById(R.id.active_rb).performClick();
        // The tab switch completes later, so the test waits until the portal fragment is the
        // visible one.
        waitFor(() -> shown(main) instanceof ActiveFragment);
        WebView web = (WebView) shown(main).getView().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The portal is loaded from the test server under /ScaleOfficial/service/, and its content
        // is checked by fetching the same url.
        assertTrue(url, url.startsWith(server.getUrl() + "/ScaleOfficial/service/"));
        assertTrue(fetch(url).contains("Activities"));

        ((WikipediaJsBridge) shadowOf(web).getJavascriptInterface("service")).startServiceDetalisActivity(1, "Pregnancy");
        // The bridge call above, made directly as the page's script would, must start the list
        // screen with the id and title it was given.
        Intent list = nextStarted(main);
        assertEquals(WikipediaDetalisActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("id", -1));
        assertEquals("Pregnancy", list.getStringExtra("title"));
        settle();
    }

    @Test
    public void articleListComesFromServerThenFromCacheAndOpensArticle() {
        register(PHONE, "secret1");
        Intent intent = new Intent(app, WikipediaDetalisActivity.class).putExtra("id", 1).putExtra("title", "Pregnancy");
        WikipediaDetalisActivity page = open(WikipediaDetalisActivity.class, intent);
        ListView list = page.findViewById(R.id.listview);
        // The list arrives from the server asynchronously; it must hold both expected articles,
        // and "Sleep and growth" must be absent.
        waitFor(() -> texts(list).contains("Healthy weight for adults|"));
        assertTrue(texts(list).contains("Weighing during pregnancy|"));
        assertFalse(texts(list).contains("Sleep and growth"));
        // Article 3 has been saved to PushInfoDao while the list loaded, which the offline
        // reopening below relies on.
        assertEquals("Healthy weight for adults", PushInfoDao.getInstance(app).findById(3).getTitle());

        server.stop();
        // With the server stopped, a new screen shows the cached rows at once, without waiting.
        WikipediaDetalisActivity offline = open(WikipediaDetalisActivity.class, intent);
        ListView cached = offline.findViewById(R.id.listview);
        assertTrue(texts(cached).contains("Healthy weight for adults|"));
        // The first row is article 3, and its click opens the article page with that PushInfo.
        cached.performItemClick(cached.getChildAt(0), 0, 0);
        Intent next = nextStarted(offline);
        assertEquals(WikipediaWebCommentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((PushInfo) next.getParcelableExtra("push")).getId());
    }

    @Test
    public void articleListEndsLoadingWhenItsRequestFailsOrDeviceIsOffline() {
        register(PHONE, "secret1");
        Intent intent = new Intent(app, WikipediaDetalisActivity.class).putExtra("id", 1).putExtra("title", "Pregnancy");
        WikipediaDetalisActivity page = open(WikipediaDetalisActivity.class, intent);
        RefreshListView list = page.findViewById(R.id.listview);
        waitFor(() -> texts(list).contains("Healthy weight for adults|"));
        server.stop();
        list.setLoading(true); // as a pull past the last row does, before it asks for more
        // onLoadMore asks the stopped server for the next page; the footer disappearing shows that
        // loading ended despite the failure.
        page.onLoadMore();
        waitFor(() -> list.getFooterViewsCount() == 0);
        intent.putExtra("id", 2);
        // Category 2 is requested from the stopped server, so its first load fails and must still
        // remove the footer.
        RefreshListView failed = open(WikipediaDetalisActivity.class, intent).findViewById(R.id.listview);
        waitFor(() -> failed.getFooterViewsCount() == 0);

        // With no active network, the footer is already gone when setup returns, with no wait.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RefreshListView offline = open(WikipediaDetalisActivity.class, intent).findViewById(R.id.listview);
        assertEquals(0, offline.getFooterViewsCount());
    }

    /** Posts a comment on the article through the server, as a reader does, and waits for it. */
    private void postComment(int articleId, String text) {
        boolean[] posted = new boolean[1];
        new UpgradeChecker(app).updateComment(articleId, text, succeeding(posted, 0));
        waitFor(() -> posted[0]);
    }

    @Test
    public void articleShowsPageCountsLikesAndPagesOfComments() {
        register(PHONE, "secret1");
        // 21 comments are one more than the first page of 20 that the test sees, so a second page
        // is needed.
        for (int i = 0; i < 21; i++) {
            postComment(1, "comment " + i);
        }
        // The article is stored before the screen opens, and the like checks below read its nlikes
        // from PushInfoDao.
        PushInfoDao.getInstance(app).insert(article(1));
        WikipediaWebCommentActivity page = open(WikipediaWebCommentActivity.class,
                new Intent(app, WikipediaWebCommentActivity.class).putExtra("push", article(1)));
        TextView like = page.findViewById(R.id.find_web_lick);
        TextView comments = page.findViewById(R.id.find_web_comment);
        ListView list = page.findViewById(R.id.web_list);
        // The list's first row is a WebView loading the article page from /v2/article/ plus the
        // uri.
        assertEquals(server.getUrl() + "/v2/article/1.html", shadowOf((WebView) list.getChildAt(0)).getLastLoadedUrl());
        waitFor(() -> "21".equals(comments.getText().toString()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lick_comment_parent).getVisibility());

        // Comments come newest first, so the first page starts with "comment 20" and holds 20
        // comments.
        waitFor(() -> texts(list).contains("comment 20|"));
        assertEquals(20, comments(list).getCount());
        // Selecting the last row loads the next page, which adds the oldest comment, "comment 0",
        // as item 20.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> comments(list).getCount() == 21);
        assertEquals("comment 0", comments(list).getComment(20).getContent());

        // One like shows 1 and a second click takes it back to 0, and each time PushInfoDao's
        // nlikes follows.
        like.performClick();
        waitFor(() -> "1".equals(like.getText().toString()));
        assertEquals(1, PushInfoDao.getInstance(app).findById(1).getNlikes());
        like.performClick();
        waitFor(() -> "0".equals(like.getText().toString()));
        assertEquals(0, PushInfoDao.getInstance(app).findById(1).getNlikes());
    }

    @Test
    public void articleOpenedOverShownOneShowsOnlyItsOwnComments() {
        register(PHONE, "secret1");
        postComment(1, "on article 1");
        postComment(2, "on article 2");
        ActivityController<WikipediaWebCommentActivity> page = Robolectric.buildActivity(WikipediaWebCommentActivity.class,
                new Intent(app, WikipediaWebCommentActivity.class).putExtra("push", article(1))).setup();
        ListView list = page.get().findViewById(R.id.web_list);
        waitFor(() -> texts(list).contains("on article 1|"));

        // newIntent reuses the same screen for article 2, and its list must drop article 1's
        // comments rather than add to them.
        page.newIntent(new Intent(app, WikipediaWebCommentActivity.class).putExtra("push", article(2)));
        waitFor(() -> texts(list).contains("on article 2|"));
        assertFalse(texts(list).contains("on article 1|"));
    }

    @Test
    public void commentIsPostedButEmptyOneIsNot() {
        register(PHONE, "secret1");
        WikipediaWebCommentActivity page = open(WikipediaWebCommentActivity.class,
                new Intent(app, WikipediaWebCommentActivity.class).putExtra("push", article(2)));
        TextView comments = page.findViewById(R.id.find_web_comment);
        waitFor(() -> "0".equals(comments.getText().toString()));
        comments.performClick();
        // Clicking the comment count opens the popup for writing a comment.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View submit = popup.getContentView().findViewById(R.id.find_web_comment_sumb);

        // Submitting an empty text keeps the popup open and leaves the count at 0.
        submit.performClick();
        waitFor(() -> true);
        assertTrue(popup.isShowing());
        assertEquals("0", comments.getText().toString());

        ((EditText) popup.getContentView().findViewById(R.id.find_web_comment_edit)).setText("Very useful");
        // A non-empty text closes the popup, raises the count and adds the comment to the list.
        submit.performClick();
        waitFor(() -> !popup.isShowing());
        assertEquals("1", comments.getText().toString());
        assertTrue(texts(page.findViewById(R.id.web_list)).contains("Very useful|"));
        // A second comment goes through a new popup and is listed above the first, newest first.
        comments.performClick();
        View second = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) second.findViewById(R.id.find_web_comment_edit)).setText("Thanks");
        second.findViewById(R.id.find_web_comment_sumb).performClick();
        waitFor(() -> "2".equals(comments.getText().toString()));
        String shown = texts(page.findViewById(R.id.web_list));
        assertTrue(shown, shown.indexOf("Thanks|") >= 0 && shown.indexOf("Thanks|") < shown.indexOf("Very useful|"));
        // A freshly opened screen for the same article shows the same count of 2.
        WikipediaWebCommentActivity again = open(WikipediaWebCommentActivity.class,
                new Intent(app, WikipediaWebCommentActivity.class).putExtra("push", article(2)));
        waitFor(() -> "2".equals(((TextView) again.findViewById(R.id.find_web_comment)).getText().toString()));
    }

    @Test
    public void helpListAndAboutScreenOpenTheirPages() throws Exception {
        FeedbackAndHelpActivity help = open(FeedbackAndHelpActivity.class, null);
        ListView rows = help.findViewById(R.id.setting_listview);
        assertTrue(texts(rows).contains(app.getString(R.string.feedbackCommon)));
        // Row 3 of the help list opens FAQActivity, whose WebView page holds the questions and
        // answers.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        FAQActivity faq = open(FAQActivity.class, nextStarted(help));
        assertTrue(fetch(loaded(faq, R.id.webView)).contains("Questions and answers"));

        AboutActivity about = open(AboutActivity.class, null);
        about.findViewById(R.id.about_license).performClick();
        LiencesActivity licence = open(LiencesActivity.class, nextStarted(about));
        String url = loaded(licence, R.id.license);
        // The licence page is loaded from the test server.
        assertTrue(url, url.startsWith(server.getUrl()));
        assertTrue(fetch(url).contains("Licence and privacy"));

        // The website entry opens the in-app browser on a page that contains "Activities", like
        // the portal.
        about.findViewById(R.id.about_website).performClick();
        WebBrowerActivity browser = open(WebBrowerActivity.class, nextStarted(about));
        assertTrue(fetch(loaded(browser, R.id.webView)).contains("Activities"));
    }
}
