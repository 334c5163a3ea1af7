/*
 * Static screen helpers: sizes in pixels, a shared click debounce, showing the keyboard, and
 * saving a view as an image. The screenshots draw the view onto a new bitmap over a background
 * colour, write it to FileUtil.shotImagePath through ImageLoader, and return that fixed path.
 */
package com.solbevio.code.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.solbevio.code.business.ImageLoader;

import java.io.File;

public class ScreenUtil2 {

    /**
     * Shared by every caller of isFastClick, so a click on one button also blocks a quick click on
     * another.
     */
    private static long lastClickTime;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Pixels of one dp.
     */
    public static int getDp1Width(Context context) {
        return ImageLoader.dpToPx(context, 1);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform's status_bar_height dimension by name and returns 0 when the
        // resource does not exist.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when called again within interval ms of the last call that returned false.
     */
    public static boolean isFastClick(long interval) {
        long now = System.currentTimeMillis();
        // Example with an interval of 500: calls at 1000, 1300 and 1600 ms return false, true and
        // false, because the blocked call at 1300 does not move the last time.
        if (now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is only a request, so the keyboard may stay hidden when the field has
            // no focus.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Saves the visible window to FileUtil.shotImagePath and returns that path.
     */
    public static String saveActivityShot(Activity activity) {
        return saveShot(activity.getWindow().getDecorView(), Color.TRANSPARENT);
    }

    /**
     * Saves the whole content of the ScrollView, including the part scrolled out of view.
     */
    public static String saveScrollViewShot(ScrollView scrollView) {
        // The first child holds the ScrollView's whole content, so its full height is drawn, and
        // white fills the parts it leaves transparent.
        return saveShot(scrollView.getChildAt(0), Color.WHITE);
    }

    private static String saveShot(View view, int background) {
        // Each size is at least 1, because createBitmap throws on a width or height of 0, which a
        // view not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is painted first so that transparent parts of the view come out in this
        // colour.
        canvas.drawColor(background);
        view.draw(canvas);
        File file = new File(FileUtil.shotImagePath);
        ImageLoader.saveBitmap(bitmap, file.getParent(), file.getName());
        // The bitmap is recycled right after saving, so saveBitmap must finish using it before it
        // returns.
        bitmap.recycle();
        return FileUtil.shotImagePath;
    }
}
