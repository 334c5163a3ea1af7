/*
 * Picks a height on two wheels, either whole centimeters plus a tenths digit or feet plus inches,
 * bounded from 20 cm to 140 cm. currentParts holds the picked pair, and minParts and maxParts hold
 * the bounds in the same form. The second wheel's range depends on the first wheel's value and
 * narrows at the bounds. When the first wheel moves, onItemSelected resets that range and clamps
 * the second value. Callers read the result through getHeightValue or getHeightCm.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.Unit;
import com.solbevio.view.dialog.BasePopup;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;
import com.solbevio.view.wheel.adapter.CmWheelAdapter;
import com.solbevio.view.wheel.adapter.WheelAdapter;

public class HeightSelectDialog extends BasePopup implements View.OnClickListener, TosAdapterView.OnItemSelectedListener {

    private int[] currentParts;
    private int[] minParts;
    private int[] maxParts;

    private Context context;
    private WheelAdapter feetAdapter;
    private WheelAdapter inchAdapter;
    private HeightViewHolder holder;
    private float height;
    private Unit unit;

    private int textColor = Color.BLACK;
    private int dividerColor = 0x64000000;

    public HeightSelectDialog(Context context, float value, Unit unitType) {
        super(context);
        this.context = context;
        height = value;
        unit = unitType;
        initValues(context);
    }

    private void initValues(Context context) {
        if (unit == Unit.CM) {
            // In cm the pair is whole cm and tenths, so the bounds are 20.0 and 140.0.
            minParts = new int[]{20, 0};
            maxParts = new int[]{140, 0};

            // The height's decimal text is split at the dot, so 95.3 becomes {95, 3}.
            String[] valueParts = ("" + Unit.decimal(height)).split("\\.");
            currentParts = new int[]{Integer.parseInt(valueParts[0]), Integer.parseInt(valueParts[1])};
        } else {
            // The bounds and the current height are converted from cm to {feet, inches} pairs.
            minParts = Unit.exchangeUnitCmToFeetAndInch(20);
            maxParts = Unit.exchangeUnitCmToFeetAndInch(140);
            currentParts = Unit.exchangeUnitCmToFeetAndInch(height);
        }
        initView(context);
    }

    private void setupWheel(WheelView wheel, WheelAdapter adapter, int currentIndex) {
        wheel.setBackgroundColor(Color.TRANSPARENT);
        wheel.setAdapter(adapter);
        wheel.setSelection(currentIndex);
        adapter.setSelectedPosition(currentIndex, textColor, dividerColor);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_inch_select_view, null);
        holder = new HeightViewHolder();
        holder.feetText = (CustomTextView) contentView.findViewById(R.id.height_text_view_feet);
        holder.inchText = (CustomTextView) contentView.findViewById(R.id.height_text_view_inch);
        holder.cancelButton = (ImageView) contentView.findViewById(R.id.height_select_button_no);
        holder.okButton = (ImageView) contentView.findViewById(R.id.height_select_button_ok);
        holder.cancelButton.setOnClickListener(this);
        holder.okButton.setOnClickListener(this);

        holder.feetWheel = (WheelView) contentView.findViewById(R.id.height_select_wheel_view_feet);
        feetAdapter = new WheelAdapter(context, minParts[0], maxParts[0]);
        feetAdapter.setGravity(Gravity.CENTER);
        // Wheel indexes count from the first entry, so the first wheel's index is the value minus
        // its minimum.
        setupWheel(holder.feetWheel, feetAdapter, currentParts[0] - minParts[0]);
        holder.feetWheel.setOnItemSelectedListener(this);

        holder.inchWheel = (WheelView) contentView.findViewById(R.id.height_select_wheel_view_inch);

        if (unit == Unit.CM) {
            holder.feetText.setText("");
            holder.inchText.setText(R.string.cm1);
            inchAdapter = new CmWheelAdapter(context, getInchMin(), getInchMax());
        } else {
            holder.feetText.setText(R.string.feet);
            holder.inchText.setText(R.string.inch);
            inchAdapter = new WheelAdapter(context, getInchMin(), getInchMax());
        }
        inchAdapter.setGravity(Gravity.CENTER);
        setupWheel(holder.inchWheel, inchAdapter, getInchIndex());
        holder.inchWheel.setOnItemSelectedListener(this);

        setContentView(contentView);
    }

    /**
     * Index within the second wheel. On the minimum row it is the offset from minParts[1], or 0
     * below it. On the maximum row the value is clamped to maxParts[1]. Elsewhere the range starts
     * at 0, so the index equals the value. In cm, picking 140 with tenths 5 gives index 0, which
     * is 140.0.
     */
    private int getInchIndex() {
        int index = 0;
        if (currentParts[0] == minParts[0]) {
            index = currentParts[1] >= minParts[1] ? currentParts[1] - minParts[1] : index;
        } else if (currentParts[0] != maxParts[0]) {
            index = currentParts[1];
        } else {
            index = currentParts[1] > maxParts[1] ? maxParts[1] : currentParts[1];
        }

        return index;
    }

    private int getInchMax() {
        // On the maximum row the second wheel stops at maxParts[1]. Otherwise it runs to 9 tenths
        // or 11 inches.
        return currentParts[0] == maxParts[0] ? maxParts[1] : (unit == Unit.CM ? 9 : 11);
    }

    private int getInchMin() {
        return currentParts[0] == minParts[0] ? minParts[1] : 0;
    }

    public Unit getUnit() {
        return unit;
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> view) {
    }

    @Override
    public void onItemSelected(TosAdapterView<?> view, View selectView, int position, long id) {
        if (view == holder.feetWheel) {
            feetAdapter.setSelectedPosition(position, textColor, dividerColor);
            feetAdapter.setGravity(Gravity.CENTER);
            currentParts[0] = feetAdapter.getValue(position);

            // In middle values the previous second-wheel value is kept and the wheel set on it
            // again. Only at the ends is it clamped and rewritten.
            inchAdapter.setRange(getInchMin(), getInchMax());

            if (currentParts[0] == minParts[0]) {
                holder.inchWheel.setSelection(getInchIndex());
                inchAdapter.setSelectedPosition(getInchIndex(), textColor, dividerColor);
                // Writes back the clamped value as index plus range start, so currentParts matches
                // what the wheel now shows.
                currentParts[1] = getInchIndex() + getInchMin();
            } else {
                holder.inchWheel.setSelection(getInchIndex());
                inchAdapter.setSelectedPosition(getInchIndex(), textColor, dividerColor);
                currentParts[1] = getInchIndex() + getInchMin();
            }

        } else if (view == holder.inchWheel) {
            inchAdapter.setSelectedPosition(position, textColor, dividerColor);
            currentParts[1] = inchAdapter.getValue(position);

        }
    }

    public float getHeightValue() {
        // Joins the parts as text: {95, 3} gives 95.3, and {5, 11} gives 5.11. In the second case
        // the inches are written after the dot rather than as a fraction of a foot.
        return Float.parseFloat(currentParts[0] + "." + currentParts[1]);
    }

    public int getHeightCm() {
        // Converts feet and inches to cm separately and rounds the sum up to a whole cm.
        return (int) Math.ceil(Unit.FEET.toCm(currentParts[0]) + Unit.INCH.toCm(currentParts[1]));
    }

    @Override
    public void onClick(View v) {
        // Only the OK button notifies clickListener; either button dismisses.
        if (v == holder.okButton && clickListener != null) {
            clickListener.onClick(holder.okButton);
        }
        super.dismiss();
    }

    class HeightViewHolder {
        WheelView feetWheel;
        WheelView inchWheel;
        ImageView cancelButton;
        ImageView okButton;
        CustomTextView feetText;
        CustomTextView inchText;
    }
}
