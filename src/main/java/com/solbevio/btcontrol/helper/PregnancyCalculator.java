/*
 * Works out date windows and a per-date status for roles and pregnancies, using yyyy-MM-dd strings
 * converted to epoch times through DateUtil. The static methods compute input ranges from the role
 * type, the expected due date (edd) or today. An instance loads a role's pregnancy records once in
 * its constructor. getStatus then classifies a date by the role's birthday and sex, and consults
 * those records when the role is old enough.
 */
package com.solbevio.btcontrol.helper;

import android.content.Context;

import com.solbevio.code.dao.PregnancyStore;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.account.RoleInfo;

import java.util.ArrayList;
import java.util.List;

public class PregnancyCalculator {

    private RoleInfo role;
    private List<PregregInfo> pregnancies;

    public PregnancyCalculator(Context ctx, RoleInfo roleInfo){
        this.role = roleInfo;
        this.pregnancies = PregnancyStore.getInstance(ctx).listForRole(roleInfo);
    }

    /**
     * Returns true only when today is on or before reportTime minus 140 days. Every later day,
     * including days past reportTime plus 30, gives false.
     */
    public static boolean isDateInRange(String reportTime) {
        String now = DateUtil.getToday();
        String future = DateUtil.addDays(reportTime, 30);
        String past = DateUtil.addDays(reportTime, -140);
        long cur = DateUtil.parseTime(now, "yyyy-MM-dd");
        long lastDate = DateUtil.parseTime(future, "yyyy-MM-dd");
        long firstDate = DateUtil.parseTime(past, "yyyy-MM-dd");
        if (cur < lastDate) {
            if (cur > firstDate && cur < lastDate) return false;
            else return true;
        } else {
            return false;
        }
    }

    /**
     * Role type 1 gets today minus 6 years up to today. Types 2 and 3 get today minus 100 years up
     * to today minus 18 years. Any other type gets today minus 100 years up to one day before
     * today minus 6 years.
     */
    public static String[] getDateRangeForRole(RoleInfo roleInfo) {
        String[] range = new String[2];
        if (roleInfo.getRoletype() == 1) {
            range[1] = DateUtil.getToday();
            range[0] = DateUtil.addYears(range[1], -6);
        } else if (roleInfo.getRoletype() == 2 || roleInfo.getRoletype() == 3) {
            range[1] = DateUtil.addYears(DateUtil.getToday(), -18);
            range[0] = DateUtil.addYears(DateUtil.getToday(), -100);
        } else {
            range[1] = DateUtil.addYears(DateUtil.getToday(), -6);
            range[0] = DateUtil.addYears(DateUtil.getToday(), -100);
            range[1] = DateUtil.addDays(range[1], -1);
        }
        return range;
    }

    /**
     * With window = [edd − 140, edd + 30]: if today is past the window, the range is the window
     * itself. If today is inside the window, the range runs from edd − 140 to today. Otherwise
     * (today on or before edd − 140), it runs from 100 years ago to today.
     */
    public static String[] getDateRangeForPregnancy(PregregInfo pregreg) {
        String[] range = new String[2];
        String now = DateUtil.getToday();
        String future = DateUtil.addDays(pregreg.getEdd(), 30);
        String past = DateUtil.addDays(pregreg.getEdd(), -140);
        long cur = DateUtil.parseTime(now, "yyyy-MM-dd");
        long lastDate = DateUtil.parseTime(future, "yyyy-MM-dd");
        long firstDate = DateUtil.parseTime(past, "yyyy-MM-dd");
        if (cur >= lastDate) {
            range[0] = past;
            range[1] = future;
        } else if (cur > firstDate && cur < lastDate) {
            range[1] = now;
            range[0] = past;
        } else {
            range[1] = now;
            range[0] = DateUtil.addYears(range[1],-100);
        }
        return range;
    }

    public static String[] getDefaultDateRange() {
        String[] range = new String[2];
        // 40 * 7 − 1 = 279 days ahead, so the range runs from today to 279 days later.
        long dueDate = DateUtil.addDaysToTime(System.currentTimeMillis(), 40 * 7 - 1);
        range[1] = DateUtil.formatTime(dueDate, "yyyy-MM-dd");
        range[0] = DateUtil.getToday();
        return range;
    }

    /**
     * 0 means there are no pregnancy records. Codes 2 and 3 depend on findPregnancyAt.
     */
    private int getPregnancyStatus(long intime) {
        if (pregnancies == null || pregnancies.isEmpty()) {
            return 0;
        } else {
            PregregInfo pregreg = findPregnancyAt(intime);
            if (pregreg == null) {
                return 3;// has pregnancy records, none covering the date
            } else {
                return 2;// a pregnancy record covers the date
            }
        }
    }

    /**
     * For a role with sex 2 and a date at least 18 years after the birthday, the pregnancy status
     * applies. Otherwise a date at most 6 years after the birthday gives 1, and anything between
     * gives 0.
     */
    public int getStatus(long intime) {
        int status = 0;
        String born_range_first = DateUtil.addYears(role.getBirthday(), 6);
        String born_range_last = DateUtil.addYears(role.getBirthday(), 6 + 12);
        long firstBirthRange = DateUtil.parseTime(born_range_first, "yyyy-MM-dd");
        long lastBirthRange = DateUtil.parseTime(born_range_last, "yyyy-MM-dd");
        String inDate = DateUtil.formatTime(intime, "yyyy-MM-dd");
        // Formatting and reparsing drops the time of day, so the comparisons below are made at
        // date precision.
        long curDate = DateUtil.parseTime(inDate, "yyyy-MM-dd");
        if (role.getSex() == 2 && (curDate >= lastBirthRange)) {
            status = getPregnancyStatus(intime);
        } else if (curDate <= firstBirthRange) {
            status = 1;// date within six years of the birthday
        }
        return status;
    }

    /**
     * A pregnancy covers the date from edd − 280 days up to the recorded delivery date, or up to
     * edd + 28 days when none is recorded. The first match in list order wins.
     */
    public PregregInfo findPregnancyAt(long intime){
        List<PregregInfo> pregs = new ArrayList<>();
        String inDate = DateUtil.formatTime(intime, "yyyy-MM-dd");//查询时间
        long curDate = DateUtil.parseTime(inDate, "yyyy-MM-dd");
        for (PregregInfo pregreg : pregnancies) {
            long edd = DateUtil.parseTime(pregreg.getEdd(), "yyyy-MM-dd");
            long from = DateUtil.addDaysToTime(edd, -280);//edd-40w
            long end;
            if (pregreg.getDd() != null) {
                end = DateUtil.parseTime(pregreg.getDd(), "yyyy-MM-dd");
            } else {
                end = DateUtil.addDaysToTime(edd, 28);//edd+4week
            }
            if (curDate >= from && curDate <= end) {
                pregs.add(pregreg);
            }
        }
        return pregs.isEmpty()?null:pregs.get(0);
    }


}
