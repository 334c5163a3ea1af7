/*
 * Keeps a log of what has been fetched from the server in cs_sync_log, one row per account, role
 * and mtype. save merges a new fetch into that row by widening its time range: it reads the old
 * row first, then updates it or inserts a new one. The query methods read the log back: a single
 * row, whether a role has any row, or the earliest or latest time over several mtypes. Each of
 * these has its own value for "nothing fetched". Every call locks the shared helper and opens and
 * closes the database itself.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.account.RoleInfo;

/**
 * What has been fetched from the server per account, role and mtype (cs_sync_log): the time range
 * [start, end] and the server's lastsync. One row per account, role and mtype.
 */
public class SyncDao {
    private static SyncDao instance;
    private SolbevioDatabaseHelper dbHelper;

    private SyncDao(Context context) {
        dbHelper = SolbevioDatabaseHelper.getInstance(context);
    }

    public static SyncDao getInstance(Context context) {
        if (instance == null) {
            instance = new SyncDao(context);
        }
        return instance;
    }

    /**
     * Adds the record's range to the row of its account, role and mtype, which then covers both
     * what it covered and that range, and takes the record's lastsync; or adds the row.
     */
    public void save(SyncDataInfo info) {
        // One lock over the read and the write, so two saves can't both widen the old range.
        synchronized (dbHelper) {
            // findSyncInfo takes the same lock again, which Java allows because monitors are
            // reentrant. It also closes the database, so a writable one is opened afresh below.
            SyncDataInfo old = findSyncInfo(info.getAccount_id(), info.getRole_id(), info.getMtype());
            ContentValues values = new ContentValues();
            values.put("role_id", info.getRole_id());
            values.put("account_id", info.getAccount_id());
            // A stored range of 100 to 500 and a new one of 300 to 900 give 100 to 900. A new
            // range of 200 to 300 leaves 100 to 500.
            values.put("start", old == null ? info.getStart() : Math.min(old.getStart(), info.getStart()));
            values.put("end", old == null ? info.getEnd() : Math.max(old.getEnd(), info.getEnd()));
            // lastsync is taken from the new record as it is, without comparing it with the stored
            // one.
            values.put("lastsync", info.getLastsync());
            values.put("mtype", info.getMtype());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Updating first and inserting only when no row matched keeps this code from adding a
            // second row for the same account, role and mtype.
            int rows = dbHelper.update(db, "cs_sync_log", values, "account_id=? and role_id=? and mtype=?",
                    new String[]{info.getAccount_id() + "", info.getRole_id() + "", info.getMtype()});
            if (rows == 0) {
                dbHelper.insertRow(db, "cs_sync_log", values, SQLiteDatabase.CONFLICT_NONE);
            }
            db.close();
        }
    }

    /**
     * Returns null when the role has no record of this mtype.
     */
    public SyncDataInfo findSyncInfo(long accountId, long roleId, String mtype) {
        synchronized (dbHelper) {
            SyncDataInfo info = null;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from cs_sync_log where account_id=? and role_id=? and mtype=?",
                    new String[]{accountId + "", roleId + "", mtype});
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                info = new SyncDataInfo();
                info.setAccount_id(cursor.getLong(cursor.getColumnIndex("account_id")));
                info.setRole_id(cursor.getLong(cursor.getColumnIndex("role_id")));
                info.setStart(cursor.getLong(cursor.getColumnIndex("start")));
                info.setEnd(cursor.getLong(cursor.getColumnIndex("end")));
                info.setLastsync(cursor.getLong(cursor.getColumnIndex("lastsync")));
                info.setMtype(cursor.getString(cursor.getColumnIndex("mtype")));
            }
            cursor.close();
            db.close();
            return info;
        }
    }

    /**
     * True when anything of the role has been fetched before.
     */
    public boolean isSynchronized(RoleInfo role) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Counts rows over every mtype, using the role's own account id.
            Cursor cursor = db.rawQuery("select count(*) from cs_sync_log where account_id=? and role_id=?",
                    new String[]{role.getAccount_id() + "", role.getId() + ""});
            // count(*) always returns exactly one row, so moveToFirst always has a row to land on.
            cursor.moveToFirst();
            boolean synced = cursor.getInt(0) > 0;
            cursor.close();
            db.close();
            return synced;
        }
    }

    /**
     * Runs "select fn(column)" over the role's records of the given mtypes; null when there are none.
     */
    private Long aggregate(String fn, String column, long accountId, long roleId, String[] mtypes) {
        // fn and column are put into the SQL text as given; only the values go in as bound
        // arguments. For mtypes {"a","b"}, the SQL ends in "mtype in (?,?)" and args holds the
        // account id, the role id, "a" and "b".
        StringBuilder sql = new StringBuilder("select " + fn + "(" + column + ") from cs_sync_log where account_id=? and role_id=? and mtype in (");
        String[] args = new String[mtypes.length + 2];
        args[0] = accountId + "";
        args[1] = roleId + "";
        for (int i = 0; i < mtypes.length; i++) {
            sql.append(i == 0 ? "?" : ",?");
            args[i + 2] = mtypes[i];
        }
        sql.append(")");
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql.toString(), args);
            Long value = null;
            // An aggregate over no rows still returns one row holding NULL, so the null check is
            // what tells "nothing fetched" apart from a real time.
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                value = cursor.getLong(0);
            }
            cursor.close();
            db.close();
            return value;
        }
    }

    /**
     * Earliest fetched time, 0 when nothing was fetched.
     */
    public long getSyncedStart(long accountId, long roleId, String[] mtypes) {
        Long start = aggregate("min", "start", accountId, roleId, mtypes);
        // 0 stands for "nothing fetched" here, which cannot be told apart from a stored start of
        // 0.
        return start == null ? 0 : start;
    }

    /**
     * Latest fetched time, 0 when nothing was fetched.
     */
    public long getSyncedEnd(long accountId, long roleId, String[] mtypes) {
        Long end = aggregate("max", "end", accountId, roleId, mtypes);
        return end == null ? 0 : end;
    }

    /**
     * Earliest fetched time, the point up to which older records are still to be fetched;
     * Long.MAX_VALUE when nothing was fetched.
     */
    public long getSyncTime(long accountId, long roleId, String[] mtypes) {
        Long start = aggregate("min", "start", accountId, roleId, mtypes);
        // Every real time compares below Long.MAX_VALUE, so "older than this" covers everything
        // when nothing has been fetched.
        return start == null ? Long.MAX_VALUE : start;
    }
}
