/*
 * A single shared SQLiteOpenHelper serves the local tables. onCreate runs every table builder on a
 * new database, and onUpgrade brings an older database up by adding the feedback and diary tables
 * and two cs_role_data columns. Small wrappers run update, delete and insert against a database
 * handle the caller already holds. Callers get the helper through getInstance and pass the
 * database they opened from it into those wrappers.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solbevio.code.util.LogUtil;

/**
 * Opens solbevio.db at schema version 2 and builds all local tables.
 */
public class SolbevioDatabaseHelper extends SQLiteOpenHelper {

    private static SolbevioDatabaseHelper instance;

    private static String DB_NAME = "solbevio.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, with the stored version
     * as oldVersion.
     */
    private static int VERSION = 2;

    private SolbevioDatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Keeps the application context so the shared helper does not hold an Activity. The first
     * call's context serves for the life of the process.
     */
    public static SolbevioDatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = new SolbevioDatabaseHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void close() {
        // Closes under the helper's lock. getWritableDatabase opens the database first if it is
        // not open, and any failure is only logged by its message.
        synchronized (this) {
            try {
                getWritableDatabase().close();
            } catch (Exception e) {
                LogUtil.error("DB", e.getMessage());
            }
        }
    }

    /**
     * Binds the id as a selection argument against the id column and returns how many rows
     * changed, which is 0 when no row has that id.
     */
    public int updateById(SQLiteDatabase db, String tableName, long id, ContentValues values) {
        String selections = "id=?";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        return update(db, tableName, values, selections, selectionArgs);
    }

    /**
     * A null selections string updates every row of the table, as SQLiteDatabase.update does.
     */
    public int update(SQLiteDatabase db, String tableName, ContentValues values, String selections, String[] selectionArgs) {
        return db.update(tableName, values, selections, selectionArgs);
    }

    public int deleteById(SQLiteDatabase db, String tableName, long id) {
        String selections = "id=?";
        String[] selectionArgs = new String[]{String.valueOf(id)};

        return delete(db, tableName, selections, selectionArgs);
    }

    /**
     * A null selections string deletes every row; the return value is the number of rows removed.
     */
    public int delete(SQLiteDatabase db, String tableName, String selections, String[] selectionArgs) {
        return db.delete(tableName, selections, selectionArgs);
    }

    /**
     * onConflict takes a SQLiteDatabase.CONFLICT_* constant, and any mode other than CONFLICT_NONE
     * overrides the table's own conflict clause for this insert. The new row id, or -1 on failure,
     * is discarded.
     */
    public void insertRow(SQLiteDatabase db, String tableName, ContentValues row, int onConflict) {
        db.insertWithOnConflict(tableName, null, row, onConflict);
    }

    /**
     * 角色信息表
     */
    private void roleTable(SQLiteDatabase db) {
        // With on conflict replace on id, inserting a role whose id already exists deletes the old
        // row and stores the new one.
        String roleTable = "create table if not exists " +
                "cs_role (" +
                "id bigint UNIQUE not null, " +
                "account_id bigint not null, " +
                "nickname varchar(20) not null, " +
                "height float not null,"+
                "sex integer not null," +
                "birthday date not null," +
                "weight_goal float," +
                "create_ts bigint," +
                "modify_ts bigint," +
                "roletype integer," +
                "icon varhcar(32)," +
                "birth_weight float," +
                "main varchar(2),"+
                "unique(id) on conflict replace)";

        db.execSQL(roleTable);
    }

    /**角色数据表
     */
    private void roleDatasTable(SQLiteDatabase db){
        // The composite key allows one row per role per measure_ts, so saving a second measurement
        // with the same role and time replaces the first.
        String roleDataTable = "create table if not exists cs_role_data (" +
                "id bigint not null, " +
                "weight float null," +
                "measure_ts date not null," +
                "bmi float null," +
                "axunge float null," +
                "bone integer null," +
                "muscle float null," +
                "water float null," +
                "metabolism float null," +
                "viscera float null," +
                "account_id bigint not null, " +
                "role_id bigint not null," +
                "isdelete integer not null," +
                "scaleweight varchar(20) null," +
                "scaleproperty integer null," +
                "productid integer not null,"+
                "height float null,"+
                "hc float null,"+
                "weight_date varchar(20),"+
                "weight_week varchar(20),"+
                "primary key(role_id,measure_ts) on conflict replace)";
        db.execSQL(roleDataTable);
    }

