/*
 * Splits the span between two yyyy-MM-dd dates into whole months plus the days left over, using
 * the default Calendar. Both dates are parsed through DateUtil.parseTime, so a result of 0 is
 * treated as unreadable.
 */
package com.solbevio.code.util;

import java.util.Calendar;

/**
 * Whole months and the days left over between two yyyy-MM-dd dates.
 */
public class AgeInterval {

    private final int months;
    private final int days;

    private AgeInterval(int months, int days) {
        this.months = months;
        this.days = days;
    }

    /**
     * Returns null when end lies before start or either date cannot be read.
     */
    public static AgeInterval between(String start, String end) {
        if (start == null || end == null) {
            return null;
        }
        long startTs = DateUtil.parseTime(start, "yyyy-MM-dd");
        long endTs = DateUtil.parseTime(end, "yyyy-MM-dd");
        if (startTs == 0 || endTs == 0 || endTs < startTs) {
            return null;
        }
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(startTs);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(endTs);
        // A first guess from the year and month fields alone, which can be one month too many when
        // the end's day of month is earlier than the start's.
        int months = (to.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12 + to.get(Calendar.MONTH) - from.get(Calendar.MONTH);
        Calendar anchor = (Calendar) from.clone();
        anchor.add(Calendar.MONTH, months);
        // Example: from 2020-01-31 to 2020-03-01 the guess is 2. Jan 31 plus 2 months is Mar 31,
        // which lies after the end, so the count becomes 1 and the anchor becomes Feb 29, because
        // Calendar clamps to the month's last day.
        if (anchor.after(to)) {
            months--;
            anchor = (Calendar) from.clone();
            anchor.add(Calendar.MONTH, months);
        }
        // The days are counted from the anchor to the end; in the example above that is Feb 29 to
        // Mar 1, which is 1 day.
        return new AgeInterval(months, (int) DateUtil.daysBetween(endTs, anchor.getTimeInMillis()));
    }

    public int getMonths() {
        return months;
    }

    public int getDays() {
        return days;
    }
}
