/*
 * Stores and reads weight reminder entries in the cs_weight_remind table through the shared
 * SolbevioDatabaseHelper, usually via a lazily created single instance. readInfo reads columns by
 * position while toContentValues writes them by name, so reading depends on the table keeping the
 * order id, remind_time, remind_type. Every public method locks on the helper, so calls through
 * the same helper run one at a time.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.config.RemindeWeightTimeInfo;

import java.util.ArrayList;

public class WeightRemindDao {
    private static WeightRemindDao instance;
    private SolbevioDatabaseHelper dbHelper;

    /**
     * Even an instance built directly takes the shared helper, so it locks on the same object as
     * the singleton.
     */
    public WeightRemindDao(Context context) {
        dbHelper = SolbevioDatabaseHelper.getInstance(context);
    }

    public static WeightRemindDao getInstance(Context context) {
        if (instance == null) {
            instance = new WeightRemindDao(context);
        }
        return instance;
    }

    /**
     * Columns are read by index: 0 is id, 1 is remind_time, 2 is remind_type.
     */
    private RemindeWeightTimeInfo readInfo(Cursor cursor) {
        RemindeWeightTimeInfo info = new RemindeWeightTimeInfo();
        info.setId(cursor.getInt(0));
        info.setRemind_time(cursor.getString(1));
        info.setRemind_type(cursor.getInt(2));
        return info;
    }

    private ContentValues toContentValues(RemindeWeightTimeInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("remind_type", info.getRemind_type());
        values.put("remind_time", info.getRemind_time());
        return values;
    }

    public ArrayList<RemindeWeightTimeInfo> queryAll(int rid) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            ArrayList<RemindeWeightTimeInfo> infoList = new ArrayList<RemindeWeightTimeInfo>();
            // No filter is applied, so every stored reminder is returned, or an empty list if
            // there are none.
            String sql = "select * from cs_weight_remind";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                infoList.add(readInfo(cursor));
            }
            cursor.close();
            db.close();
            return infoList;
        }
    }

    public void deleteAll() {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.delete(db, "cs_weight_remind", null, null);
        }
    }


    public void insert(RemindeWeightTimeInfo info) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Passes CONFLICT_REPLACE to the helper, so a reminder with a conflicting key is
            // expected to replace the stored one.
            dbHelper.insertRow(db, "cs_weight_remind", toContentValues(info), SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        }
    }


    public RemindeWeightTimeInfo getById(int id) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Starts from a new empty object, so a missing id returns one with default field
            // values instead of null.
            RemindeWeightTimeInfo info = new RemindeWeightTimeInfo();
            String sql = "select * from cs_weight_remind where id=?";
            Cursor cursor = db.rawQuery(sql, new String[]{id + ""});
            while (cursor.moveToNext()) {
                info = readInfo(cursor);
            }
            cursor.close();
            db.close();
            return info;
        }
    }

    public void update(RemindeWeightTimeInfo info) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The row is chosen by info.getId(), and all three mapped columns are rewritten from
            // info.
            dbHelper.updateById(db, "cs_weight_remind", info.getId(), toContentValues(info));
            db.close();
        }
    }

}
