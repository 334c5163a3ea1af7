/*
 * Reads standard rows for one sex from cs_headlen_standard through a BabyStandardDb, and each
 * query opens the database and closes it with its cursor before returning. loadStandards gives
 * month-keyed rows holding seven band values, and queryStandardPoints gives one chosen column as
 * points laid out for drawing.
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

public class HeadlenStandardDao {

    private BabyStandardDb standardDb;

    private static HeadlenStandardDao instance;

    private HeadlenStandardDao(Context context) {
        standardDb = new BabyStandardDb();
    }

    /**
     * Builds the shared instance on first use; the context argument is not used by the
     * constructor.
     */
    public static HeadlenStandardDao getInstance(Context context) {
        if (instance == null)
            instance = new HeadlenStandardDao(context);
        return instance;
    }

    /**
     * 加载标准线
     * @param sex （1:0 男:女）
     */
    public Hashtable<Integer, ChildrenStandard> loadStandards(int sex) {
        // 1 maps to "m" and every other value maps to "f".
        String _sex = sex == 1 ? "m" : "f";
        Hashtable<Integer, ChildrenStandard> standards = new Hashtable<Integer, ChildrenStandard>();

        SQLiteDatabase database = standardDb.openDb();
        String query = "select * from cs_headlen_standard where sex='" + _sex + "' order by month";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ChildrenStandard standard;
            for (int i = 0; i < cursor.getCount(); i++) {
                standard = new ChildrenStandard();
                // The month is read from column 0 and the seven bands from columns 2 to 8, running
                // from -3 through the standard to +3; column 1 is skipped.
                standard.setMonth(cursor.getInt(0));
                standard.setNegative3(cursor.getFloat(2));
                standard.setNegative2(cursor.getFloat(3));
                standard.setNegative1(cursor.getFloat(4));
                standard.setStandard(cursor.getFloat(5));
                standard.setPositive1(cursor.getFloat(6));
                standard.setPositive2(cursor.getFloat(7));
                standard.setPositive3(cursor.getFloat(8));

                // A repeated month keeps its first row in month order, and an empty result leaves
                // the table empty.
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
        // position becomes the selected column, so it must name one of the seven band columns.
        // BETWEEN includes both start and end.
        String query = "select " + position + " from cs_headlen_standard where sex='" + _sex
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
                // The x position is the row index times 30, independent of the month value, so row
                // 0 is at 0 and row 4 is at 120.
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
