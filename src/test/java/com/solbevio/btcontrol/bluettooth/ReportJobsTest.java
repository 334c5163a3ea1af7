/*
 * Robolectric tests of the weigh history on the home screen and on the report screen. Before each
 * test, member() registers an account and adds a child, and record() takes its role and account
 * ids from that child. Records are put on the server through putMeasureData, and stored() also
 * saves them locally with their server id. The tests then read the home list's adapter, build and
 * click its rows, and step through, share and delete records in ReportActivity, polling each
 * asynchronous outcome with waitFor.
 */
package com.solbevio.btcontrol.bluettooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbevio.btcontrol.adapter.WeighHistoryAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.dialog.ShareDialog;
import com.solbevio.btcontrol.helper.UpgradeChecker;
import com.solbevio.btcontrol.homePage.HomePageFragment;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;

public class ReportJobsTest extends AppTestCase {
    /**
     * One day in milliseconds.
     */
    static final long DAY = 86400000L;
    RoleInfo child;
    /**
     * Fixed when the test instance is created, so every timestamp within one test is relative to
     * the same instant.
     */
    long now = System.currentTimeMillis();

    @Before
    public void member() {
        register("13800000031", "secret1");
        ScaleJobsTest.addChild();
        // The child added above must be the current role by now, because every record uses this
        // role's ids.
        child = AccountManager.getInstance(app).getCurrentRole();
    }

    @Test
    public void historyLoadsMoreFromTheServer() {
        for (int i = 1; i <= 12; i++) {
            // Twelve records spaced one hour apart, 1h to 12h old, weighing 3.1 kg (i=1) up to 4.2
            // kg (i=12).
            put(record(now - i * 3600000L, 3 + i / 10f));
        }
        NewMainActivity main = home();
        WeighHistoryAdapter history = history(main);
        // The first page shows ten of the twelve, and onLoadMore fetches the remaining two.
        waitFor(() -> history.getCount() == 10);
        // Assumes the home fragment is the first fragment the activity holds.
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
        home.onLoadMore();
        waitFor(() -> history.getCount() == 12);
    }

    @Test
    public void historyAfterTheLoadingSyncShowsEachRecordOnce() {
        for (int i = 1; i <= 12; i++) {
            put(record(now - i * 3600000L, 3 + i / 10f));
        }
        com.solbevio.btcontrol.LoadingActivity loading = Robolectric.buildActivity(com.solbevio.btcontrol.LoadingActivity.class).setup().get();
        // The loading screen has finished its startup work once it has started its next activity.
        waitFor(() -> nextStarted(loading) != null);
        NewMainActivity main = home();
        WeighHistoryAdapter history = history(main);
        waitFor(() -> history.getCount() == 10);
        HomePageFragment home = (HomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
        home.onLoadMore();
        // The second load below reaches the end of the data, and the footer then shows
        // reportLastData. The final count of exactly 12 proves the loading sync and paging added
        // no duplicates.
        waitFor(() -> history.getCount() >= 12);
        home.onLoadMore();
        String last = app.getString(R.string.reportLastData);
        // The footer view is read by reflection from the list's footerView field.
        View footer = ReflectionHelpers.getField(main.findViewById(R.id.homepage_list), "footerView");
        waitFor(() -> texts(footer).contains(last));
        assertEquals(12, history.getCount());
    }

    @Test
    public void historyDeletesOnlyWithinSevenDays() {
        // One record is a day old and the other is eight days old.
        WeighEntity recent = stored(now - DAY, 3.3f), old = stored(now - 8 * DAY, 3.1f);
        NewMainActivity main = home();
        WeighHistoryAdapter history = history(main);
        waitFor(() -> history.getCount() == 2);
        // The list is newest first, so row 1 is the eight-day-old record. Its delete is refused
        // with a toast and the count stays at 2.
        row(history, 1).findViewById(R.id.item_swipe_delete).performClick();
        assertEquals(app.getString(R.string.reportUnDelete), ShadowToast.getTextOfLatestToast());
        assertEquals(2, history.getCount());
        row(history, 0).findViewById(R.id.item_swipe_delete).performClick();
        // After the recent record is deleted, the old one moves up to index 0. The local copy
        // disappears later, so the test waits for it.
        assertEquals(old.getMeasure_ts(), history.getItemData(0).getMeasure_ts());
        waitFor(() -> RoleWeighDao.getInstance(app).findByIdAndRole(child.getId(), recent.getId()) == null);
    }

    @Test
    public void deletingTheFirstRecordOfADayMovesTheDateToTheNext() {
        // Noon two days before today. The record at 11:00 that day falls on the same date, so only
        // the first row of that day shows the date.
        long noon = DateUtil.parseTime(DateUtil.addDays(DateUtil.getToday(), -2) + " 12:00", "yyyy-MM-dd HH:mm");
        stored(now - 60000, 3.3f);
        stored(noon, 3.2f);
        stored(noon - 3600000L, 3.1f);
        NewMainActivity main = home();
        WeighHistoryAdapter history = history(main);
        waitFor(() -> history.getCount() == 3);
        assertEquals(View.GONE, row(history, 2).findViewById(R.id.home_time).getVisibility());
        row(history, 1).findViewById(R.id.item_swipe_delete).performClick();
        assertEquals(3.1f, ((WeighEntity) history.getItemData(1)).getWeight(), 0.001f);
        // Once noon is deleted, the 11:00 record becomes row 1 and now shows the date itself.
        assertEquals(View.VISIBLE, row(history, 1).findViewById(R.id.home_time).getVisibility());
    }

    @Test
    public void reportFromHistoryStepsSharesAndDeletes() {
        // Records three, two and one days old. The test opens the middle one from row 1, using the
        // intent the home screen started.
        WeighEntity older = stored(now - 3 * DAY, 3.1f), shown = stored(now - 2 * DAY, 3.2f), newer = stored(now - DAY, 3.3f);
        NewMainActivity main = home();
        WeighHistoryAdapter history = history(main);
        waitFor(() -> history.getCount() == 3);
        row(history, 1).findViewById(R.id.swipe_view).performClick();
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, nextStarted(main)).setup().get();
        assertEquals(date(report, shown), text(report, R.id.report_date));
        String tip = text(report, R.id.report_baby_tip);
        assertTrue(tip, tip.matches("Baby Weight \\(below normal\\)。Normal ranges: weight [0-9.~]+kg, height [0-9.~]+cm, head size [0-9.~]+cm。"));
        // Left steps to the older record. Right is pressed twice to get back past the middle one
        // to the newer.
        report.findViewById(R.id.report_left).performClick();
        assertEquals(date(report, older), text(report, R.id.report_date));
        report.findViewById(R.id.report_right).performClick();
        report.findViewById(R.id.report_right).performClick();
        assertEquals(date(report, newer), text(report, R.id.report_date));

        report.findViewById(R.id.report_share).performClick();
        // The share dialog's static instance and its popup are read by reflection, so the grid
        // item at position 3 can be clicked.
        ShareDialog share = ReflectionHelpers.getStaticField(ShareDialog.class, "instance");
        PopupWindow sheet = ReflectionHelpers.getField(share, "popupWindow");
        ((GridView) sheet.getContentView().findViewById(R.id.share_gridview)).performItemClick(null, 3, 3);
        waitFor(() -> app.getString(R.string.share_completed).equals(ShadowToast.getTextOfLatestToast()));

        report.findViewById(R.id.report_delete).performClick();
        // Confirming in the tip dialog finishes the report and removes the record currently shown,
        // which is the newer one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sure).performClick();
        assertTrue(report.isFinishing());
        waitFor(() -> RoleWeighDao.getInstance(app).findByIdAndRole(child.getId(), newer.getId()) == null);
    }

