/*
 * Wraps a full-width PopupWindow shown at the bottom of the activity it was built with.
 * setContentView sets the view and shows the popup straight away; dismiss hides it, and show can
 * bring it back. clickListener and listener are only stored here, for subclasses to call. The
 * context has to be an Activity, because show casts it to one.
 */
package com.solbevio.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's bottom popups: a full-width PopupWindow shown at the bottom of the activity
 * it was created with as soon as its content is set (callers never show it themselves).
 * clickListener is called on confirm, listener on an item.
 */
public class BasePopup {

    protected Context context;
    protected PopupWindow popupWindow;
    protected View.OnClickListener clickListener;
    protected View.OnClickListener listener;

    public BasePopup(Context context) {
        this.context = context;
        // Full width and as tall as its content.
        popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key and back events; outside-touchable with a background
        // set, so a touch outside dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setContentView(View view) {
        popupWindow.setContentView(view);
        // Shows at once, so the content has to be set only when the popup should appear.
        show();
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Throws ClassCastException if the context given to the constructor is not an Activity.
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
