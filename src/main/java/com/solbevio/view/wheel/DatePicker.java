/*
 * Provides a year-month-day picker built from three NumberPicker wheels, bounded by a minimum and
 * a maximum date. currentDate holds the selected year, month (1 to 12) and day. Each wheel change
 * writes into it and narrows the wheels below it: a year change re-ranges months and then days,
 * and a month change re-ranges days. The get*Month and get*Day helpers read currentDate, so it
 * must be set before any range is computed. getDate returns the selection as zero-padded
 * yyyy-MM-dd.
 */
package com.solbevio.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solbevio.view.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePicker extends LinearLayout implements NumberPicker.OnNumberItemSelectedListener {
    private NumberPicker dayPicker;
    private NumberPicker monthPicker;
    private NumberPicker yearPicker;
    /**
     * Each date array holds {year, month 1-12, day}.
     */
    private int[] currentDate;
    private int[] maxDate;
    private int[] minDate;

    public DatePicker(Context context) {
        super(context);
        initViews(context);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DatePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Sets the first day of the month and rolls the day back by one, which wraps within the month
     * to its last day. Example: 2016 and 2 give Feb 1, which rolls to Feb 29, so the result is 29.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * In the minimum year, a month below minDate's month is raised to it; in the maximum year, one
     * above maxDate's month is lowered to it. Example: with max 2016-08-18, moving from November
     * 2015 to 2016 limits months to 1 to 8 and moves the month to 8. Days are then limited to 18.
     */
    private void updateMonthRange() {
        monthPicker.setRange(getMinMonth(), getMaxMonth());
        int centeredMonth;
        if (currentDate[0] == minDate[0]) {
            if (currentDate[1] >= minDate[1]) {
                centeredMonth = currentDate[1];
            } else {
                centeredMonth = minDate[1];
            }

            currentDate[1] = centeredMonth;
            monthPicker.setCenter(centeredMonth);
        } else if (currentDate[0] == maxDate[0]) {
            if (currentDate[1] <= maxDate[1]) {
                centeredMonth = currentDate[1];
            } else {
                centeredMonth = maxDate[1];
            }

            currentDate[1] = centeredMonth;
            monthPicker.setCenter(centeredMonth);
        }


        updateDayRange();
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The defaults must be parsed before the wheels are built, because the month and day
        // ranges are computed from currentDate.
        maxDate = parseDateParts("2016-08-18");
        minDate = parseDateParts("1900-01-01");
        currentDate = parseDateParts("1992-06-15");
        yearPicker = new NumberPicker(context, minDate[0], maxDate[0], currentDate[0]);
        yearPicker.setLayoutParams(layoutParams);
        yearPicker.setText(context.getString(R.string.year));
        yearPicker.setOnNumberItemSelectedListener(this);
        monthPicker = new NumberPicker(context, getMinMonth(), getMaxMonth(), currentDate[1]);
        monthPicker.setLayoutParams(layoutParams);
        monthPicker.setText(context.getString(R.string.trendCommonMonth));
        monthPicker.setOnNumberItemSelectedListener(this);
        dayPicker = new NumberPicker(context, getMinDay(), getMaxDay(), currentDate[2]);
        dayPicker.setLayoutParams(layoutParams);
        dayPicker.setText(context.getString(R.string.day));
        dayPicker.setOnNumberItemSelectedListener(this);
        addView(yearPicker);
        addView(monthPicker);
        addView(dayPicker);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1. If parsing fails, the calendar keeps the current
     * time, so today's parts are returned.
     */
    public static int[] parseDateParts(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(formatter.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int[] dateParts = new int[3];
        dateParts[2] = calendar.get(Calendar.DAY_OF_MONTH);
        dateParts[1] = calendar.get(Calendar.MONTH) + 1;
        dateParts[0] = calendar.get(Calendar.YEAR);
        return dateParts;
    }

    /**
     * Cuts the selected day to the month's length, then clamps it in the boundary months of
     * minDate and maxDate.
     */
    private void updateDayRange() {
        dayPicker.setRange(getMinDay(), getMaxDay());
        // Example: moving from January 31 to February in a non-leap year gives a max of 28, so the
        // day drops to 28 before any boundary check.
        if (currentDate[2] > getMaxDay()) {
            currentDate[2] = getMaxDay();
            dayPicker.setCenter(currentDate[2]);
        }
        int centeredDay;
        if (currentDate[0] == minDate[0] && currentDate[1] == minDate[1]) {
            if (currentDate[2] >= minDate[2]) {
                centeredDay = currentDate[2];
            } else {
                centeredDay = minDate[2];
            }

            currentDate[2] = centeredDay;
            dayPicker.setCenter(centeredDay);
        } else if (currentDate[0] == maxDate[0] && currentDate[1] == maxDate[1]) {
            if (currentDate[2] <= maxDate[2]) {
                centeredDay = currentDate[2];
            } else {
                centeredDay = maxDate[2];
            }

            dayPicker.setCenter(centeredDay);
        }

    }

    private int getMaxDay() {
        int daysInMonth = getDaysInMonth(currentDate[0], currentDate[1]);
        // In the maximum date's own month, the range ends at that date's day rather than at the
        // month length.
        return currentDate[0] == maxDate[0] && currentDate[1] == maxDate[1] ? maxDate[2] : daysInMonth;
    }

    private int getMaxMonth() {
        return currentDate[0] == maxDate[0] ? maxDate[1] : 12;
    }

    private int getMinDay() {
        return currentDate[0] == minDate[0] && currentDate[1] == minDate[1] ? minDate[2] : 1;
    }

    private int getMinMonth() {
        return currentDate[0] == minDate[0] ? minDate[1] : 1;
    }

    @Override
    public void onPickerSettled(ViewGroup picker) {
    }

    @Override
    public void onPickerValueChanged(ViewGroup picker, int value) {
        if (picker == yearPicker) {
            currentDate[0] = value;
            updateMonthRange();
        } else if (picker == monthPicker) {
            currentDate[1] = value;
            updateDayRange();
        } else if (picker == dayPicker) {
            currentDate[2] = value;
        }
    }

    /**
     * The arguments are in the order current, max, min, each as yyyy-MM-dd. Ranges are set before
     * centering because setCenter positions the wheel relative to its current minimum.
     */
    public void setDateRange(String date, String maxDateStr, String minDateStr) {
        maxDate = parseDateParts(maxDateStr);
        minDate = parseDateParts(minDateStr);
        currentDate = parseDateParts(date);
        yearPicker.setRange(minDate[0], maxDate[0]);
        monthPicker.setRange(getMinMonth(), getMaxMonth());
        dayPicker.setRange(getMinDay(), getMaxDay());
        yearPicker.setCenter(currentDate[0]);
        monthPicker.setCenter(currentDate[1]);
        dayPicker.setCenter(currentDate[2]);
    }

    /**
     * Example: year 2016, month 8 and day 5 give "2016-08-05".
     */
    public String getDate() {
        StringBuilder sb = new StringBuilder();

        sb.append(currentDate[0]).append("-");
        if (currentDate[1] < 10) {
            sb.append("0");
        }
        sb.append(currentDate[1]).append("-");
        if (currentDate[2] < 10) {
            sb.append("0");
        }
        sb.append(currentDate[2]);
        return sb.toString();
    }
}
