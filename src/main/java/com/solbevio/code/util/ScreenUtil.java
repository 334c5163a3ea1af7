/*
 * Chooses content by the app's current language, holding the application context in a lazily
 * created singleton. The language check only compares the language code with "zh", so every
 * Chinese region counts as Chinese.
 */
package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.engine.ApiClient;

import java.util.Locale;

/**
 * Locale-dependent screen content: bind guide backgrounds and the licence page.
 */
public class ScreenUtil {

    private static ScreenUtil instance;
    private final Context context;

    private ScreenUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ScreenUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtil(context);
        }
        return instance;
    }

    public boolean isChinese() {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null && "zh".equals(locale.getLanguage());
    }

    public String getLicenseUrl() {
        // The help page path is appended to whatever base URL ApiClient returns, with a Chinese or
        // an English page chosen by isChinese.
        return ApiClient.getServerUrl(context) + (isChinese() ? "/help/license_zh.html" : "/help/license_en.html");
    }

    /**
     * Backgrounds of the bind guide: the tip page, then the device page.
     */
    public int[] getGuideBackgrounds() {
        // The order is fixed: index 0 is the tip page and index 1 is the device page.
        return new int[]{R.mipmap.bound_guide_tip_bg, R.mipmap.bound_guide_device_bg};
    }
}
