/*
 * Raw Comparator that casts both arguments to DiaryEntry and compares their ts values.
 */
package com.solbevio.code.util;

import com.solbevio.mode.diary.DiaryEntry;

import java.util.Comparator;

/**
 * Sorts diary entries by timestamp, newest first.
 */
public class DiaryEntryTsComparator implements Comparator{

    @Override
    public int compare(Object source, Object dest) {
        return compareByTs((DiaryEntry)source,(DiaryEntry) dest);
    }


    public int compareByTs(DiaryEntry diaryEntry1, DiaryEntry diaryEntry) {
        // Reducing the long difference to -1, 0 or 1 avoids narrowing it into the int result.
        long v = diaryEntry1.getTs() - diaryEntry.getTs();
        int flag = 0;
        if (v > 0) {
            flag = -1;
        } else if (v < 0) {
            flag = 1;
        }
        return flag;
    }
}
