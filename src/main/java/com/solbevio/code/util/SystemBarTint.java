/*
 * Adds a status-bar-high view at the top of an Activity's decor view, hidden until enabled, so a
 * colour or drawable can show through a translucent status bar. The context passed in must be an
 * Activity, or the cast throws a ClassCastException.
 */
package com.solbevio.code.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A view painted under the translucent status bar of an Activity.
 */
public class SystemBarTint {

    private final View tintView;

    public SystemBarTint(Context context) {
        Activity activity = (Activity) context;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(context);
        // FrameLayout parameters are used because the decor view is a FrameLayout, and gravity TOP
        // pins the view under the status bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil2.getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        decor.addView(tintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // GONE rather than INVISIBLE, so the view takes no space when the tint is off.
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int resId) {
        tintView.setBackgroundResource(resId);
    }
}
