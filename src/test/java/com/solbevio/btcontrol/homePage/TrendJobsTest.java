/*
 * Covers the trend tab end to end. A child member is created through RoleManager, weighings are
 * saved locally, and one more is synced through WeighDataManager. The trend tab is then opened,
 * and the test checks the chart's data, labels, hint dialogs, member switching, day detail and
 * year paging. Asynchronous loading is awaited with waitFor, mostly on the chart's point count,
 * and private chart fields are read by reflection. The birthday field is shared state: child()
 * sets it and weigh() counts measurement days from it, so weighings always date from the member
 * created last.
 */
package com.solbevio.btcontrol.homePage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solbevio.btcontrol.InitActivity;
import com.solbevio.btcontrol.account.factory.RoleManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.bluettooth.WeighDataManager;
import com.solbevio.btcontrol.trend.TrendDetalisActivity;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.StandardPoint;
import com.solbevio.mode.weigh.TrendXText;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.testsupport.AppTestCase;
import com.solbevio.view.trend.ChildTrendView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrendJobsTest extends AppTestCase {

    /**
     * Overwritten by every child() call; weigh() and the date assertions count from it.
     */
    private String birthday;

    /** A member born the given months ago, created through the app's RoleManager. */
    private RoleInfo child(String name, int sex, int months) {
        // The birthday is today minus the given months, formatted yyyy-MM-dd.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.MONTH, -months);
        birthday = DateUtil.formatTime(born.getTimeInMillis(), "yyyy-MM-dd");
        RoleInfo role = RoleManager.createDefaultRole(sex);
        role.setNickname(name);
        role.setBirthday(birthday);
        // The one-element array lets the anonymous callback hand back the saved role, and the test
        // waits until it is filled. onStatus ignores messages, so a failed save shows only as that
        // wait not being met.
        RoleInfo[] made = new RoleInfo[1];
        new RoleManager(Robolectric.buildActivity(Activity.class).setup().get()).updateRole(role, null, new ApiClient.Callback() {
            @Override
            public void onResult(Object result) {
                made[0] = (RoleInfo) result;
            }

            @Override
            public void onStatus(String msg, int code) {
            }
        });
        waitFor(() -> made[0] != null);
        return made[0];
    }

    /**
     * The measurement time is 10:00 on the day that lies `day` days after the shared birthday, so
     * weigh(boy, 60, ...) is 10:00 on day 60. Every record is typed "weight".
     */
    private WeighEntity weigh(RoleInfo role, int day, float kg, float cm, float hc) {
        WeighEntity e = new WeighEntity();
        e.setAccount_id(role.getAccount_id());
        e.setRole_id(role.getId());
        e.setMeasure_ts(DateUtil.parseTime(DateUtil.addDays(birthday, day), "yyyy-MM-dd") + 10 * 3600000L);
        e.setWeight(kg);
        e.setHeight(cm);
        e.setHc(hc);
        e.setMtype("weight");
        return e;
    }

    /** A boy with weighings on this phone and one kept only on the server. */
    private RoleInfo childWithWeighings() {
        // Registering first gives the account id that the created role and every weighing carry.
        register("13800000031", "secret1");
        RoleInfo boy = child("Tom", 1, 5);
        RoleWeighDao.getInstance(app).save(weigh(boy, 30, 4.5f, 55f, 38f));
        RoleWeighDao.getInstance(app).save(weigh(boy, 60, 6.0f, 58f, 39f));
        // Same day as the 6.0 kg record but eight hours later, at 18:00, with zero height and head
        // size. The weight average for day 60 becomes 6.2, while the height average for that day
        // stays 58.
        WeighEntity evening = weigh(boy, 60, 6.4f, 0f, 0f);
        evening.setMeasure_ts(evening.getMeasure_ts() + 8 * 3600000L);
        RoleWeighDao.getInstance(app).save(evening);
        // The day-90 record goes through syncRecords rather than the DAO. Waiting for a non-zero
        // id ensures it is stored before the tab opens.
        ArrayList<PutBase> remote = new ArrayList<>();
        remote.add(weigh(boy, 90, 9.9f, 61f, 40f));
        new WeighDataManager(Robolectric.buildActivity(Activity.class).setup().get()).syncRecords(remote);
        waitFor(() -> remote.get(0).getId() != 0);
        return boy;
    }

    /** Starts the app (which copies the standards database) and opens the trend tab. */
    private TrendFragment openTrends() {
        // The looper is idled after the tab click so the fragment transaction has run. The loop
        // returns the last TrendFragment found, or null if none was added.
        Robolectric.buildActivity(InitActivity.class).setup();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.trend_rb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TrendFragment trend = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TrendFragment) {
                trend = (TrendFragment) f;
            }
        }
        return trend;
    }

    private static ChildTrendView chart(TrendFragment trend) {
        return (ChildTrendView) trend.getView().findViewById(R.id.childTrendView);
    }

    /**
     * Returning -1 separates data not yet set from an empty list, so a wait for zero or three
     * points cannot pass early.
     */
    private static int points(ChildTrendView chart) {
        return chart.getReportData() == null ? -1 : chart.getReportData().size();
    }

    private static String text(TrendFragment trend, int id) {
        // texts() output is joined by "|", as the detail rows below show; removing the separators
        // lets a single field compare as plain text.
        return texts(trend.getView().findViewById(id)).replace("|", "");
    }

    @Test
    public void trendTabDrawsDailyPointsAgainstTheStandards() {
        childWithWeighings();
        TrendFragment trend = openTrends();
        ChildTrendView chart = chart(trend);
        // One point per measured day: days 30, 60 and 90.
        waitFor(() -> points(chart) == 3);
        // day averages: 4.5 normal, (6.0+6.4)/2 = 6.2 normal, 9.9 above +2 at three months
        assertEquals(6.2f, chart.getReportData().get(1).getAvgWeight(), 0.001f);
        // A point's position is its day offset from birth, 60 for the second point.
        assertEquals(60, chart.getReportData().get(1).getPosition());
        assertEquals("Tom-" + app.getString(R.string.trend), text(trend, R.id.userName));
        // These counts match the bands in the comment above: two normal days and one day above +2.
        assertEquals("2", text(trend, R.id.statusText3));
        assertEquals("1", text(trend, R.id.statusText5));
        assertEquals(app.getString(R.string.trendCurrWeight), text(trend, R.id.currTypeName));
        // Laying out at a fixed 720x900 and drawing into a bitmap only checks that rendering
        // completes without an exception.
        Bitmap bitmap = Bitmap.createBitmap(720, 900, Bitmap.Config.ARGB_8888);
        chart.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 900);
        chart.draw(new Canvas(bitmap));
    }

    @Test
    public void measureButtonsSwitchTheChartAndTheHintPopupFollows() {
        childWithWeighings();
        TrendFragment trend = openTrends();
        ChildTrendView chart = chart(trend);
        waitFor(() -> points(chart) == 3);
        // The hint dialog's text follows the current measure: the weight hint here, the height
        // hint after switching.
        trend.getView().findViewById(R.id.popLayout).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(texts(hint.getWindow().getDecorView()).contains(app.getString(R.string.trendChildPopWeightHint1)));
        hint.findViewById(R.id.cancelImg).performClick();
        assertFalse(hint.isShowing());

        trend.getView().findViewById(R.id.heightBto).performClick();
        // On the height chart, day 60 averages to 58, so the evening record's zero height is left
        // out of the average.
        waitFor(() -> points(chart) == 3 && chart.getReportData().get(1).getAvgWeight() == 58f);
        assertEquals(app.getString(R.string.trendCurrHeight), text(trend, R.id.currTypeName));
        assertEquals(app.getResources().getColor(R.color.height_color),
                ((ColorDrawable) trend.getView().findViewById(R.id.bgLayout).getBackground()).getColor());
        trend.getView().findViewById(R.id.popLayout).performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app.getString(R.string.trendChildPopHeightHint1)));

        trend.getView().findViewById(R.id.hcBto).performClick();
        // On the head-size chart, the third point is the synced day-90 record's 40.
        waitFor(() -> points(chart) == 3 && chart.getReportData().get(2).getAvgWeight() == 40f);
        assertEquals(app.getString(R.string.trendCurrHendler), text(trend, R.id.currTypeName));
    }

    @Test
    public void memberListSwitchesTheChartedMember() {
        childWithWeighings();
        // This second member is created last, so birthday now belongs to her; this test uses no
        // dates after this point.
        child("Amy", 2, 5);
        TrendFragment trend = openTrends();
        waitFor(() -> points(chart(trend)) == 3);
        trend.getView().findViewById(R.id.userList).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.user_list);
        // The list order is not assumed: the index of the second member is derived from the first
        // item's name.
        int amy = ((RoleInfo) list.getAdapter().getItem(0)).getNickname().equals("Amy") ? 0 : 1;
        list.performItemClick(null, amy, amy);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals("Amy", AccountManager.getInstance(app).getCurrentRole().getNickname());
        assertEquals("Amy-" + app.getString(R.string.trend), text(trend, R.id.userName));
        // The newly chosen member has no weighings, so the chart data becomes an empty list and
        // the status shows the "- -" placeholder.
        waitFor(() -> chart(trend).getReportData().isEmpty());
        assertEquals("- -", text(trend, R.id.statusText3));
    }

    @Test
    public void tappingTheChartOpensTheDayDetail() {
        childWithWeighings();
        TrendFragment trend = openTrends();
        ChildTrendView chart = chart(trend);
        waitFor(() -> points(chart) == 3);
        // Down and up at the same point, 50 ms apart, make a tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent detail = nextStarted(trend.getActivity());
        // Other started screens are skipped until the day-detail intent appears.
        while (!detail.getComponent().getClassName().equals(TrendDetalisActivity.class.getName())) {
            detail = nextStarted(trend.getActivity());
        }
        // the day of the last point, the weighing fetched from the server
        assertEquals(DateUtil.convertFormat(DateUtil.addDays(birthday, 90), "yyyy-MM-dd", "yyyyMMdd"), detail.getStringExtra("dateStr"));

        // The same intent is reused with its date switched to day 60, the day with two weighings,
        // so the order of the rows can be checked.
        detail.putExtra("dateStr", DateUtil.convertFormat(DateUtil.addDays(birthday, 60), "yyyy-MM-dd", "yyyyMMdd"));
        TrendDetalisActivity day = Robolectric.buildActivity(TrendDetalisActivity.class, detail).setup().get();
        ListView list = day.findViewById(R.id.listview);
        // One header row plus the two weighings from day 60.
        assertEquals(3, list.getAdapter().getCount());
        String rows = "";
        for (int i = 0; i < 3; i++) {
            rows += texts(list.getAdapter().getView(i, null, list));
        }
        // the day header, then the day's weighings, newest first
        assertTrue(rows, rows.startsWith(DateUtil.convertFormat(DateUtil.addDays(birthday, 60), "yyyy-MM-dd", "MM/dd, EEEE") + "|18:00|6.4"));
        assertTrue(rows, rows.contains("|10:00|6.0"));
    }

    /**
     * True when the chart's private month labels exist and the first label equals month, for
     * example "18" for a window that starts at eighteen months.
     */
    @SuppressWarnings("unchecked")
    private static boolean firstMonthIs(ChildTrendView chart, String month) {
        List<TrendXText> texts = given(chart, "xTexts");
        return texts != null && !texts.isEmpty() && month.equals(texts.get(0).getText());
    }

    /**
     * Reads a private ChildTrendView field by name. The unchecked cast means a wrong type fails
     * only where the result is used, and reflection errors become an AssertionError carrying the
     * cause.
     */
    private static <T> T given(ChildTrendView chart, String field) {
        try {
            Field f = ChildTrendView.class.getDeclaredField(field);
            f.setAccessible(true);
            return (T) f.get(chart);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends down, move and up along y=50, 50 ms apart, then idles the looper so the paging and
     * redraw run. In this test, moving right (100 to 500) pages to an earlier window and moving
     * left pages to a later one.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipingPagesTheYearWindowsWithTheirStandardsAndMonthTexts() {
        register("13800000032", "secret1");
        // Born 30 months ago, so the current window runs from month 18 to today.
        child("Ben", 1, 30);
        TrendFragment trend = openTrends();
        ChildTrendView chart = chart(trend);
        View pages = trend.getView().findViewById(R.id.childScrollLayout);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtil.parseTime(birthday, "yyyy-MM-dd"));
        c.add(Calendar.MONTH, 18);
        String m18 = DateUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd");
        // The label reads start~end, and the first month label confirms the start at month 18.
        assertEquals(m18 + "~" + DateUtil.getToday(), text(trend, R.id.timeText));
        waitFor(() -> firstMonthIs(chart, "18"));

        swipe(pages, 100, 500);
        // One swipe right moves back twelve months, so the labels now start at "06".
        waitFor(() -> firstMonthIs(chart, "06"));
        c.add(Calendar.MONTH, -12);
        assertEquals(DateUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd") + "~" + m18, text(trend, R.id.timeText));
        List<TrendXText> months = given(chart, "xTexts");
        assertEquals("06", months.get(0).getText());
        // Thirteen monthly labels cover months 6 through 18 inclusive, with index 12 being "18".
        assertEquals("18", months.get(12).getText());
        List<StandardPoint> median = given(chart, "pointsZero");
        // The median curve has one point per label. The last point sits at position 360, which is
        // 12 months of 30 each from the window start.
        assertEquals(13, median.size());
        assertEquals(7.93f, median.get(0).getValue(), 0.001f);
        assertEquals(10.94f, median.get(12).getValue(), 0.001f);
        assertEquals(360, median.get(12).getPosition());

        // The next swipe reaches the window that starts on the birthday, and one more swipe is
        // refused with the invalid-operation toast.
        swipe(pages, 100, 500);
        assertEquals(birthday, text(trend, R.id.timeText).substring(0, 10));
        swipe(pages, 100, 500);
        assertEquals(app.getString(R.string.invalidOperation), ShadowToast.getTextOfLatestToast());
        // One swipe left from the birth window gives a start twelve months after birth, so c moves
        // from month 6 to month 12.
        swipe(pages, 500, 100);
        c.add(Calendar.MONTH, 6);
        assertEquals(DateUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd"), text(trend, R.id.timeText).substring(0, 10));
    }
}
