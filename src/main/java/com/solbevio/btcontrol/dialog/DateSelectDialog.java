package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.DateUtil;
import com.solbevio.view.dialog.BasePopup;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;
import com.solbevio.view.wheel.adapter.WheelAdapter;

/**
 * 日期选择框，设置最小，最大，默认日期
 *
 */
public class DateSelectDialog extends BasePopup implements View.OnClickListener, TosAdapterView.OnItemSelectedListener {

    /**
     * Each array holds year, month, day. selectedParts follows the wheels.
     */
    private int[] selectedParts;
    private int[] maxParts;
    private int[] minParts;

    private String dateValue;
    private Context context;
    private String maxDate;
    private String minDate;

    /**
     * Text is opaque black. Dividers are black with alpha 0x64.
     */
    private int textColor = Color.BLACK;
    private int dividerColor = 0x64000000;

    private WheelAdapter yearAdapter;
    private WheelAdapter monthAdapter;
    private WheelAdapter dayAdapter;

    private DateViewHolder holder;

    /**
     * Dates are "yyyy-MM-dd". The wheels start at min and end at max, so the year wheel runs from
     * minParts[0] to maxParts[0].
     */
    public DateSelectDialog(Context context, String value, String max, String min) {
        super(context);
		// A null value falls back to today.
		if(value == null){
			value = DateUtil.getToday();
		}
		// A value earlier than min is moved up to min so that it lies on the wheel.
		if(DateUtil.parseTime(value, "yyyy-MM-dd") < DateUtil.parseTime(min, "yyyy-MM-dd")){
			dateValue = min;
		}else{
			dateValue = value;
		}
        maxDate = max;
        minDate = min;
        this.context = context;
        initView();
    }

