/*
 * Reads standard rows for one sex from cs_children_standard through a BabyStandardDb, opening the
 * database at the start of each query and closing it, together with its cursor, before returning.
 * loadStandards returns whole rows keyed by month, and queryStandardPoints returns a single column
 * of values as evenly spaced points.
 */
package com.solbevio.code.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.ChildrenStandard;
import com.solbevio.mode.weigh.StandardPoint;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ChildrenStandardDao {

    private BabyStandardDb standardDb;

    private static ChildrenStandardDao instance;

    private ChildrenStandardDao(Context context) {
        standardDb = new BabyStandardDb();
    }

    /**
     * Creates one shared instance on first call; the constructor does not use the context it
     * receives.
     */
    public static ChildrenStandardDao getInstance(Context context) {
        if (instance == null)
            instance = new ChildrenStandardDao(context);
        return instance;
    }

    /**
     * 加载标准线
     * @param sex （1:0 男:女）
     */
    public Hashtable<Integer, ChildrenStandard> loadStandards(int sex) {
        // Any sex value other than 1 selects the "f" rows.
        String _sex = sex == 1 ? "m" : "f";
        Hashtable<Integer, ChildrenStandard> standards = new Hashtable<Integer, ChildrenStandard>();

        SQLiteDatabase database = standardDb.openDb();
        String query = "select * from cs_children_standard where sex='" + _sex + "' order by month";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ChildrenStandard standard;
            for (int i = 0; i < cursor.getCount(); i++) {
                standard = new ChildrenStandard();
                // Column 0 is the month, and columns 2 to 8 are read in order as negative3 through
                // positive3; column 1 is not read.
                standard.setMonth(cursor.getInt(0));
                standard.setNegative3(cursor.getFloat(2));
                standard.setNegative2(cursor.getFloat(3));
                standard.setNegative1(cursor.getFloat(4));
                standard.setStandard(cursor.getFloat(5));
                standard.setPositive1(cursor.getFloat(6));
                standard.setPositive2(cursor.getFloat(7));
                standard.setPositive3(cursor.getFloat(8));

                // When a month occurs more than once, the first row in month order is kept. A
                // query with no rows returns an empty table.
                if (!standards.containsKey(standard.getMonth()))
                    standards.put(standard.getMonth(), standard);
                cursor.moveToNext();
            }
        }
        cursor.close();
        standardDb.closeDb(database);

        return standards;
    }

    /**
     * 得出标准点
     * @param position （negative3,negative2,negative1,standard,positive1,positive2,positive3）
     */
    public List<StandardPoint> queryStandardPoints(int start, int end, int sex, String position) {
        String _sex = sex == 1 ? "m" : "f";

        List<StandardPoint> list = new ArrayList<StandardPoint>();
        SQLiteDatabase database = standardDb.openDb();
        // position is inserted as the selected column name, so it has to be one of the seven band
        // columns. start and end bound the month range inclusively.
        String query = "select " + position + " from cs_children_standard where sex='" + _sex
                + "' and month Between '" + start + "' and  '" + end + "'";
        Cursor cursor = database.rawQuery(query, null);
        float y = 0;
        int w = 30;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            StandardPoint point;
            for (int i = 0; i < cursor.getCount(); i++) {
                point = new StandardPoint();
                y = cursor.getFloat(0);
                point.setValue(y);
                // Points are 30 units apart by row index, not by month, so the third row returned
                // sits at 60 whatever its month.
                point.setPosition(i * w);
                list.add(point);
                cursor.moveToNext();
            }
        }
        cursor.close();
        standardDb.closeDb(database);

        return list;
    }
}
