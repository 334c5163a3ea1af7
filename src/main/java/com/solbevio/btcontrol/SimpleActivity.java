/*
 * Base FragmentActivity that, on API 19 and above, makes the status bar translucent and tints it
 * white through SystemBarTint. Each instance registers with AppManager in onCreate and is removed
 * in onDestroy. Resume and pause report page start and end, plus session resume and pause, to
 * MobclickAgent under the class's simple name, so each subclass is tracked by its own name.
 */
package com.solbevio.btcontrol;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.AppManager;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.SystemBarTint;
import com.solbevio.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class SimpleActivity extends FragmentActivity {


    /**
     * Stays null below API 19, so callers must check the version or null before using it.
     */
    SystemBarTint tintManager;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets the translucent-status bit without touching other window flags; AND with its
            // complement clears only that bit.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public void showToast(String text) {
        ToastUtil.show(this, text, Toast.LENGTH_SHORT);
    }

    protected void setStatusBarColor(int colorRes) {
        // tintManager is only created on API 19+, so the check keeps it from being used while
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            tintManager.setStatusBarTintResource(colorRes);
        }
    }

    public void showToast(int resId) {
        ToastUtil.show(this, resId, Toast.LENGTH_SHORT);
    }

    public void disableStatusBarTint() {
        // Below API 19 there is no tint manager, and the call does nothing.
        if (tintManager != null) {
            tintManager.setStatusBarTintEnabled(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTint(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.white);
        }
        LogUtil.i("SimpleActivity", "   ActivityUtil.getInstance().addActivity(this)");
        AppManager.getInstance().addActivity(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.i("SimpleActivity", "ActivityUtil.getInstance().finishActivity()");
        AppManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
}
