/*
 * Nothing is sent anywhere, and no argument is read, not even checked for null.
 */
package com.umeng.analytics;

import android.content.Context;

// Stand-in for the analytics agent: page and session events are accepted and kept nowhere.
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
