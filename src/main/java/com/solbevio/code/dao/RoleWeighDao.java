/*
 * Stores and reads body-measurement records for one role of an account in the SQLite table
 * cs_role_data. A single process-wide instance wraps the shared database helper, and every public
 * query or write locks on that helper, opens the database, works, and closes it again. Rows are
 * converted to WeighEntity through readEntity and back through toValues, which also writes derived
 * day and week keys. The averaged reports group on those keys. Most reads skip rows flagged
 * isdelete=1, while the delete methods remove rows outright.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.mode.weigh.roleReportData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached only through getInstance, so all callers share one helper and one lock object.
 */
public class RoleWeighDao {
    private SolbevioDatabaseHelper dbHelper;
    private static RoleWeighDao instance;
    private RoleWeighDao(Context context){
        this.dbHelper = SolbevioDatabaseHelper.getInstance(context);
    }

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static RoleWeighDao getInstance(Context context) {
        if(instance == null){
            instance = new RoleWeighDao(context);
        }
        return instance;
    }

    /**
     * Expects a cursor from a select * on cs_role_data positioned on a row. Each field is looked
     * up by column name, so column order does not matter. The derived weight_date and weight_week
     * columns are not read back. scaleproperty is narrowed to a byte.
     */
    private WeighEntity readEntity(Cursor c){
        WeighEntity entity = new WeighEntity();
        entity.setId(c.getInt(c.getColumnIndex("id")));
        entity.setWeight(c.getFloat(c.getColumnIndex("weight")));
        entity.setMeasure_ts(c.getLong(c.getColumnIndex("measure_ts")));
        entity.setBmi(c.getFloat(c.getColumnIndex("bmi")));
        entity.setAxunge(c.getFloat(c.getColumnIndex("axunge")));
        entity.setBone(c.getFloat(c.getColumnIndex("bone")));
        entity.setMuscle(c.getFloat(c.getColumnIndex("muscle")));
        entity.setWater(c.getFloat(c.getColumnIndex("water")));
        entity.setMetabolism(c.getFloat(c.getColumnIndex("metabolism")));
        entity.setViscera(c.getFloat(c.getColumnIndex("viscera")));
        entity.setAccount_id(c.getLong(c.getColumnIndex("account_id")));
        entity.setRole_id(c.getLong(c.getColumnIndex("role_id")));
        entity.setDelete(c.getInt(c.getColumnIndex("isdelete")));
        entity.setScaleweight(c.getString(c.getColumnIndex("scaleweight")));
        entity.setScaleproperty((byte) c.getInt(c.getColumnIndex("scaleproperty")));
        entity.setProductid(c.getInt(c.getColumnIndex("productid")));
        entity.setHeight(c.getFloat(c.getColumnIndex("height")));
        entity.setHc(c.getFloat(c.getColumnIndex("hc")));
        return entity;
    }

