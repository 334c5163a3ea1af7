/*
 * Drives the app's custom widgets with synthetic touch events, layout and drawing in a bare
 * Robolectric activity, without the server base class. Each test checks what the widget reports to
 * its listener or exposes afterwards. touch stamps each event with the current uptime and a down
 * time of 0. Tests advance ShadowSystemClock or idle the main looper between steps, because the
 * widgets time gestures from event times or post their updates.
 */
package com.solbevio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.mode.weigh.roleReportData;
import com.solbevio.view.flowLayout.FlowLayout;
import com.solbevio.view.flowLayout.TagAdapter;
import com.solbevio.view.flowLayout.TagFlowLayout;
import com.solbevio.view.scroll.LoadScrollView;
import com.solbevio.view.scroll.SlideBar1;
import com.solbevio.view.text.SwitchTextView;
import com.solbevio.view.trend.CommonTrendView;
import com.solbevio.view.wheel.DatePicker;
import com.solbevio.view.wheel.NumberPicker;
import com.solbevio.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void wheelSettlesOnTheRowItIsDraggedToAndReportsItsValue() {
        // Years 1900 to 2016, starting on 1992.
        NumberPicker years = new NumberPicker(activity, 1900, 2016, 1992);
        final int[] reported = new int[1];
        years.setOnNumberItemSelectedListener(new NumberPicker.OnNumberItemSelectedListener() {
            public void onPickerSettled(ViewGroup picker) {
            }

            public void onPickerValueChanged(ViewGroup picker, int value) {
                reported[0] = value;
            }
        });
        WheelView wheel = (WheelView) years.getChildAt(0);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 300, wheel.getMeasuredHeight());
        // A row is taken as a fifth of the height the wheel chose for itself when given an
        // unspecified height.
        int row = wheel.getMeasuredHeight() / 5;
        touch(wheel, MotionEvent.ACTION_DOWN, 50, 400);
        // A second between events keeps the gesture slow, so the release starts no fling.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Dragging up 2.4 rows moves from 1992 to 0.4 of a row past 1994, so the nearest row,
        // 1994, is where the wheel settles.
        touch(wheel, MotionEvent.ACTION_MOVE, 50, 400 - 2.4f * row);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        touch(wheel, MotionEvent.ACTION_UP, 50, 400 - 2.4f * row);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A single computeScroll, a second after release, brings the settle to its end, and the
        // value is reported then.
        wheel.computeScroll();
        assertEquals(1994, reported[0]);
    }

    @Test
    public void dateWheelsNarrowToTheBoundsOfTheRange() {
        DatePicker date = new DatePicker(activity);
        activity.setContentView(date);
        date.setDateRange("2015-12-20", "2016-08-18", "1900-01-01");
        NumberPicker year = (NumberPicker) date.getChildAt(0);
        // Within the last year of the range, the result is the range's end date.
        date.onPickerValueChanged(year, 2016);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2016-08-18", date.getDate());
        date.onPickerValueChanged((ViewGroup) date.getChildAt(1), 2);
        // February 2016 has 29 days because 2016 is a leap year.
        date.onPickerValueChanged((ViewGroup) date.getChildAt(2), 29);
        assertEquals("2016-02-29", date.getDate());
        assertEquals(29, DatePicker.getDaysInMonth(2016, 2));
        assertEquals(28, DatePicker.getDaysInMonth(2015, 2));

        date.onPickerValueChanged((ViewGroup) date.getChildAt(1), 3);
        date.onPickerValueChanged((ViewGroup) date.getChildAt(2), 31);
        // Switching from 31 March to April cuts the day to 30.
        date.onPickerValueChanged((ViewGroup) date.getChildAt(1), 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2016-04-30", date.getDate());
        date.onPickerValueChanged((ViewGroup) date.getChildAt(2), 30);
        // Day 30 of August lies past the range end, so moving to August narrows the day to 18.
        date.onPickerValueChanged((ViewGroup) date.getChildAt(1), 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2016-08-18", date.getDate());
    }

    private static void draw(View view) {
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void sliderShowsItsProgressAndKeepsItWithinMax() {
        SlideBar1 bar = new SlideBar1(activity);
        final int[] reported = new int[1];
        bar.setOnSliderChangeListener(new SlideBar1.OnSliderChangeListener() {
            public void onProgressChanged(View view, int progress) {
                reported[0] = progress;
            }
        });
        bar.setSlideEnable(true);
        bar.setPadding(20, 0, 20, 0);
        bar.setMax(400);
        bar.setProgress(100);
        bar.layout(0, 0, 488, 40); // a 48 px thumb leaves a 400 px track
        draw(bar);
        assertEquals(100, reported[0]);
        // A tap at x 460 lies past the end of the 400 px track, so progress is held at the max,
        // 400.
        touch(bar, MotionEvent.ACTION_DOWN, 460, 20);
        touch(bar, MotionEvent.ACTION_UP, 460, 20);
        draw(bar);
        assertEquals(400, reported[0]);
        bar.setMax(4000); // finer than a pixel: the step path
        bar.setProgress(1000);
        // Progress is checked only after drawing: 100 was reported at the first draw with no touch
        // at all.
        draw(bar);
        draw(bar);
        assertEquals(1000, reported[0]);
    }

    @Test
    public void trendTakesTapsBeforeDataAndSpreadsAWideRangeOverItsHeight() {
        CommonTrendView trend = new CommonTrendView(activity);
        trend.layout(0, 0, 300, 100);
        // A tap before any data is set must not throw.
        touch(trend, MotionEvent.ACTION_DOWN, 100, 50);
        touch(trend, MotionEvent.ACTION_UP, 100, 50);
        roleReportData low = new roleReportData(), high = new roleReportData();
        low.setAvgWeight(10);
        high.setAvgWeight(100);
        high.setPosition(1);
        trend.setReportData(Arrays.asList(low, high));
        draw(trend);
        // In a 100 px high view, 100 kg is drawn more than 30 px above 10 kg, so the scale follows
        // the data's range.
        assertTrue(high.getyAxis() < low.getyAxis() - 30);
    }

    @Test
    public void scrollViewAddsItsFooterWhenScrolledToTheBottom() {
        LoadScrollView scroll = new LoadScrollView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.addView(new View(activity), new LinearLayout.LayoutParams(100, 2000));
        scroll.addView(content);
        final int[] loads = new int[1];
        scroll.setOnLoadListener(new LoadScrollView.OnLoadListener() {
            public void onLoad() {
                loads[0]++;
            }
        });
        activity.setContentView(scroll);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the last screen of the 2000 px content reaches the bottom. onLoad runs once
        // and a footer is added after the content, which leaves two children.
        scroll.scrollTo(0, 2000 - scroll.getHeight());
        assertEquals(1, loads[0]);
        assertEquals(2, content.getChildCount());
    }

    @Test
    public void sexSwitchKeepsTheSideLastChosen() {
        SwitchTextView sex = new SwitchTextView(activity);
        sex.layout(0, 0, 100, 40);
        sex.setChecked(true);
        assertEquals(true, sex.isChecked());
        // A tap on the left half unchecks the switch; a tap on the right half checks it again.
        touch(sex, MotionEvent.ACTION_DOWN, 20, 20);
        touch(sex, MotionEvent.ACTION_UP, 20, 20);
        assertEquals(false, sex.isChecked());
        touch(sex, MotionEvent.ACTION_DOWN, 80, 20);
        touch(sex, MotionEvent.ACTION_UP, 80, 20);
        assertEquals(true, sex.isChecked());
    }

    private TagFlowLayout tags(String maxSelect) {
        // max_select is passed as an XML attribute, because that is where the layout reads it
        // from.
        TagFlowLayout layout = new TagFlowLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.max_select, maxSelect).build());
        layout.setAdapter(new TagAdapter<String>(Arrays.asList("Mia", "Leo", "Ada")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView view = new TextView(activity);
                view.setText(s);
                return view;
            }
        });
        return layout;
    }

    @Test
    public void tagSelectionStopsAtMaxSelectAndOneMovesTheCheck() {
        TagFlowLayout two = tags("2");
        // With a limit of 2, the third click is refused.
        for (int i = 0; i < 3; i++) {
            two.getChildAt(i).performClick();
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), two.getSelectedList());
        // Deselecting 0 frees a slot, so 2 can then be selected.
        two.getChildAt(0).performClick();
        two.getChildAt(2).performClick();
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), two.getSelectedList());

        TagFlowLayout one = tags("1");
        // With a limit of 1, a new click moves the selection instead of being refused, and the
        // earlier view loses its selected state.
        one.getChildAt(0).performClick();
        one.getChildAt(2).performClick();
        assertEquals(new HashSet<>(Arrays.asList(2)), one.getSelectedList());
        assertEquals(false, one.getChildAt(0).isSelected());
    }

    @Test
    public void trendSwipesTurnPagesOnlyAwayFromTheBorders() {
        final StringBuilder log = new StringBuilder();
        TrendScrollLayout layout = new TrendScrollLayout(activity);
        layout.setOnPageListener(new TrendScrollLayout.OnPageListener() {
            public void onPageForward(View view) {
                log.append('F');
            }

            public void onPageBackward(View view) {
                log.append('B');
            }

            public void onInvalidAction() {
                log.append('x');
            }
        });
        for (int border = 1; border <= 4; border++) {
            layout.setBorder(border);
            // Ending at x 400 is a right swipe from 200 and ending at 0 is a left one; y moves
            // only 10.
            for (float end : new float[]{400, 0}) {
                touch(layout, MotionEvent.ACTION_DOWN, 200, 100);
                touch(layout, MotionEvent.ACTION_UP, end, 110);
            }
            log.append(' ');
        }
        touch(layout, MotionEvent.ACTION_DOWN, 200, 100);
        // Only 10 px across but 200 down, so nothing is logged, not even an x.
        touch(layout, MotionEvent.ACTION_UP, 210, 300);
        // right swipe then left swipe per border: 1 only page, 2 first, 3 last, 4 between; a short or vertical move is no swipe
        assertEquals("xx xB Fx FB ", log.toString());
    }
}
