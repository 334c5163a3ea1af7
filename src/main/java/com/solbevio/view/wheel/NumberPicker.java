/*
 * Shows one integer wheel from minValue to maxValue, with a text label beside it. A wheel position
 * is always value - minValue, and the adapter maps positions back to values. Selection changes
 * from the WheelView are highlighted through the adapter and forwarded to an
 * OnNumberItemSelectedListener. setCenter and setRange let an owner move and re-bound the wheel
 * from code.
 */
package com.solbevio.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.wheel.adapter.WheelAdapter;

public class NumberPicker extends LinearLayout implements TosAdapterView.OnItemSelectedListener {
    private Context context;
    private WheelAdapter adapter;
    private OnNumberItemSelectedListener listener;
    private WheelView wheelView;
    private CustomTextView valueText;
    private int currentValue;
    /**
     * The defaults of 0 to 200 apply only to the AttributeSet constructors; the value constructor
     * overwrites them.
     */
    private int maxValue = 200;
    private int minValue = 0;
    private int textColor = Color.BLACK;
    private int dimColor = 0x64000000;

    /**
     * The fields are assigned before initView, because initView builds the adapter and the initial
     * selection from them.
     */
    public NumberPicker(Context context, int minValue, int maxValue, int currentValue) {
        super(context);
        this.currentValue = currentValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.initView(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView(context);
    }

    /**
     * context is stored first because dpToPx reads it.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        LayoutParams wheelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wheelParams.setMargins(0, dpToPx(1), 0, 0);
        this.wheelView = new WheelView(context);
        this.wheelView.setLayoutParams(wheelParams);
        this.wheelView.setPadding(this.wheelView.getPaddingLeft(), this.wheelView.getPaddingTop(), this.wheelView.getPaddingRight() + dpToPx(12), this.wheelView.getPaddingBottom());
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.valueText = new CustomTextView(context);
        this.valueText.setLayoutParams(textParams);
        this.valueText.setPadding(this.valueText.getPaddingLeft(), this.valueText.getPaddingTop(), this.valueText.getPaddingRight() + dpToPx(3), this.valueText.getPaddingBottom());
        this.valueText.setTextSize(30);
        this.valueText.setTextColor(this.textColor);
        this.valueText.setTypeface(0);
        this.valueText.setGravity(Gravity.CENTER);
        this.adapter = new WheelAdapter(context, this.minValue, this.maxValue);
        this.wheelView.setBackgroundColor(Color.TRANSPARENT);
        this.wheelView.setAdapter(this.adapter);
        // Example: a current value of 1992 with a minimum of 1900 selects position 92. The adapter
        // gets the same position so it can colour that item as selected and the others as dim.
        this.wheelView.setSelection(this.currentValue - this.minValue);
        this.adapter.setSelectedPosition(this.currentValue - this.minValue, this.textColor, this.dimColor);
        this.wheelView.setOnItemSelectedListener(this);
        addView(this.wheelView);
        addView(this.valueText);
    }

    /**
     * The result is truncated to an int; for example, density 2.75 and 3 dp give 8.25, which
     * becomes 8.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (displayMetrics.density * dp);
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {
        if (listener != null) {
            listener.onPickerSettled(NumberPicker.this);
        }

    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        adapter.setSelectedPosition(position, textColor, dimColor);
        currentValue = adapter.getValue(position);
        if (listener != null) {
            listener.onPickerValueChanged(NumberPicker.this, currentValue);
        }

    }

    public Object getText() {
        return valueText.getText();
    }

    /**
     * The position is computed against the current minValue, so after a range change, setRange
     * must run before this call.
     */
    public void setCenter(int value) {
        currentValue = value;
        wheelView.setSelection(currentValue - minValue);
        adapter.setSelectedPosition(currentValue - minValue, textColor, dimColor);
    }

    public void setOnNumberItemSelectedListener(OnNumberItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Changes the bounds and the adapter's items, but does not move the wheel or change
     * currentValue.
     */
    public void setRange(int min, int max) {
        minValue = min;
        maxValue = max;
        adapter.setRange(minValue, maxValue);
    }

    public void setText(int resId) {
        valueText.setText(resId);
    }

    public void setText(String text) {
        valueText.setText(text);
    }

    /**
     * Lets an owner such as DatePicker learn which picker changed, as the picker itself, and its
     * new value.
     */
    public static interface OnNumberItemSelectedListener {
        void onPickerSettled(ViewGroup picker);

        void onPickerValueChanged(ViewGroup picker, int value);
    }
}