    /**
     * Runs all deletes in one transaction so they commit together. setTransactionSuccessful must
     * come before endTransaction, or every delete in the batch rolls back. An empty list commits
     * nothing.
     */
    public void deleteAll(List<PutBase> entities) {
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (PutBase entity : entities) {
                deleteByRoleAndTime(db, entity);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Single-row form of deleteAll without a transaction; it holds the same lock as every other
     * method.
     */
    public void delete(PutBase entity) {
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            deleteByRoleAndTime(db, entity);
            db.close();
        }
    }

    /**
     * Matches on role_id and measure_ts only, so account_id and the isdelete flag are not checked,
     * and matching rows are removed rather than flagged. The caller supplies an already open
     * database and handles locking and closing.
     */
    public int deleteByRoleAndTime(SQLiteDatabase db, PutBase entity) {
        return dbHelper.delete(db, "cs_role_data", "role_id=? and measure_ts=?", new String[]{String.valueOf(entity.getRole_id()), entity.getMeasure_ts() + ""});
    }

    /**
     * Does not filter on isdelete, so a flagged row is still returned. Returns null when nothing
     * matches. If several rows match, the loop keeps the last one read.
     */
    public WeighEntity findByIdAndRole(long role_id, long weigh_id) {
        synchronized(dbHelper) {
            WeighEntity entity = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from cs_role_data where id=? and role_id=?", new String[]{weigh_id + "", role_id + ""});
            while(c.moveToNext()) {
                entity = readEntity(c);
            }
            c.close();
            db.close();
            return entity;
        }
    }

    /**
     * Finds the earliest live record strictly after ts: with rows at 100 and 200 and ts=100, the
     * row at 200 is returned. "limit 0,1" means offset 0, one row, so the loop runs at most once.
     * Returns null when none follow.
     */
    public WeighEntity findFirstAfter(long account_id, long role_id, long ts) {
        synchronized(dbHelper) {
            WeighEntity entity = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from cs_role_data where isdelete=0 and account_id=? and role_id=? and measure_ts>? order by measure_ts asc limit 0,1", new String[]{account_id + "", role_id + "", ts + ""});
            while(c.moveToNext()) {
                entity = readEntity(c);
            }
            c.close();
            db.close();
            return entity;
        }
    }

    /**
     * Newest live record for the role, or null when the role has none. The account and role ids
     * both come from roleInfo.
     */
    public WeighEntity findLatest(RoleInfo roleInfo) {
        synchronized(dbHelper) {
            WeighEntity entity = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from cs_role_data where isdelete=0 and account_id=? and role_id=? order by measure_ts desc limit 0,1", new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + ""});
            while(c.moveToNext()) {
                entity = readEntity(c);
            }
            c.close();
            db.close();
            return entity;
        }
    }

    /**
     * Searches the half-open range from the role's birthday, parsed with the pattern yyyy-MM-dd,
     * up to but not including ts, and returns the newest match or null. Records dated before the
     * birthday are never returned.
     */
    public WeighEntity findLatestBefore(RoleInfo roleInfo, long ts) {
        synchronized(dbHelper) {
            WeighEntity entity = null;
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from cs_role_data where isdelete=0 and account_id=? and role_id=? and measure_ts>=? and measure_ts<? order by measure_ts desc limit 0,1", new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + "", DateUtil.parseTime(roleInfo.getBirthday(), "yyyy-MM-dd") + "", ts + ""});
            while(c.moveToNext()) {
                entity = readEntity(c);
            }
            c.close();
            db.close();
            return entity;
        }
    }

    /**
     * Same range as findLatestBefore, newest first. limit is joined into the SQL text instead of
     * bound, so limit=5 returns at most the five newest rows before ts.
     */
    public List<PutBase> findRecent(RoleInfo roleInfo, int limit, long ts) {
        synchronized(dbHelper) {
            List<PutBase> list = new ArrayList<PutBase>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from cs_role_data where isdelete=0 and account_id=? and role_id=? and measure_ts>=? and measure_ts<? order by measure_ts desc limit " + limit, new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + "", DateUtil.parseTime(roleInfo.getBirthday(), "yyyy-MM-dd") + "", ts + ""});
            while(c.moveToNext()) {
                list.add(readEntity(c));
            }
            c.close();
            db.close();
            return list;
        }
    }

    /**
     * Raises startTime to the birthday before querying. For example, startTime=0 becomes the
     * birthday's time, while a later startTime is kept. This only touches arguments, so it runs
     * outside the lock. endTime is exclusive.
     */
    public List<PutBase> findBetween(RoleInfo roleInfo, long startTime, long endTime) {
        long start = DateUtil.parseTime(roleInfo.getBirthday(), "yyyy-MM-dd");
        if (startTime < start) {
            startTime = start;
        }
        synchronized(dbHelper) {
            List<PutBase> list = new ArrayList<PutBase>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from cs_role_data where isdelete=0 and account_id=? and role_id=? and measure_ts>=? and measure_ts<? order by measure_ts desc", new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + "", startTime+"", endTime+""});
            while(c.moveToNext()) {
                list.add(readEntity(c));
            }
            c.close();
            db.close();
            return list;
        }
    }

    /**
     * Writes every entity field, including id, so a replace-on-conflict insert can overwrite an
     * existing row. weight_date is measure_ts formatted as yyyyMMdd. weight_week is the first
     * bound from getWeekBounds, reformatted from yyyy-MM-dd to yyyyMMdd. These two strings are the
     * grouping keys the report queries rely on.
     */
    public ContentValues toValues(WeighEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("weight", entity.getWeight());
        values.put("measure_ts", entity.getMeasure_ts());
        values.put("bmi", entity.getBmi());
        values.put("axunge", entity.getAxunge());
        values.put("bone", entity.getBone());
        values.put("muscle", entity.getMuscle());
        values.put("water", entity.getWater());
        values.put("metabolism", entity.getMetabolism());
        values.put("viscera", entity.getViscera());
        values.put("account_id", entity.getAccount_id());
        values.put("role_id", entity.getRole_id());
        values.put("isdelete", entity.getDelete());
        values.put("scaleweight", entity.getScaleweight());
        values.put("scaleproperty",entity.getScaleproperty());
        values.put("productid", entity.getProductid());
        String weightDate = DateUtil.formatTime(entity.getMeasure_ts(), "yyyyMMdd");
        values.put("weight_date", weightDate);
        String[] weeks = DateUtil.getWeekBounds(entity.getMeasure_ts());
        String week = DateUtil.convertFormat(weeks[0], "yyyy-MM-dd", "yyyyMMdd");
        values.put("weight_week", week);
        values.put("height", entity.getHeight());
        values.put("hc", entity.getHc());
        return values;
    }

    /**
     * The cast means only WeighEntity instances can be saved; any other PutBase subtype throws
     * ClassCastException. CONFLICT_REPLACE deletes a row that clashes on a unique key and inserts
     * the new one.
     */
    public void save(PutBase base) {
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.insertRow(db, "cs_role_data", toValues((WeighEntity) base), SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        }
    }

    /**
     * Batch form of save in one transaction, so the whole list commits together.
     */
    public void saveAll(List<WeighEntity> entities) {
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (WeighEntity entity : entities) {
                dbHelper.insertRow(db, "cs_role_data", toValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Finds the row by measure_ts and role_id, the same key deleteByRoleAndTime uses, and
     * overwrites every column from toValues, including id and the derived date keys.
     */
    public void update(WeighEntity entity) {
        synchronized(dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.update(db, "cs_role_data", toValues(entity), "measure_ts=? and role_id=?", new String[]{entity.getMeasure_ts() + "", entity.getRole_id() + ""});
            db.close();
        }
    }

    private String[] columnNames = {"weight", "bmi", "axunge", "bone", "muscle", "water", "metabolism", "viscera"};

    /**
     * Returns one live-row weight average per weight_week value in the half-open range. Column 0
     * is the average and column 1 is the week key. The key's format is set by toValues.
     */
    public List<roleReportData> queryWeekWeightReport(long accountID,long roleID,long startTime,long endTime) {
        synchronized(dbHelper) {
            List<roleReportData> list = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select avg(weight) as avg_weight,weight_week from cs_role_data where isdelete=0 and account_id=? and role_id=? and measure_ts>=? and measure_ts<? group by weight_week", new String[]{String.valueOf(accountID), String.valueOf(roleID), startTime+"", endTime+""});
            while(c.moveToNext()) {
                roleReportData report = new roleReportData();
                report.setAvgWeight(c.getFloat(0));
                report.setWeightDate(c.getString(1));
                list.add(report);
            }
            c.close();
            db.close();
            return list;
        }
    }

    /**
     * Same as the weekly report but grouped per calendar day on weight_date. For example, weights
     * of 60 and 62 on one day give a single entry of 61 for that day.
     */
    public List<roleReportData> queryWeightReport(long accountID,long roleID,long startTime,long endTime) {
        synchronized(dbHelper) {
            List<roleReportData> list = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "select avg(weight) as avg_weight,weight_date from cs_role_data where isdelete=0 and account_id=? and role_id=? and measure_ts>=? and measure_ts<? group by weight_date";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(accountID), String.valueOf(roleID), startTime+"", endTime+""});
            while(c.moveToNext()) {
                roleReportData report = new roleReportData();
                report.setAvgWeight(c.getFloat(0));
                report.setWeightDate(c.getString(1));
                list.add(report);
            }
            c.close();
            db.close();
            return list;
        }
    }

    /**
     * height>0 drops records with no height, so they do not pull the average down. Heights of 0
     * and 120 on one day yield 120, not 60. The average is carried in the same report fields as
     * weight.
     */
    public List<roleReportData> queryHeightReport(long accountID,long roleID,long startTime,long endTime) {
        synchronized(dbHelper) {
            List<roleReportData> list = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "select avg(height) as avg_height,weight_date from cs_role_data where isdelete=0 and account_id=? and role_id=? and measure_ts>=? and measure_ts<? and height>0 group by weight_date";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(accountID), String.valueOf(roleID), startTime+"", endTime+""});
            while(c.moveToNext()) {
                roleReportData report = new roleReportData();
                report.setAvgWeight(c.getFloat(0));
                report.setWeightDate(c.getString(1));
                list.add(report);
            }
            c.close();
            db.close();
            return list;
        }
    }

