/*
 * Caches pushed articles in cs_push_data, mapping each PushInfo field to a column of the same name
 * and back. Like the other DAOs, it locks the shared helper and opens and closes the database
 * around every call. Articles can be added or replaced by id, rewritten in place, or looked up by
 * id. They can also be listed page by page by time for a given company and sex, optionally
 * narrowed to one category.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.push.PushInfo;

import java.util.ArrayList;

/**
 * Articles kept in cs_push_data, so the article list can show before the server answers.
 */
public class PushInfoDao {
    private static PushInfoDao instance;
    private SolbevioDatabaseHelper dbHelper;

    private PushInfoDao(Context context) {
        dbHelper = SolbevioDatabaseHelper.getInstance(context);
    }

    public static PushInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new PushInfoDao(context);
        }
        return instance;
    }

    /**
     * Every column of the row is read by name; the cursor must already be on a row.
     */
    private PushInfo readInfo(Cursor cursor) {
        PushInfo info = new PushInfo();
        info.setId(cursor.getInt(cursor.getColumnIndex("id")));
        info.setCategories(cursor.getInt(cursor.getColumnIndex("categories")));
        info.setUri(cursor.getString(cursor.getColumnIndex("uri")));
        info.setCover(cursor.getString(cursor.getColumnIndex("cover")));
        info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        info.setTs(cursor.getLong(cursor.getColumnIndex("ts")));
        info.setLocalUrl(cursor.getString(cursor.getColumnIndex("localUrl")));
        info.setCompany_id(cursor.getInt(cursor.getColumnIndex("company_id")));
        info.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        info.setNcomments(cursor.getInt(cursor.getColumnIndex("ncomments")));
        info.setNlikes(cursor.getInt(cursor.getColumnIndex("nlikes")));
        info.setPv(cursor.getInt(cursor.getColumnIndex("pv")));
        return info;
    }

    /**
     * localUrl is stored with the rest, so a rewritten article keeps whatever local path its
     * PushInfo carries.
     */
    private ContentValues toContentValues(PushInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("categories", info.getCategories());
        values.put("uri", info.getUri());
        values.put("cover", info.getCover());
        values.put("title", info.getTitle());
        values.put("ts", info.getTs());
        values.put("localUrl", info.getLocalUrl());
        values.put("company_id", info.getCompany_id());
        values.put("sex", info.getSex());
        values.put("ncomments", info.getNcomments());
        values.put("nlikes", info.getNlikes());
        values.put("pv", info.getPv());
        return values;
    }

    /**
     * An article with the same id is replaced.
     */
    public void insert(PushInfo info) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // With CONFLICT_REPLACE, an existing article of this id is replaced as a whole rather
            // than merged.
            dbHelper.insertRow(db, "cs_push_data", toContentValues(info), SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        }
    }

    /**
     * Rewrites the stored article of this id, if there is one.
     */
    public void updatePushInfo(PushInfo info) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Unlike insert, this adds nothing when no row has this id.
            dbHelper.updateById(db, "cs_push_data", info.getId(), toContentValues(info));
            db.close();
        }
    }

    /**
     * Returns null when no article has this id.
     */
    public PushInfo findById(int id) {
        synchronized (dbHelper) {
            PushInfo info = null;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from cs_push_data where id=?", new String[]{id + ""});
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                info = readInfo(cursor);
            }
            cursor.close();
            db.close();
            return info;
        }
    }

    /**
     * At most limit articles older than ts for this company and sex, newest first; a category
     * below 0 means all categories.
     */
    public ArrayList<PushInfo> queryPushInfos(int category, long ts, int limit, int companyId, int sex) {
        // Results are paged by time. Passing the ts of the last article returned asks for the
        // next, older page, and Long.MAX_VALUE starts from the newest.
        synchronized (dbHelper) {
            ArrayList<PushInfo> infoList = new ArrayList<PushInfo>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor;
            // There are two queries because "all categories" drops the categories condition rather
            // than matching a value. Category 2 gets only rows with categories=2, while -1 gets
            // every category.
            if (category >= 0) {
                // The limit is bound as a string argument like the other values.
                cursor = db.rawQuery("select * from cs_push_data where categories=? and ts<? and company_id=? and sex=? order by ts desc limit ?",
                        new String[]{category + "", ts + "", companyId + "", sex + "", limit + ""});
            } else {
                cursor = db.rawQuery("select * from cs_push_data where ts<? and company_id=? and sex=? order by ts desc limit ?",
                        new String[]{ts + "", companyId + "", sex + "", limit + ""});
            }
            while (cursor.moveToNext()) {
                infoList.add(readInfo(cursor));
            }
            cursor.close();
            db.close();
            return infoList;
        }
    }
}
