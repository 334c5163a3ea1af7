/*
 * Date helpers built on SimpleDateFormat and Calendar with the device's default time zone and
 * locale. Dates travel as text, mostly yyyy-MM-dd, or as epoch milliseconds; parseTime turns any
 * unreadable text into 0, which flows on through the other helpers. Age results come from
 * AgeInterval.
 */
package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.code.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

    public static String formatTime(long millis, String pattern) {
        // A new formatter is made on every call, so the method can be used from any thread.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Returns 0 when the text is missing or does not match the pattern.
     */
    public static long parseTime(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String convertFormat(String date, String fromPattern, String toPattern) {
        // An unreadable input is not turned into an empty string; the result is the formatted time
        // 0.
        return formatTime(parseTime(date, fromPattern), toPattern);
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getToday() {
        return formatTime(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /**
     * date is yyyy-MM-dd; days may be negative.
     */
    public static String addDays(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseTime(date, "yyyy-MM-dd"));
        // Calendar carries the change across month and year ends; for example, 2021-01-30 plus 3
        // days is 2021-02-02.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    public static long addDaysToTime(long millis, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    public static String addYears(String date, int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseTime(date, "yyyy-MM-dd"));
        calendar.add(Calendar.YEAR, years);
        return formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd");
    }

    /**
     * Calendar days from the day of to to the day of from: positive when from is later.
     */
    public static long daysBetween(long from, long to) {
        // Each timestamp goes through yyyy-MM-dd and back, which moves it to local midnight of its
        // day, so the time of day does not count.
        long fromDay = parseTime(formatTime(from, "yyyy-MM-dd"), "yyyy-MM-dd");
        long toDay = parseTime(formatTime(to, "yyyy-MM-dd"), "yyyy-MM-dd");
        // Rounding absorbs the 23- or 25-hour days at daylight saving changes; for example, Mar 3
        // 15:00 against Mar 1 09:00 gives 2.
        return Math.round((fromDay - toDay) / 86400000.0);
    }

    /**
     * Full years from birthday (yyyy-MM-dd) to today.
     */
    public static int getAge(String birthday) {
        AgeInterval age = AgeInterval.between(birthday, getToday());
        // An unreadable birthday, or one later than today, gives 0.
        return age == null ? 0 : age.getMonths() / 12;
    }

    /**
     * Age text from birthday to now, both yyyyMMdd, e.g. "1岁2个月3天". Unless full is set, a zero
     * year or month part is left out.
     */
    public static String getAgeDescription(Context context, String birthday, String now, boolean full) {
        AgeInterval age = AgeInterval.between(convertFormat(birthday, "yyyyMMdd", "yyyy-MM-dd"),
                convertFormat(now, "yyyyMMdd", "yyyy-MM-dd"));
        if (age == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // Example: 20200115 to 20210320 gives 14 months and 5 days, so the text has the parts 1, 2
        // and 5; for a 20-day span without full, only the day part is shown.
        if (full || age.getMonths() >= 12) {
            text.append(age.getMonths() / 12).append(context.getString(R.string.diaryYears));
        }
        if (full || age.getMonths() % 12 > 0) {
            text.append(age.getMonths() % 12).append(context.getString(R.string.diaryMonth));
        }
        return text.append(age.getDays()).append(context.getString(R.string.diaryDay)).toString();
    }

    /**
     * 1 for Monday through 7 for Sunday.
     */
    public static int getDayOfWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // Calendar numbers Sunday as 1, so Sunday becomes 0 here and is then mapped to 7.
        int day = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        return day == 0 ? 7 : day;
    }

    /**
     * month is 1 to 12.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear removes the current time fields, and day 1 keeps set from overflowing into the
        // next month; for example, year 2020 and month 2 give 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * First (Sunday) and last (Saturday) day of the week of millis, as yyyy-MM-dd.
     */
    public static String[] getWeekBounds(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // The date moves back to the Sunday of its week; a Wednesday (4) moves 3 days back, and a
        // Sunday moves 0 days.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        String first = formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return new String[]{first, formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd")};
    }

    /**
     * WEEK_OF_YEAR numbers (weeks starting on Sunday) of each week from the week of start up to
     * the current week.
     */
    public static List<Integer> getWeekNumbers(long start) {
        List<Integer> weeks = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // The loop starts at midnight of that Sunday, so a start later in its week still counts
        // its own week.
        calendar.setTimeInMillis(parseTime(getWeekBounds(start)[0], "yyyy-MM-dd"));
        long now = System.currentTimeMillis();
        // Steps week by week up to now; a start whose Sunday lies in the future gives an empty
        // list, and the numbers start again near 1 after a year end.
        while (calendar.getTimeInMillis() <= now) {
            weeks.add(calendar.get(Calendar.WEEK_OF_YEAR));
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        }
        return weeks;
    }

    /**
     * yyyy-MM-dd as {year, month (1 to 12), day}.
     */
    public static int[] splitDate(String date) {
        // Malformed text throws from split indexing or parseInt; nothing is caught here.
        String[] parts = date.split("-");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
    }
}
