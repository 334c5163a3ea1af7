/*
 * Orders DiaryDate objects by their "yyyy MM" year-month string, with later months first.
 */
package com.solbevio.code.util;

import com.solbevio.mode.diary.DiaryDate;

import java.util.Comparator;

/**
 * 比较器
 *
 */
public class DiaryDateComparator implements Comparator {

    @Override
    public int compare(Object source, Object dest) {
        // Both arguments are cast, so the sorted collection must hold only DiaryDate objects.
        return compareByYm((DiaryDate)source, (DiaryDate)dest);
    }


    /**
     * 按月份排序
     *
     * @param diaryDate1
     * @param diaryDate
     * @return
     */
    public int compareByYm(DiaryDate diaryDate1, DiaryDate diaryDate) {
        // A positive difference means the first month is later, and -1 puts it first. Equal months
        // give 0.
        long v = DateUtil.parseTime(diaryDate1.getYm(), "yyyy MM") - DateUtil.parseTime(diaryDate.getYm(), "yyyy MM");
        int flag = 0;
        if (v > 0) {
            flag = -1;
        } else if (v < 0) {
            flag = 1;
        }
        return flag;
    }
}