    /**称重提醒表
     */
    private void weightRemindTable(SQLiteDatabase db){
        // id is unique with no conflict clause, so a plain insert of a duplicate id fails unless
        // insertRow is given a conflict mode.
        String weightRemindTable	= "create table if not exists cs_weight_remind(" +
                "id bigint unique not null, " +
                "remind_time varchar(20) null," +
                "remind_type integer not null)";
        db.execSQL(weightRemindTable);
    }

    /**
     * 推送表
     */
    private void pushDataTable(SQLiteDatabase db){
        String pushDataTable	= "create table if not exists " +
                "cs_push_data (" +
                "id integer UNIQUE not null, " +
                "categories integer not null, " +
                "uri varchar(32), " +
                "cover varchar(32)," +
                "title varchar(32)," +
                "ts bigint," +
                "localUrl varchar(32)," +
                "company_id integer not null," +
                "sex integer not null," +
                "ncomments integer not null, " +
                "nlikes integer not null," +
                "pv integer not null," +
                "unique(id) on conflict replace)";

        db.execSQL(pushDataTable);
    }

    /**同步日志表
     */
    private void syncLogTable(SQLiteDatabase db){
        // There is no key or unique constraint, so repeated inserts for the same role and account
        // add rows rather than replacing them.
        String syncLogTable = "create table if not exists cs_sync_log (" +
                "role_id integer not null, " +
                "account_id integer not null, " +
                "start bigint,"+
                "end bigint,"+
                "lastsync bigint,"+
                "mtype text)";

        db.execSQL(syncLogTable);
    }

    /**
     * 怀孕信息表
     */
    private void rolePregTable(SQLiteDatabase db){
        // Uniqueness is on p_uuid, not id, so the uuid decides when a row is replaced.
        String rolePregTable = "create table if not exists cs_role_preg (" +
                "id integer not null," +
                "account_id bigint null, " +
                "roleid bigint not null, " +
                "p_uuid text UNIQUE not null, " +
                "r_uuid text not null, " +
                "postdlv_weight float," +
                "prepreg_weight float," +
                "edd date null,"+
                "dd date null,"+
                "active text null, " +
                "updatets bigint null," +
                "unique(p_uuid) on conflict replace)";
        db.execSQL(rolePregTable);

    }

    /**
     * 日记表
     */
    private void diaryTable(SQLiteDatabase db){
        String diaryTable = "create table if not exists cs_diary (" +
                "id integer not null," +
                "account_id bigint null, " +
                "roleid bigint not null, " +
                "rids text," +
                "d_uuid text not null," +
                "content text not null," +
                "ts long not null," +
                "year_month text not null," +
                "pics text,"+
                "roles text null," +
                "unique(d_uuid) on conflict replace)";
        db.execSQL(diaryTable);
    }


    private void feedbackDataTable(SQLiteDatabase db){
        // This table and the reply table below both replace a row when the same id is inserted
        // again.
        String feedbackDataTable	= "create table if not exists cs_feedback_data (" +
                "id bigint UNIQUE, " +
                "account_id bigint, " +
                "content text, " +
                "ts bigint," +
                "nts bigint," +
                "appid text," +
                "ua text," +
                "status text," +
                "auid text," +
                "reply integer," +
                "unique(id) on conflict replace)";

        db.execSQL(feedbackDataTable);
    }

    private void feedbackReplyTable(SQLiteDatabase db){
        String feedbackReplyTable = "create table if not exists cs_feedback_reply_data (" +
                "id bigint UNIQUE, " +
                "account_id bigint, " +
                "fid bigint," +
                "content text, " +
                "ua text," +
                "ts bigint," +
                "nts bigint," +
                "rtype text," +
                "adminid bigint," +
                "auid text," +
                "unique(id) on conflict replace)";

        db.execSQL(feedbackReplyTable);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses create if not exists and no table references another, so the order
        // of these calls does not affect creation.
        roleTable(db);
        roleDatasTable(db);
        weightRemindTable(db);
        pushDataTable(db);
        syncLogTable(db);
        rolePregTable(db);
        diaryTable(db);
        feedbackDataTable(db);
        feedbackReplyTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than version 2 take this path. The create calls do nothing for
        // tables that already exist, and the two new columns get 0 in every existing row, whereas
        // a freshly created cs_role_data leaves them null when no value is given.
        if(oldVersion < 2){
            feedbackDataTable(db);
            feedbackReplyTable(db);

            db.execSQL("ALTER TABLE cs_role_data ADD height float DEFAULT 0");
            db.execSQL("ALTER TABLE cs_role_data ADD hc float DEFAULT 0");
            diaryTable(db);
        }
    }
}