    private void setupWheel(WheelView wheel, WheelAdapter adapter, int currentIndex) {
        wheel.setBackgroundColor(Color.TRANSPARENT);
        wheel.setAdapter(adapter);
        wheel.setSelection(currentIndex);
        adapter.setSelectedPosition(currentIndex, textColor, dividerColor);
    }
    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_date_select_view, null);
		holder = new DateViewHolder();  
        holder.cancelButton = (ImageView) contentView.findViewById(R.id.date_select_button_no);
        holder.okButton = (ImageView) contentView.findViewById(R.id.date_select_button_ok);
        holder.yearWheel = (WheelView) contentView.findViewById(R.id.date_select_wheel_view_year);
        holder.monthWheel = (WheelView) contentView.findViewById(R.id.date_select_wheel_view_month);
        holder.dayWheel = (WheelView) contentView.findViewById(R.id.date_select_wheel_view_day);

        holder.cancelButton.setOnClickListener(this);
        holder.okButton.setOnClickListener(this);

        holder.yearWheel.setOnItemSelectedListener(this);
        holder.monthWheel.setOnItemSelectedListener(this);
        holder.dayWheel.setOnItemSelectedListener(this);

        setupWheels();

        setContentView(contentView);
    }

    private void setupWheels() {
        maxParts = DateUtil.splitDate(maxDate);
        minParts = DateUtil.splitDate(minDate);
        selectedParts = DateUtil.splitDate(dateValue);

        // The year index is year - minParts[0].
        yearAdapter = new WheelAdapter(context, minParts[0], maxParts[0]);
        yearAdapter.setGravity(Gravity.RIGHT);
        monthAdapter = new WheelAdapter(context, getFirstMonth(), getLastMonth());
        monthAdapter.setGravity(Gravity.CENTER_HORIZONTAL);
        dayAdapter = new WheelAdapter(context, getFirstDay(), getLastDay());
        dayAdapter.setGravity(Gravity.LEFT);

        setupWheel(holder.dayWheel, dayAdapter, getDayIndex());
        setupWheel(holder.monthWheel, monthAdapter, getMonthIndex());
        setupWheel(holder.yearWheel, yearAdapter, selectedParts[0] - minParts[0]);
    }

    /**
     * Month index relative to the month wheel's first entry. In min's year the wheel starts at
     * minParts[1]: with minParts[1] = 3, July is index 4 and earlier months fall to 0. In max's
     * year, months past maxParts[1] go to its last entry. In any other year January is 0.
     */
    private int getMonthIndex() {
        int index = 0;

        if (selectedParts[0] == minParts[0]) {
            index = selectedParts[1] >= minParts[1] ? selectedParts[1] - minParts[1] : index;
        } else if (selectedParts[0] != maxParts[0]) {
            index = selectedParts[1] - 1;
        } else {
            index = selectedParts[1] > maxParts[1] ? maxParts[1] - 1 : selectedParts[1] - 1;
        }

        return index;
    }
    /**
     * Same rule for days, using min's and max's year and month.
     */
    private int getDayIndex() {
        int index = 0;
        if (selectedParts[0] == minParts[0] && selectedParts[1] == minParts[1]) {
            index = selectedParts[2] >= minParts[2] ? selectedParts[2] - minParts[2] : index;
        } else if (!(selectedParts[0] == maxParts[0] && selectedParts[1] == maxParts[1])) {
            index = selectedParts[2] - 1;
        } else {
            index = selectedParts[2] > maxParts[2] ? maxParts[2] - 1 : selectedParts[2] - 1;
        }

        return index;
    }
    /**
     * Last entry of the day wheel: max's day in max's month, otherwise the month length.
     */
    private int getLastDay() {
        int count = DateUtil.getDaysInMonth(selectedParts[0], selectedParts[1]);
        return selectedParts[0] == maxParts[0] && selectedParts[1] == maxParts[1] ? maxParts[2] : count;
    }
    /**
     * First entry of the day wheel: min's day in min's month, otherwise 1.
     */
    private int getFirstDay() {
        return selectedParts[0] == minParts[0] && selectedParts[1] == minParts[1] ? minParts[2] : 1;
    }
    /**
     * Last entry of the month wheel: max's month in max's year, otherwise 12.
     */
    private int getLastMonth() {
        return selectedParts[0] == maxParts[0] ? maxParts[1] : 12;
    }
    /**
     * First entry of the month wheel: min's month in min's year, otherwise 1.
     */
    private int getFirstMonth() {
        return selectedParts[0] == minParts[0] ? minParts[1] : 1;
    }
    /**
     * Recomputes the month range for a new year. The wheel is set again on the chosen month,
     * clamped in the boundary years, and the month rewritten as index + first month. The day wheel
     * is always refreshed because its range depends on the month.
     */
    private void updateMonthWheel() {
        monthAdapter.setRange(getFirstMonth(), getLastMonth());

        if (selectedParts[0] == minParts[0]) {
            holder.monthWheel.setSelection(getMonthIndex());
            monthAdapter.setSelectedPosition(getMonthIndex(), textColor, dividerColor);
            selectedParts[1] = getMonthIndex() + getFirstMonth();
        } else {
            holder.monthWheel.setSelection(getMonthIndex());
            monthAdapter.setSelectedPosition(getMonthIndex(), textColor, dividerColor);
            selectedParts[1] = getMonthIndex() + getFirstMonth();
        }

        updateDayWheel();
    }
    /**
     * Same rule for days. In other months the wheel is set again on the chosen day; the wheel
     * itself moves a day past the month's end onto its last day.
     */
    private void updateDayWheel() {
        dayAdapter.setRange(getFirstDay(), getLastDay());

        if (selectedParts[0] == minParts[0] && selectedParts[1] == minParts[1]) {
            holder.dayWheel.setSelection(getDayIndex());
            dayAdapter.setSelectedPosition(getDayIndex(), textColor, dividerColor);
            selectedParts[2] = getDayIndex() + getFirstDay();
        } else {
            holder.dayWheel.setSelection(getDayIndex());
            dayAdapter.setSelectedPosition(getDayIndex(), textColor, dividerColor);
            selectedParts[2] = getDayIndex() + getFirstDay();
        }
    }

    /**
     * Reads the adapters, not selectedParts, and zero-pads month and day: year 2016, month 3, day
     * 5 gives "2016-03-05", the format the constructor parses.
     */
    public String getDateString() {
        dateValue = yearAdapter.getCurrentValue() + "-"
                + (monthAdapter.getCurrentValue() < 10 ? ("0" + monthAdapter.getCurrentValue()) : monthAdapter.getCurrentValue()) + "-"
                + (dayAdapter.getCurrentValue() < 10 ? ("0" + dayAdapter.getCurrentValue()) : dayAdapter.getCurrentValue());
        return dateValue;
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> view) {
    }

    @Override
    public void onItemSelected(TosAdapterView<?> view, View selectView, int position, long id) {
        // A year change cascades to month and day. A month change cascades to day.
        if (view == holder.yearWheel) {
            yearAdapter.setSelectedPosition(position, textColor, dividerColor);
            yearAdapter.setGravity(Gravity.RIGHT);
            selectedParts[0] = yearAdapter.getValue(position);

            updateMonthWheel();
        } else if (view == holder.monthWheel) {
            monthAdapter.setSelectedPosition(position, textColor, dividerColor);
            monthAdapter.setGravity(Gravity.CENTER_HORIZONTAL);
            selectedParts[1] = monthAdapter.getValue(position);

            updateDayWheel();
        }else if (view == holder.dayWheel) {
            dayAdapter.setSelectedPosition(position, textColor, dividerColor);
            dayAdapter.setGravity(Gravity.LEFT);
            selectedParts[2] = dayAdapter.getValue(position);
        }
    }

    class DateViewHolder {
        WheelView yearWheel;
        WheelView monthWheel;
        WheelView dayWheel;
        ImageView cancelButton;
        ImageView okButton;
    }

	@Override
	public void onClick(View v) {
		// Only OK notifies the listener, which can read getDateString. Any click dismisses.
		if (v == holder.okButton && clickListener != null) {
			clickListener.onClick(holder.okButton);
		}
		super.dismiss();
	}
    
}
