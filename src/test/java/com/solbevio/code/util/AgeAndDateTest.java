/*
 * Checks the date arithmetic of AgeInterval, DateUtil, PregregInfo and ChildTrendDataUtils. Most
 * checks use fixed dates. Where the code measures from today, monthsAgo builds a date relative to
 * the current clock, so those checks hold on any run date. ts parses a minute timestamp in the
 * default time zone.
 */
package com.solbevio.code.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solbevio.mode.TrendTsEntity;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.weigh.StandardPoint;
import com.solbevio.mode.weigh.TrendXText;
import com.solbevio.testsupport.AppTestCase;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class AgeAndDateTest extends AppTestCase {

    private static long ts(String date) {
        return DateUtil.parseTime(date, "yyyy-MM-dd HH:mm");
    }

    /**
     * Months are stepped back before days, and Calendar clamps the day to the end of a shorter
     * month, so monthsAgo(14, 3) means 14 calendar months back and then 3 days.
     */
    private static String monthsAgo(int months, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -months);
        c.add(Calendar.DAY_OF_MONTH, -days);
        return DateUtil.formatTime(c.getTimeInMillis(), "yyyy-MM-dd");
    }

    @Test
    public void ageIsWholeMonthsAndLeftoverDays() {
        AgeInterval age = AgeInterval.between("2023-01-31", "2023-03-01");
        assertEquals(1, age.getMonths());
        assertEquals(1, age.getDays());
        // 2022-05-10 plus 27 months is 2024-08-10, past the end, so 26 whole months reach
        // 2024-07-10, and 30 days remain to 9 August.
        age = AgeInterval.between("2022-05-10", "2024-08-09");
        assertEquals(26, age.getMonths());
        assertEquals(30, age.getDays());
        // An end before the start gives null, not a negative interval.
        assertNull(AgeInterval.between("2024-03-02", "2024-03-01"));
        // getAge counts whole years: a birth exactly 24 months ago gives 2.
        assertEquals(2, DateUtil.getAge(monthsAgo(24, 0)));
    }

    @Test
    public void daysCountCalendarDaysAndWeeksRunSundayToSaturday() {
        // Calendar days are counted, not 24-hour spans: two minutes apart across midnight is 1.
        assertEquals(1, DateUtil.daysBetween(ts("2024-03-02 00:01"), ts("2024-03-01 23:59")));
        // An earlier first argument gives a negative count. 1 January to 7 October 2024 is 280
        // days, so a due date of 7 October puts the start on 1 January. The 16 January weighing,
        // 15 days later, is in week 2.
        assertEquals(-280, DateUtil.daysBetween(ts("2024-01-01 12:00"), ts("2024-10-07 08:00")));
        // 6 March 2024 is a Wednesday, and its week runs from Sunday 3 March to Saturday 9 March.
        assertArrayEquals(new String[]{"2024-03-03", "2024-03-09"}, DateUtil.getWeekBounds(ts("2024-03-06 15:00")));
        // Going back over the month end into a leap February gives 28 February.
        assertEquals("2024-02-28", DateUtil.addDays("2024-03-01", -2));
        // pregnancy week of a weighing: counted from 280 days before the due date
        assertEquals(2, new PregregInfo().getTrendPrepregWeek(ts("2024-01-16 09:00"), ts("2024-10-07 00:00")));
    }

    @Test
    public void trendWindowEndsAtTheRoundedUpMonthAgeAndPagesByYears() {
        String born = monthsAgo(14, 3);
        TrendTsEntity window = ChildTrendDataUtils.getChildTrendEntity(born);
        // 14 months 3 days rounds up to 15: months 3 to 15
        assertEquals(3, ChildTrendDataUtils.getStartChildMonth(born, window.getStartTs()));
        // The window's end falls 15 whole months after birth.
        assertEquals(15, AgeInterval.between(born, DateUtil.formatTime(window.getEndTs(), "yyyy-MM-dd")).getMonths());
        assertEquals(3, ChildTrendDataUtils.getTrendStatus(window, born));
        // With true, the window's start moves back to the birth date, and the status changes from
        // 3 to 2. A 5-month-old's new window gives 1.
        ChildTrendDataUtils.updateTrendEntity(born, window, true);
        assertEquals(born, DateUtil.formatTime(window.getStartTs(), "yyyy-MM-dd"));
        assertEquals(2, ChildTrendDataUtils.getTrendStatus(window, born));
        assertEquals(1, ChildTrendDataUtils.getTrendStatus(ChildTrendDataUtils.getChildTrendEntity(monthsAgo(5, 0)), monthsAgo(5, 0)));
        // at six years the window stops at month 72
        String old = monthsAgo(80, 0);
        // 80 months is past six years; the window starts at month 60, twelve months before 72.
        assertEquals(60, ChildTrendDataUtils.getStartChildMonth(old, ChildTrendDataUtils.getChildTrendEntity(old).getStartTs()));
    }

    @Test
    public void chartsGetThirteenMonthlyStandardsAndMonthTexts() {
        org.robolectric.Robolectric.buildActivity(com.solbevio.btcontrol.InitActivity.class).setup();
        // Thirteen two-digit labels for months 5 to 17, so index 5 is month 10.
        List<TrendXText> months = ChildTrendDataUtils.getXTextList(5);
        assertEquals(13, months.size());
        assertEquals("05", months.get(0).getText());
        assertEquals("10", months.get(5).getText());
        assertEquals("17", months.get(12).getText());
        // WHO medians: girls' length at birth and at 12 months, boys' head at 60 months (the table's end)
        List<StandardPoint> length = ChildTrendDataUtils.getStandardPoints(app, 0, 2, "standardvalue", 2);
        assertEquals(13, length.size());
        assertEquals(49.15f, length.get(0).getValue(), 0.001f);
        assertEquals(74.02f, length.get(12).getValue(), 0.001f);
        assertEquals(360, length.get(12).getPosition());
        List<StandardPoint> head = ChildTrendDataUtils.getStandardPoints(app, 54, 1, "standardvalue", 3);
        // The table ends at month 60, so a start at 54 yields only seven points, 54 to 60, instead
        // of thirteen.
        assertEquals(7, head.size());
        assertEquals(50.74f, head.get(6).getValue(), 0.001f);
        // The negative2value column gives the lower curve; index 0 is the start month 6.
        List<StandardPoint> low = ChildTrendDataUtils.getStandardPoints(app, 6, 1, "negative2value", 1);
        assertEquals(6.35f, low.get(0).getValue(), 0.001f);
    }
}
