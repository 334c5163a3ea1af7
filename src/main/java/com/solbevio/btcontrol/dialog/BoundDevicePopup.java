/*
 * Bottom popup with a value text and a tutorial tip that reports its two buttons through an
 * AdapterView.OnItemClickListener instead of a click callback. The research button arrives as
 * position and id 0 and the sure button as 1, both with a null parent. The constructor inflates
 * the layout and initViews configures the window, so callers only set the listener, tip and value
 * before showing it.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.text.CustomTextView;

public class BoundDevicePopup extends PopupWindow implements OnClickListener {

    private Context context;
    private Views views;
    private View contentView;
    private OnItemClickListener itemClickListener;

    public BoundDevicePopup(Context context) {
        this.context = context;
        // Inflated with a null parent, so the width and height set in initViews decide the popup
        // size.
        contentView = LayoutInflater.from(context).inflate(R.layout.item_bound_device_popupwindow, null);
        initViews();
    }

    private void initViews() {
        views = new Views();
        views.valueText = (TextView) contentView.findViewById(R.id.item_bound_device_value);
        views.tutorialTip = (TextView) contentView.findViewById(R.id.tutorialBoundTip);
        views.researchButton = (CustomTextView) contentView.findViewById(R.id.item_bound_device_research);
        views.sureButton = (CustomTextView) contentView.findViewById(R.id.item_bound_device_sure);
        views.tutorialView = (LinearLayout) contentView.findViewById(R.id.tutorialBoundview);
        views.researchButton.setOnClickListener(this);
        views.sureButton.setOnClickListener(this);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.popwindow_anim_style);
        setInputMethodMode(INPUT_METHOD_NEEDED);
        // The input method mode and ADJUST_RESIZE let the popup window resize when the soft
        // keyboard appears.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);
        // Applies the settings above if the popup is already showing; on a new popup it does
        // nothing visible.
        update();
    }

    /**
     * Takes a string resource id, not text.
     */
    public void setTipRes(int id) {
        views.tutorialTip.setText(id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setValueText(String value) {
        if (views.valueText != null) {
            views.valueText.setText(value);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == views.researchButton) {
            if (itemClickListener != null) {
                // Both buttons share this one callback, so the listener has to tell them apart by
                // view or position; with no listener set, clicks do nothing.
                itemClickListener.onItemClick(null, v, 0, 0);
            }
        } else if (v == views.sureButton) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(null, v, 1, 1);
            }
        }
    }

    class Views {
        TextView valueText;
        CustomTextView researchButton;
        CustomTextView sureButton;
        TextView tutorialTip;
        LinearLayout tutorialView;
    }
}
