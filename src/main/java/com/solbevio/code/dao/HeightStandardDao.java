/*
 * Reads standard rows for one sex from cs_height_standard through a BabyStandardDb, opening the
 * database at the start of each query and closing it along with the cursor at the end.
 * loadStandards collects month-keyed rows of seven band values, and queryStandardPoints turns one
 * band column into points spaced for a chart.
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

public class HeightStandardDao {

    private BabyStandardDb standardDb;

    private static HeightStandardDao instance;

    private HeightStandardDao(Context context) {
        standardDb = new BabyStandardDb();
    }

    /**
     * Creates a single instance lazily; the context is handed to a constructor that ignores it.
     */
    public static HeightStandardDao getInstance(Context context) {
        if (instance == null)
            instance = new HeightStandardDao(context);
        return instance;
    }

    /**
     * 加载身高标准线
     * @param sex （1:0 男:女）
     */
    public Hashtable<Integer, ChildrenStandard> loadStandards(int sex) {
        // Only 1 selects the "m" rows; 0 or any other value selects "f".
        String _sex = sex == 1 ? "m" : "f";
        Hashtable<Integer, ChildrenStandard> standards = new Hashtable<Integer, ChildrenStandard>();

        SQLiteDatabase database = standardDb.openDb();
        String query = "select * from cs_height_standard where sex='" + _sex + "' order by month";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            ChildrenStandard standard;
            for (int i = 0; i < cursor.getCount(); i++) {
                standard = new ChildrenStandard();
                // The month comes from column 0 and the band values from columns 2 to 8, from
                // negative3 up to positive3, with column 1 left unread.
                standard.setMonth(cursor.getInt(0));
                standard.setNegative3(cursor.getFloat(2));
                standard.setNegative2(cursor.getFloat(3));
                standard.setNegative1(cursor.getFloat(4));
                standard.setStandard(cursor.getFloat(5));
                standard.setPositive1(cursor.getFloat(6));
                standard.setPositive2(cursor.getFloat(7));
                standard.setPositive3(cursor.getFloat(8));

                // Duplicate months keep the first row seen in month order. When there are no rows,
                // the returned table is empty.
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
        // position is spliced in as the column to select and must be a band column name. The month
        // range is inclusive at both ends.
        String query = "select " + position + " from cs_height_standard where sex='" + _sex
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
                // Spacing is fixed at 30 per returned row, so positions follow row order, not
                // month numbers; the second row is at 30.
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
