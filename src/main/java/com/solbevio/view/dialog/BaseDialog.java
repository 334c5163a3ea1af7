/*
 * Wraps an android Dialog that has no title bar and a transparent window background, so only the
 * view passed to setContentView shows. The dialog's show event is forwarded to onShow, which
 * subclasses can override. clickListener is only stored here, for subclasses to call. Every method
 * other than the constructor uses the dialog, so they all need a non-null context.
 */
package com.solbevio.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Base of the app's dialogs: holds an android Dialog (none when the context is null) showing the
 * view given to setContentView, and the listener that subclasses call on confirm.
 */
public class BaseDialog {

    protected Context context;
    /**
     * Stays null when the constructor gets a null context.
     */
    protected Dialog dialog;
    protected View.OnClickListener clickListener;

    public BaseDialog(Context context) {
        this.context = context;
        if (context != null) {
            dialog = new Dialog(context);
            // Has to run before any content view is set, which is why it runs in the constructor.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Transparent, so the content view's own shape and corners show instead of the default
            // dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Runs every time the dialog is shown, not only the first time.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    BaseDialog.this.onShow();
                }
            });
        }
    }

    public void setContentView(View view) {
        dialog.setContentView(view);
    }

    /**
     * width in pixels.
     */
    public void setContentView(View view, int width) {
        // The width is in pixels and the height wraps the content.
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only stored; nothing in this class calls it.
     */
    public void setOnConfirmListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setTouchOutsideEnabled(boolean enabled) {
        dialog.setCanceledOnTouchOutside(enabled);
    }

    /**
     * Called each time the dialog has been shown.
     */
    public void onShow() {
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
