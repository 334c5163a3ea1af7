/*
 * Copies the bundled babystandard.db asset into the app's private files directory once and opens
 * it from there. copyAssetDbIfMissing must run before openDb, because it is what sets the shared
 * path.
 */
package com.solbevio.code.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BabyStandardDb {

    /**
     * Static, so it is shared by every instance; it stays null until copyAssetDbIfMissing runs.
     */
    private static String dbPath;

    public static boolean copyAssetDbIfMissing(Context context) {
        try {
            File file = context.getFileStreamPath("babystandard.db");
            // The path is set before the existence check, so a file copied on an earlier run still
            // gets its path recorded.
            dbPath = file.getPath();
            if (!file.exists()) {
                InputStream is = context.getResources().getAssets()
                        .open("babystandard.db");//通过getAssets方法去获取assets资源，然后open 方法去打开
                FileOutputStream fos = context.openFileOutput("babystandard.db", Context.MODE_PRIVATE);
                byte[] buffer = new byte[1024 * 1024];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // count bytes that read actually filled.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public SQLiteDatabase openDb() {
        return SQLiteDatabase.openOrCreateDatabase(dbPath, null);
    }

    public synchronized void closeDb(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
