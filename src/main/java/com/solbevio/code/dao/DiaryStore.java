/*
 * Reads and writes diary entries for one account and role, turning each DiaryEntry into a cs_diary
 * row and back, with its id lists, pictures and roles stored as JSON text. Every public method
 * opens the writable database, runs one statement or transaction, and closes the database before
 * returning. Entries are paged by timestamp in blocks of ten. listYearMonths reads the year_month
 * column that toContentValues derives from each entry's ts.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.code.business.JsonUtil;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.diary.DiaryDate;
import com.solbevio.mode.diary.DiaryEntry;
import com.solbevio.mode.diary.DiaryRole;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Diary rows in cs_diary, keyed by account and role. Each method holds the lock on the shared
 * SolbevioDatabaseHelper, so calls here run one at a time per helper.
 */
public class DiaryStore {
    /**
     * Built on the first getInstance call; later calls return it whatever context they pass.
     */
    private static DiaryStore instance;
    private SolbevioDatabaseHelper dbHelper;
    private Context context;

    private DiaryStore(Context context) {
        this.context = context;
        dbHelper = SolbevioDatabaseHelper.getInstance(context);
    }

    /**
     * Account and role come from the arguments rather than the entry, so the row is filed under
     * the caller's role. rids, pics and roles go through JsonUtil.toJson, and fromCursor reads
     * them back with matching TypeReferences.
     */
    private ContentValues toContentValues(long account_id, long roleid, DiaryEntry diaryEntry) {
        ContentValues cv = new ContentValues();
        cv.put("id", diaryEntry.getId());
        cv.put("account_id", account_id);
        cv.put("roleid", roleid);
        cv.put("rids", JsonUtil.toJson(diaryEntry.getRids()));
        cv.put("d_uuid", diaryEntry.getD_uuid());
        cv.put("content", diaryEntry.getContent());
        cv.put("ts", diaryEntry.getTs());
        // Month key formatted from ts with the pattern yyyy MM, so all entries in one month share
        // a value that listYearMonths groups by.
        cv.put("year_month", DateUtil.formatTime(diaryEntry.getTs(), "yyyy MM"));
        cv.put("pics", JsonUtil.toJson(diaryEntry.getPics()));
        cv.put("roles", JsonUtil.toJson(diaryEntry.getRoles()));
        return cv;
    }

    public static DiaryStore getInstance(Context context) {
        if (instance == null) {
            instance = new DiaryStore(context);
        }
        return instance;
    }

    private DiaryEntry fromCursor(Cursor cursor) {
        DiaryEntry diaryEntry = new DiaryEntry();
        diaryEntry.setId(cursor.getInt(cursor.getColumnIndex("id")));
        // Anonymous TypeReference subclasses keep the element types, so the JSON text becomes
        // List<Long>, List<String> and List<DiaryRole> rather than untyped lists.
        diaryEntry.setRids(JsonUtil.jsonToType(cursor.getString(cursor.getColumnIndex("rids")), new TypeReference<List<Long>>() {
        }));
        diaryEntry.setD_uuid(cursor.getString(cursor.getColumnIndex("d_uuid")));
        diaryEntry.setContent(cursor.getString(cursor.getColumnIndex("content")));
        diaryEntry.setTs(cursor.getLong(cursor.getColumnIndex("ts")));
        diaryEntry.setPics(JsonUtil.jsonToType(cursor.getString(cursor.getColumnIndex("pics")), new TypeReference<List<String>>() {
        }));
        diaryEntry.setRoles(JsonUtil.jsonToType(cursor.getString(cursor.getColumnIndex("roles")), new TypeReference<List<DiaryRole>>() {
        }));
        return diaryEntry;
    }

