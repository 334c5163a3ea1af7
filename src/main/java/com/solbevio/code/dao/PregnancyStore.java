/*
 * Keeps each role's pregnancy records in cs_role_preg, mapping PregregInfo objects to rows and
 * back. It follows the diary store's pattern: one lazily built instance, and the writable database
 * opened and closed inside every public call. saveAll stamps each record with the role before
 * replace-inserting it. listForRole returns records newest update first, and getActive picks one
 * whose active column is y.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.account.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pregnancy rows in cs_role_preg per account and role. Each method holds the lock on the shared
 * SolbevioDatabaseHelper, like the diary store.
 */
public class PregnancyStore {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PregnancyStore instance;
    private SolbevioDatabaseHelper dbHelper;
    private Context context;

    private PregnancyStore(Context context) {
        this.context = context;
        dbHelper = SolbevioDatabaseHelper.getInstance(context);
    }

    /**
     * Unlike the diary mapping, account_id and roleid come from the record itself, so callers must
     * set them first, as saveAll does.
     */
    private ContentValues toContentValues(PregregInfo pregregInfo) {
        ContentValues cv = new ContentValues();
        cv.put("id", pregregInfo.getId());
        cv.put("account_id", pregregInfo.getAccount_id());
        cv.put("roleid", pregregInfo.getRoleid());
        cv.put("p_uuid", pregregInfo.getP_uuid());
        cv.put("r_uuid", pregregInfo.getR_uuid());
        cv.put("postdlv_weight", pregregInfo.getPostdlv_weight());
        cv.put("prepreg_weight", pregregInfo.getPrepreg_weight());
        cv.put("edd", pregregInfo.getEdd());
        cv.put("dd", pregregInfo.getDd());
        cv.put("active", pregregInfo.getActive());
        cv.put("updatets", pregregInfo.getUpdatets());
        return cv;
    }

    public static PregnancyStore getInstance(Context context) {
        if (instance == null) {
            instance = new PregnancyStore(context);
        }
        return instance;
    }

    private PregregInfo fromCursor(Cursor cursor) {
        PregregInfo pregregInfo = new PregregInfo();
        pregregInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
        pregregInfo.setAccount_id(cursor.getLong(cursor.getColumnIndex("account_id")));
        pregregInfo.setRoleid(cursor.getLong(cursor.getColumnIndex("roleid")));
        pregregInfo.setP_uuid(cursor.getString(cursor.getColumnIndex("p_uuid")));
        pregregInfo.setR_uuid(cursor.getString(cursor.getColumnIndex("r_uuid")));
        pregregInfo.setPostdlv_weight(cursor.getFloat(cursor.getColumnIndex("postdlv_weight")));
        pregregInfo.setPrepreg_weight(cursor.getFloat(cursor.getColumnIndex("prepreg_weight")));
        pregregInfo.setEdd(cursor.getString(cursor.getColumnIndex("edd")));
        pregregInfo.setDd(cursor.getString(cursor.getColumnIndex("dd")));
        // active is kept as text; getActive matches it against the string y.
        pregregInfo.setActive(cursor.getString(cursor.getColumnIndex("active")));
        pregregInfo.setUpdatets(cursor.getLong(cursor.getColumnIndex("updatets")));
        return pregregInfo;
    }

    /**
     * Removes every pregnancy record of the role in one statement; other roles of the same account
     * are not touched.
     */
    public void deleteForRole(RoleInfo roleInfo) {
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.execSQL("delete from cs_role_preg where account_id=? and roleid=?",
                    new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + ""});
            database.close();
        }
    }

    public void saveAll(List<PregregInfo> pregregInfos, RoleInfo roleInfo) {
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            for (PregregInfo pregregInfo : pregregInfos) {
                // Overwrites the caller's objects with the role's account and id, so records are
                // filed under roleInfo whatever they held before.
                pregregInfo.setAccount_id(roleInfo.getAccount_id());
                pregregInfo.setRoleid(roleInfo.getId());
                // CONFLICT_REPLACE replaces any row that clashes on a unique key, so saving a list
                // again updates those rows instead of failing.
                database.insertWithOnConflict("cs_role_preg", null, toContentValues(pregregInfo), SQLiteDatabase.CONFLICT_REPLACE);
            }
            // The inserts commit together only because setTransactionSuccessful comes before
            // endTransaction.
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Ordered by updatets descending, so index 0 is the most recently updated record; an empty
     * list means the role has no records.
     */
    public ArrayList<PregregInfo> listForRole(RoleInfo roleInfo) {
        synchronized (dbHelper) {
            ArrayList<PregregInfo> pregregInfos = new ArrayList<PregregInfo>();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from cs_role_preg where account_id=? and roleid=? order by updatets desc",
                    new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + ""});
            while (cursor.moveToNext()) {
                pregregInfos.add(fromCursor(cursor));
            }
            cursor.close();
            database.close();
            return pregregInfos;
        }
    }

    /**
     * Returns null when no record has active set to y. If several do, the last row the cursor
     * yields wins, and without an order by that row is not fixed.
     */
    public PregregInfo getActive(RoleInfo roleInfo) {
        synchronized (dbHelper) {
            PregregInfo activeInfo = null;
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from cs_role_preg where account_id=? and roleid=? and active=?",
                    new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + "", "y"});
            while (cursor.moveToNext()) {
                activeInfo = fromCursor(cursor);
            }
            cursor.close();
            database.close();
            return activeInfo;
        }
    }

}
