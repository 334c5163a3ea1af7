/*
 * Maps rows of the cs_role table to RoleInfo objects and back, through one shared RoleDao that
 * holds the helper returned by SolbevioDatabaseHelper.getInstance. readInfo turns the current
 * cursor row into a RoleInfo, and toContentValues builds the column map for inserts and updates,
 * so a column added to one should be added to the other. Most methods lock on that shared helper,
 * open the database, do one operation and close it. Inserts use CONFLICT_REPLACE, so a row that
 * conflicts with a stored one replaces it rather than failing.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.account.RoleInfo;

import java.util.ArrayList;
import java.util.List;

public class RoleDao {
    /**
     * Created on the first getInstance call, so the context given on that call is the one the
     * helper is obtained with.
     */
    private static RoleDao instance;
    private SolbevioDatabaseHelper dbHelper;

    private RoleDao(Context context) {
        dbHelper = SolbevioDatabaseHelper.getInstance(context);
    }

    public static RoleDao getInstance(Context context) {
        if (instance == null) {
            instance = new RoleDao(context);
        }
        return instance;
    }

    /**
     * Looks up each column index by name, so the table's column order does not matter; the cursor
     * must already be positioned on a row.
     */
    private RoleInfo readInfo(Cursor cursor) {
        RoleInfo info = new RoleInfo();
        info.setId(cursor.getLong(cursor.getColumnIndex("id")));
        info.setAccount_id(cursor.getLong(cursor.getColumnIndex("account_id")));
        info.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
        info.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
        info.setSex(cursor.getInt(cursor.getColumnIndex("sex")));
        info.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
        info.setWeight_goal(cursor.getFloat(cursor.getColumnIndex("weight_goal")));
        info.setCreate_ts(cursor.getLong(cursor.getColumnIndex("create_ts")));
        info.setModify_ts(cursor.getLong(cursor.getColumnIndex("modify_ts")));
        info.setRoletype(cursor.getInt(cursor.getColumnIndex("roletype")));
        info.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
        info.setBirth_weight(cursor.getFloat(cursor.getColumnIndex("birth_weight")));
        info.setMain(cursor.getString(cursor.getColumnIndex("main")));
        return info;
    }

    /**
     * The id is included, so an insert keeps the caller's id and update also writes the id column.
     */
    private ContentValues toContentValues(RoleInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("account_id", info.getAccount_id());
        values.put("nickname", info.getNickname());
        values.put("height", info.getHeight());
        values.put("sex", info.getSex());
        values.put("birthday", info.getBirthday());
        values.put("weight_goal", info.getWeight_goal());
        values.put("create_ts", info.getCreate_ts());
        values.put("modify_ts", info.getModify_ts());
        values.put("roletype", info.getRoletype());
        values.put("icon", info.getIcon());
        values.put("birth_weight", info.getBirth_weight());
        values.put("main", info.getMain());
        return values;
    }

    public void deleteByAccountId(long accountId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The account id is passed as a bound string argument rather than placed in the SQL text.
        dbHelper.delete(db, "cs_role", "account_id=?", new String[]{accountId + ""});
    }

    public void insert(RoleInfo info) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // With CONFLICT_REPLACE, SQLite deletes the row that conflicts on a unique key and
            // inserts this one in its place.
            db.insertWithOnConflict("cs_role", null, toContentValues(info), SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        }
    }

    /**
     * insert role list into database
     */
    public void insertAll(List<RoleInfo> roleInfos) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Grouping the inserts in one transaction commits them together once marked
            // successful; an empty list commits nothing.
            db.beginTransaction();
            for (RoleInfo roleInfo : roleInfos) {
                db.insertWithOnConflict("cs_role", null, toContentValues(roleInfo), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public int delete(RoleInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Returns whatever the helper's deleteById reports for this role's id.
        return dbHelper.deleteById(db, "cs_role", info.getId());
    }

    public ArrayList<RoleInfo> queryByAccountId(long accountId) {
        synchronized (dbHelper) {
            ArrayList<RoleInfo> infoList = new ArrayList<RoleInfo>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("select * from cs_role where account_id=" + accountId, null);
            // Collects every matching row; an account with no roles yields an empty list, not
            // null.
            while (cursor.moveToNext()) {
                infoList.add(readInfo(cursor));
            }
            cursor.close();
            db.close();
            return infoList;
        }
    }

    public int countByAccountId(long accountId) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select count(*) from cs_role where account_id=" + accountId, null);
            // count(*) always yields exactly one row, so moveToFirst succeeds and an account with
            // no roles gives 0.
            c.moveToFirst();
            int count = c.getInt(0);
            c.close();
            db.close();
            return count;
        }
    }

    public void update(RoleInfo info) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The row to change is chosen by info.getId(), and every mapped column is overwritten
            // from info.
            dbHelper.updateById(db, "cs_role", info.getId(), toContentValues(info));
            db.close();
        }
    }

    public RoleInfo getById(long id) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            RoleInfo info = null;
            Cursor cursor = db.rawQuery("select * from cs_role where id=?", new String[]{id + ""});
            // Ids are expected to match at most one row; if none match, info stays null, and extra
            // matches would leave the last one.
            while (cursor.moveToNext()) {
                info = readInfo(cursor);
            }
            cursor.close();
            db.close();
            return info;
        }
    }
}
