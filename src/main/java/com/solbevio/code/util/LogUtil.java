/*
 * Thin wrappers over android.util.Log at debug, info and error levels; String.valueOf lets a null
 * message be logged as "null" instead of throwing.
 */
package com.solbevio.code.util;

import android.util.Log;

public class LogUtil {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
