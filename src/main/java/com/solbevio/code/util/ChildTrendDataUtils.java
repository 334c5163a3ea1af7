/*
 * Computes the date windows and supporting data for a child's growth trend chart, which covers
 * 12-month spans from birth up to 72 months of age. getChildTrendEntity builds the first window,
 * ending at the child's current month age. updateTrendEntity shifts that window by 12 months in
 * either direction, and getTrendStatus classifies the window by whether it touches birth or the
 * latest allowed end. getStartChildMonth turns a window start into a month age, which getXTextList
 * uses for axis labels and getStandardPoints uses for reference curves over that month to
 * month+12. getStandardStats tallies reports by standard level.
 */
package com.solbevio.code.util;

import android.content.Context;
import android.util.Log;

import com.solbevio.code.dao.ChildrenStandardDao;
import com.solbevio.code.dao.HeadlenStandardDao;
import com.solbevio.code.dao.HeightStandardDao;
import com.solbevio.mode.TrendTsEntity;
import com.solbevio.mode.weigh.StandardPoint;
import com.solbevio.mode.weigh.TrendXText;
import com.solbevio.mode.weigh.roleReportData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ChildTrendDataUtils {

    /**
     * Paging status of the trend window: 4 = neither first nor last page,
     * 3 = last page only, 2 = first page only, 1 = both.
     */
    public static int getTrendStatus(TrendTsEntity trendTsEntity, String childBirthday) {
        int status = 1;
        boolean isHasFirstTs = false;
        boolean isHasLastTs = false;
        long startTs = trendTsEntity.getStartTs();
        long endTs = trendTsEntity.getEndTs();
        long currentTs = System.currentTimeMillis();

        // The window counts as first only when its start, formatted as yyyy-MM-dd, equals the
        // birthday string exactly, so childBirthday must use that same format to ever match.
        if (DateUtil.formatTime(startTs, "yyyy-MM-dd").equals(childBirthday))
            isHasFirstTs = true;

        // The upper age bound is birth plus 72 months, the oldest age any window reaches.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtil.parseTime(childBirthday, "yyyy-MM-dd"));
        calendar.add(Calendar.MONTH, 72);

        Log.e("ChildTrendDataUtils", "TimeUtil.parseTimes(endTs,TimeUtil.TIME_FORMAT2) =" + DateUtil.formatTime(endTs, "yyyy-MM-dd"));
        Log.e("ChildTrendDataUtils", "endTs =" + endTs);
        Log.e("ChildTrendDataUtils", "getTimeInMillis =" + calendar.getTimeInMillis());
        // The window counts as last when it ends today, ends in the future, or ends at or after
        // the 72-month bound.
        if (DateUtil.formatTime(endTs, "yyyy-MM-dd").equals(
                DateUtil.formatTime(currentTs, "yyyy-MM-dd"))
                || endTs > System.currentTimeMillis()
                || (endTs >= calendar.getTimeInMillis()))
            isHasLastTs = true;

        // When both flags are true, no branch matches and the initial 1 is returned; for example,
        // a window from birth ending tomorrow gives 1, and a window from birth ending last year
        // gives 2.
        if (!isHasFirstTs && !isHasLastTs) {
            status = 4;
        } else if (!isHasFirstTs && isHasLastTs) {
            status = 3;
        } else if (isHasFirstTs && !isHasLastTs) {
            status = 2;
        } else if (!isHasFirstTs || !isHasLastTs) {
            status = 0;
        }

        return status;
    }

    /**
     * 获取开始查询测量用户月龄标准
     *
     * @param childBirthday
     * @param queryStartTs   这里的开始时间是趋势的时间
     */
    public static int getStartChildMonth(String childBirthday, long queryStartTs) {
        String queryStartDate = DateUtil.formatTime(queryStartTs, "yyyy-MM-dd");
        LogUtil.log("ChildTrendDataUtils", "getStartChildMonth Start ＝　" + System.currentTimeMillis() + " borithday:" + childBirthday + " startData:" + queryStartDate);
        AgeInterval age = AgeInterval.between(childBirthday, queryStartDate);
        LogUtil.log("ChildTrendDataUtils", "getStartChildMonth End ＝　" + System.currentTimeMillis());
        // Returns the whole months from birth to the window's start date, with a null interval
        // giving 0.
        return age == null ? 0 : age.getMonths();
    }

    /**
     * Builds the 12-month trend window ending at the child's current month age (at most 72).
     */
    public static TrendTsEntity getChildTrendEntity(String childBirthday) {
        TrendTsEntity trendTsEntity = new TrendTsEntity();
        AgeInterval age = AgeInterval.between(childBirthday, DateUtil.getToday());

        LogUtil.log("ChildTrendDataUtils", "End ＝　" + System.currentTimeMillis());
        // A partial month rounds up, so 14 months and 3 days gives 15, while exactly 14 months
        // gives 14.
        int monthAge = age.getMonths() + (age.getDays() == 0 ? 0 : 1);
        monthAge = monthAge <= 72 ? monthAge : 72;
        // The start is 12 months before the capped age but never before birth. For example, age 15
        // gives a window from birth+3 to birth+15 months, and age 5 gives a window from birth to
        // birth+12 months.
        int monthSmall = (monthAge - 12) >= 0 ? (monthAge - 12) : 0;
        LogUtil.log("ChildTrendDataUtils", "月龄monthAge ＝　" + monthAge);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DateUtil.parseTime(childBirthday, "yyyy-MM-dd"));
        calendar.add(Calendar.MONTH, monthSmall);
        trendTsEntity.setStartTs(calendar.getTimeInMillis());
        LogUtil.log("ChildTrendDataUtils", "第一个时间 ＝　" + DateUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));

        calendar.add(Calendar.MONTH, 12);
        trendTsEntity.setEndTs(calendar.getTimeInMillis());
        LogUtil.log("ChildTrendDataUtils", "第二个时间 ＝　" + DateUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
        return trendTsEntity;
    }

    /**
     * Counts reports per standard level (-2 to 2) into stat1 to stat5; "- -" when none.
     */
    public static HashMap getStandardStats(List<roleReportData> reportDatas) {

        // Raw map from the keys stat1..stat5 to count strings.
        HashMap map = new HashMap();
        int count5 = 0;
        int count4 = 0;
        int count3 = 0;
        int count2 = 0;
        int count1 = 0;

        // Standards outside -2..2 fall through every branch and are not counted anywhere.
        for (int i = 0; i < reportDatas.size(); i++) {
            if (reportDatas.get(i).getStandard() == -2)
                count1++;
            else if (reportDatas.get(i).getStandard() == -1)
                count2++;
            else if (reportDatas.get(i).getStandard() == 0)
                count3++;
            else if (reportDatas.get(i).getStandard() == 1)
                count4++;
            else if (reportDatas.get(i).getStandard() == 2)
                count5++;
        }


        String val = count1 == 0 ? "- -" : count1 + "";
        map.put("stat1", val);

        val = count2 == 0 ? "- -" : count2 + "";
        map.put("stat2", val);

        val = count3 == 0 ? "- -" : count3 + "";
        map.put("stat3", val);

        val = count4 == 0 ? "- -" : count4 + "";
        map.put("stat4", val);

        val = count5 == 0 ? "- -" : count5 + "";
        map.put("stat5", val);

        return map;
    }

    /**
     * Builds 13 labels for months startMonth through startMonth+12, zero-padded below 10, placed
     * 30 x-units apart. For example, startMonth 8 gives "08", "09", "10" … "20" at 0, 30 … 360.
     */
    public static List<TrendXText> getXTextList(int startMonth) {
        List<TrendXText> trendXTextList = new ArrayList<TrendXText>();
        for (int i = 0; i < 13; i++) {
            String xText = "";
            if (startMonth > 9) {
                xText = startMonth + "";
            } else {
                xText = "0" + startMonth;
            }
            trendXTextList.add(new TrendXText(xText, i * 30));
            startMonth += 1;
        }
        return trendXTextList;
    }


    /**
     * Chooses the standard table by stype (1, 2 or 3) and queries months month to month+12 for the
     * given sex and position. Any other stype returns null.
     */
    public static List<StandardPoint> getStandardPoints(Context context, int month, int sex, String position, int stype) {

        if (stype == 1) {
            return ChildrenStandardDao.getInstance(context).queryStandardPoints(month, month + 12, sex, position);
        } else if (stype == 2) {
            return HeightStandardDao.getInstance(context).queryStandardPoints(month, month + 12, sex, position);
        } else if (stype == 3) {
            return HeadlenStandardDao.getInstance(context).queryStandardPoints(month, month + 12, sex, position);
        }

        return null;
    }


    /**
     * 通过之前的节点月，获取下一个节点
     */
    public static void updateTrendEntity(String childBirthday, TrendTsEntity trendTsEntity, boolean isNext) {
        // With isNext true, the window moves 12 months earlier.
        if (isNext) {
            Calendar calendar = Calendar.getInstance();
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so the shifted
            // bounds fall on day starts.
            calendar.setTimeInMillis(DateUtil.parseTime(DateUtil.formatTime(trendTsEntity.getStartTs(), "yyyy-MM-dd"), "yyyy-MM-dd"));
            LogUtil.log("ChildTrendDataUtils", "第一天个时间 ＝　" + DateUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
            calendar.add(Calendar.MONTH, -12);
            // The start is clamped to birth, so from birth+3 months the result is birth to
            // birth+12 months instead of birth-9 to birth+3.
            if (calendar.getTimeInMillis() < DateUtil.parseTime(childBirthday, "yyyy-MM-dd")) {
                calendar.setTimeInMillis(DateUtil.parseTime(childBirthday, "yyyy-MM-dd"));
            }
            trendTsEntity.setStartTs(calendar.getTimeInMillis());
            calendar.add(Calendar.MONTH, 12);
            trendTsEntity.setEndTs(calendar.getTimeInMillis());
        } else {
            // With isNext false, the window moves 12 months later.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(DateUtil.parseTime(DateUtil.formatTime(trendTsEntity.getEndTs(), "yyyy-MM-dd"), "yyyy-MM-dd"));
            LogUtil.log("ChildTrendDataUtils", "第一天个时间 ＝　" + DateUtil.formatTime(calendar.getTimeInMillis(), "yyyy-MM-dd"));
            calendar.add(Calendar.MONTH, 12);
            // If the new end would pass now, the window snaps to the one ending at the current
            // month age, rounded up and capped at 72 as in getChildTrendEntity.
            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                AgeInterval age = AgeInterval.between(childBirthday, DateUtil.getToday());
                int monthAge = age.getMonths() + (age.getDays() == 0 ? 0 : 1);
                monthAge = monthAge <= 72 ? monthAge : 72;
                calendar.setTimeInMillis(DateUtil.parseTime(childBirthday, "yyyy-MM-dd"));
                calendar.add(Calendar.MONTH, (monthAge - 12));
            } else {
                // Stepping back 12 months lands on the old end, so the new window runs from the
                // old end to 12 months after it.
                calendar.add(Calendar.MONTH, -12);
            }
            trendTsEntity.setStartTs(calendar.getTimeInMillis());
            calendar.add(Calendar.MONTH, 12);
            trendTsEntity.setEndTs(calendar.getTimeInMillis());
        }

        LogUtil.log("ChildTrendDataUtils", "getChildNextTsEntitystartTs ＝　" + DateUtil.formatTime(trendTsEntity.getStartTs(), "yyyy-MM-dd HH:mm:ss"));
        LogUtil.log("ChildTrendDataUtils", "getChildNextTsEntityendTs ＝　" + DateUtil.formatTime(trendTsEntity.getEndTs(), "yyyy-MM-dd HH:mm:ss"));
    }

}
