/*
 * Holds weigh records in one static list shared across the app and hands the whole list to a
 * single listener after each change. Every changing method calls notifyListener, which calls the
 * listener directly, so setListener must run first. The listener receives the cache's own list,
 * not a copy.
 */
package com.solbevio.btcontrol.helper;

import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.weigh.PutBase;

import java.util.ArrayList;
import java.util.List;

public class WeighDataCache {

    private static List<PutBase> records = new ArrayList<>();
    private static WeighDataListener listener;

    /**
     * Takes the last list element, the end that addRecords appends to and that addRecord does not
     * touch.
     */
    public static long getLatestMeasureTs() {
        if (records.isEmpty()) {
            return System.currentTimeMillis();
        } else {
            return records.get(records.size() - 1).getMeasure_ts();
        }
    }

    public static void setListener(WeighDataListener value) {
        listener = value;
    }

    public static void addRecord(PutBase weighData) {
        records.add(0, weighData);
        notifyListener();
    }

    public static void removeRecordsBefore(String startDay) {
        if (records == null || records.isEmpty()) {
            return;
        }

        // Walks from the tail and stops at the first record whose day difference from startDay is
        // not negative, so only a trailing run of records is removed.
        for (int i = records.size() - 1; i >= 0; --i) {
            PutBase record = records.get(i);
            String measureDay = DateUtil.formatTime(record.getMeasure_ts(), "yyyy-MM-dd");
            long diff = DateUtil.daysBetween(DateUtil.parseTime(measureDay, "yyyy-MM-dd"), DateUtil.parseTime(startDay, "yyyy-MM-dd"));
            if (diff < 0) {
                records.remove(i);
            } else {
                break;
            }
        }
        notifyListener();
    }

    public static void setRecords(List<PutBase> weighDataList) {
        records.clear();
        // A null list clears the cache and still notifies.
        addRecords(weighDataList == null ? new ArrayList<PutBase>() : weighDataList);
    }

    private static synchronized void notifyListener() {
        listener.onDataChanged(records);
    }

    public static void removeRecord(PutBase weighData) {
        long ts = weighData.getMeasure_ts();
        // Only the first record with an equal timestamp is removed.
        for (int i = 0; i < records.size(); ++i) {
            if (records.get(i).getMeasure_ts() == ts) {
                records.remove(i);
                break;
            }
        }
        notifyListener();
    }

    public static void addRecords(List<PutBase> weights) {
        records.addAll(weights);
        notifyListener();
    }

}