    /**
     * type 1 selects the daily weight report and type 2 the height report. Any other value, such
     * as 0 or 3, falls through to the hc report. The weekly report cannot be reached from here.
     */
    public List<roleReportData> queryReport(int type, long accountID,long roleID, long startTime, long endTime) {
        if (type == 1) return  queryWeightReport(accountID, roleID, startTime,endTime);
        if(type==2)return  queryHeightReport(accountID, roleID, startTime,endTime);
        return queryHcReport(accountID,roleID,startTime,endTime);
    }

    /**
     * Like the height report but averages hc, with hc>0 filtering out days where no hc was
     * recorded.
     */
    public List<roleReportData> queryHcReport(long accountID,long roleID,long startTime,long endTime) {
        synchronized(dbHelper) {
            List<roleReportData> list = new ArrayList<>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "select avg(hc) as avg_hc,weight_date from cs_role_data where isdelete=0 and account_id=? and role_id=? and measure_ts>=? and measure_ts<? and hc>0 group by weight_date";
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(accountID), String.valueOf(roleID), startTime+"", endTime+""});
            while(c.moveToNext()) {
                roleReportData report = new roleReportData();
                report.setAvgWeight(c.getFloat(0));
                report.setWeightDate(c.getString(1));
                list.add(report);
            }
            c.close();
            db.close();
            return list;
        }
    }

    /**
     * Returns only the flagged rows, the reverse of the isdelete=0 filter in the other queries.
     * Those rows are still present because the flag only marks them.
     */
    public ArrayList<WeighEntity> findDeleted(RoleInfo roleInfo) {
        synchronized(dbHelper) {
            ArrayList<WeighEntity> list = new ArrayList<WeighEntity>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor c = db.rawQuery("select * from cs_role_data where account_id=? and role_id=? and isdelete=1", new String[]{roleInfo.getAccount_id() + "", roleInfo.getId() + ""});
            while(c.moveToNext()) {
                list.add(readEntity(c));
            }
            c.close();
            db.close();
            return list;
        }
    }

    /**
     * Removes every row for the role under this account, whether flagged or not. It passes an open
     * database straight to the helper.
     */
    public int deleteForRole(RoleInfo role) {
        synchronized(dbHelper) {
            return dbHelper.delete(dbHelper.getWritableDatabase(), "cs_role_data", "role_id=? and account_id=?", new String[]{role.getId() + "", role.getAccount_id() + ""});
        }
    }

    /**
     * Selects rows whose id is still 0, whatever their isdelete flag. Rows saved through toValues
     * keep the entity's id, so these are the ones still carrying id 0.
     */
    public ArrayList<WeighEntity> findUnsaved(RoleInfo role) {
        synchronized(dbHelper) {
            ArrayList<WeighEntity> list = new ArrayList<WeighEntity>();
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor c = db.rawQuery("select * from cs_role_data where role_id=? and account_id=? and id=0", new String[]{role.getId()+"", role.getAccount_id()+""});
            while(c.moveToNext()) {
                list.add(readEntity(c));
            }
            c.close();
            db.close();
            return list;
        }
    }


}