    /**
     * Returns each distinct month that has entries for the role, in the order the query yields
     * them, because the query has no order by.
     */
    public ArrayList<DiaryDate> listYearMonths(RoleInfo roleInfo) {
        synchronized (dbHelper) {
            ArrayList<DiaryDate> diaryDates = new ArrayList<DiaryDate>();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("select year_month from cs_diary where account_id=? and roleid=?",
                    new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + ""});
            while (cursor.moveToNext()) {
                String year_month = cursor.getString(cursor.getColumnIndex("year_month"));
                DiaryDate diaryDate = new DiaryDate();
                diaryDate.setYm(year_month);
                // Duplicates are dropped with contains, which relies on DiaryDate's equals; the
                // check is a linear scan for each row.
                if (!diaryDates.contains(diaryDate)) {
                    diaryDates.add(diaryDate);
                }
            }
            cursor.close();
            database.close();
            return diaryDates;
        }
    }

    /**
     * Pages backwards: rows with ts strictly below the given value, newest first, at most ten.
     * Passing the ts of the last returned entry fetches the next older page.
     */
    public ArrayList<DiaryEntry> listEntriesBefore(RoleInfo roleInfo, long ts) {
        synchronized (dbHelper) {
            ArrayList<DiaryEntry> diaryEntries = new ArrayList<DiaryEntry>();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from cs_diary where account_id=? and roleid=? and ts<? order by ts desc limit 10",
                    new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + "", ts + ""});
            while (cursor.moveToNext()) {
                diaryEntries.add(fromCursor(cursor));
            }
            cursor.close();
            database.close();
            return diaryEntries;
        }
    }

    public void saveEntry(RoleInfo roleInfo, DiaryEntry diaryEntry) {
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // With CONFLICT_REPLACE, an insert that clashes with an existing row on a unique key
            // deletes that row and inserts this one, so saving an edited entry overwrites it.
            database.insertWithOnConflict("cs_diary", null, toContentValues(roleInfo.getAccount_id(), roleInfo.getId(), diaryEntry), SQLiteDatabase.CONFLICT_REPLACE);
            database.close();
        }
    }

    public void deleteEntry(RoleInfo roleInfo, String d_uuid) {
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Removes by d_uuid within this role only, so the same d_uuid under another role is
            // left alone.
            database.execSQL("delete from cs_diary where account_id=? and roleid=? and d_uuid=?",
                    new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + "", d_uuid});
            database.close();
        }
    }

    public void saveEntries(RoleInfo roleInfo, List<DiaryEntry> diaryEntries) {
        synchronized (dbHelper) {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            // One transaction covers the whole list. setTransactionSuccessful must come before
            // endTransaction, or the rows are rolled back.
            database.beginTransaction();
            for (DiaryEntry diaryEntry : diaryEntries) {
                database.insertWithOnConflict("cs_diary", null, toContentValues(roleInfo.getAccount_id(), roleInfo.getId(), diaryEntry), SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Returns null when no row matches; if several rows match, the loop keeps the last one read.
     */
    public DiaryEntry getEntry(RoleInfo roleInfo, String d_uuid) {
        synchronized (dbHelper) {
            DiaryEntry diaryEntry = null;
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from cs_diary where account_id=? and roleid=? and d_uuid=?",
                    new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + "", d_uuid});
            while (cursor.moveToNext()) {
                diaryEntry = fromCursor(cursor);
            }
            cursor.close();
            database.close();
            return diaryEntry;
        }
    }

    /**
     * Selects rows newer than ts but orders them newest first with a limit of ten. With more than
     * ten newer rows, it returns the ten most recent, not the ten just after ts.
     */
    public ArrayList<DiaryEntry> listEntriesAfter(RoleInfo roleInfo, long ts) {
        synchronized (dbHelper) {
            ArrayList<DiaryEntry> diaryEntries = new ArrayList<DiaryEntry>();
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("select * from cs_diary where account_id=? and roleid=? and ts>? order by ts desc limit 10",
                    new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + "", ts + ""});
            while (cursor.moveToNext()) {
                diaryEntries.add(fromCursor(cursor));
            }
            cursor.close();
            database.close();
            return diaryEntries;
        }
    }

}