    @Test
    public void recordOlderThanSevenDaysIsNotDeletedFromTheReport() {
        WeighEntity old = stored(now - 8 * DAY, 3.1f);
        // Opens the report directly with the record in the "PutBase" extra. Deleting an
        // eight-day-old record is refused and the screen stays open.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app, ReportActivity.class).putExtra("PutBase", old)).setup().get();
        report.findViewById(R.id.report_delete).performClick();
        assertEquals(app.getString(R.string.reportUnDelete), ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }

    /** The home screen, after its delayed first refresh of the list. */
    private static NewMainActivity home() {
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        // Advances the main looper by one second so tasks posted with delays up to that run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static WeighHistoryAdapter history(NewMainActivity main) {
        // The list wraps its adapter in a HeaderViewListAdapter for its footer, so the history
        // adapter is unwrapped.
        return (WeighHistoryAdapter) ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.homepage_list)).getAdapter()).getWrappedAdapter();
    }

    private static View row(WeighHistoryAdapter history, int position) {
        // A null convertView builds a fresh row on each call, so a row fetched after a delete
        // reflects the current data.
        return history.getView(position, null, new FrameLayout(RuntimeEnvironment.getApplication()));
    }

    private static String text(ReportActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String date(ReportActivity a, WeighEntity e) {
        // Formats with the same reportDateFormat the report screen uses, so the dates compare
        // equal.
        return DateUtil.formatTime(e.getMeasure_ts(), a.getString(R.string.reportDateFormat));
    }

    /** A record weighed and uploaded earlier: on the server and stored with its server id. */
    WeighEntity stored(long ts, float kg) {
        WeighEntity e = put(record(ts, kg));
        // Saved after put, so the local copy carries the server id.
        RoleWeighDao.getInstance(app).save(e);
        return e;
    }

    WeighEntity record(long ts, float kg) {
        WeighEntity e = new WeighEntity();
        e.setRole_id(child.getId());
        e.setAccount_id(child.getAccount_id());
        e.setMeasure_ts(ts);
        e.setWeight(kg);
        return e;
    }

    /** Puts a record on the server, as this account's other phone would; its id is copied back. */
    WeighEntity put(WeighEntity e) {
        ArrayList<PutBase> list = new ArrayList<>(Arrays.asList(e));
        // A one-element array, because the callback cannot assign a local variable.
        boolean[] done = new boolean[1];
        new UpgradeChecker(app).putMeasureData(list, new ApiClient.Callback() {
            public void onResult(Object o) {
                // Converts the response to a PutBase array and copies the first element's id back
                // onto the record.
                e.setId(JsonUtil.objectToClass(o, PutBase[].class)[0].getId());
                done[0] = true;
            }

            public void onStatus(String s, int c) {
                // A status callback also ends the wait, and the record's id is then left as it
                // was.
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return e;
    }
}
