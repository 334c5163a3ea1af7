/*
 * Edits one weight reminder passed in under RemindWeightActivity.REMIND_EXTRA: its repeat type and
 * its hour and minute. onCreate reads the reminder, splits its time at the colon into hour and
 * minute text, and initViews then marks the matching type row and positions two wheels, one from 0
 * to 23 and one from 0 to 59. Picking a wheel item replaces hour or minute with that item's text,
 * and tapping a type row moves the check mark and sets the type on the reminder. The confirm text
 * on the right writes the joined time into the same reminder and returns it with RESULT_OK.
 */
package com.solbevio.btcontrol.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.mode.config.RemindeWeightTimeInfo;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;
import com.solbevio.view.wheel.adapter.WheelAdapter;

public class RemindTimeActivity extends CommonActivity implements TosAdapterView.OnItemSelectedListener {

    private RemindTimeViews views;

    private RemindeWeightTimeInfo remindInfo;

    /**
     * Both start as the parts of the stored time and are parsed with Integer.parseInt to place the
     * wheels, so each must be a decimal number in its wheel's range; "07" parses to position 7.
     */
    private String hour, minute;

    class RemindTimeViews {
        WheelView hourWheel, minuteWheel;
        TextView state1Text, state2Text, state3Text;
    }

    private int textColor = Color.BLACK;
    private int dimColor = 1677721600;

    /**
     * The adapter is attached before setSelection moves the wheel, and it is then told the same
     * position together with the two colors.
     */
    private void setupWheel(WheelView wheelView, WheelAdapter adapter, int position) {
        wheelView.setBackgroundColor(Color.TRANSPARENT);
        wheelView.setAdapter(adapter);
        wheelView.setSelection(position);
        adapter.setSelectedPosition(position, textColor, dimColor);
    }

    private WheelAdapter hourAdapter;
    private WheelAdapter minuteAdapter;

    private void initViews() {
        views = new RemindTimeViews();
        views.state1Text = (TextView) findViewById(R.id.item_time_state_1);
        views.state2Text = (TextView) findViewById(R.id.item_time_state_2);
        views.state3Text = (TextView) findViewById(R.id.item_time_state_3);

        views.state1Text.setOnClickListener(this);
        views.state2Text.setOnClickListener(this);
        views.state3Text.setOnClickListener(this);

        // performClick runs the same handling as a tap, which sets the check mark and type. Type
        // 1, 0xff (255) or 249 selects one of the three rows; any other value, such as an even
        // switched-off type, leaves every row unchecked.
        if (remindInfo.getRemind_type() == 1) {
            views.state1Text.performClick();
        } else if (remindInfo.getRemind_type() == 0xff) {
             views.state2Text.performClick();
        } else if (remindInfo.getRemind_type() == 249) {
            views.state3Text.performClick();
        }

        views.hourWheel = (WheelView) findViewById(R.id.time_select_wheel_view_hour);
        // The parsed hour is passed directly as the wheel position, and the adapter is built over
        // 0 to 23.
        hourAdapter = new WheelAdapter(this, 0, 23);
        hourAdapter.setGravity(Gravity.CENTER);
        setupWheel(views.hourWheel, hourAdapter, Integer.parseInt(hour));
        views.hourWheel.setOnItemSelectedListener(this);

        views.minuteWheel = (WheelView) findViewById(R.id.time_select_wheel_view_minute);
        minuteAdapter = new WheelAdapter(this, 0,
                59);
        minuteAdapter.setGravity(Gravity.CENTER);
        // As with hours, the parsed minute serves as the position in the 0 to 59 adapter.
        setupWheel(views.minuteWheel, minuteAdapter, Integer.parseInt(minute));
        views.minuteWheel.setOnItemSelectedListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_remind_time, R.string.editTime);
        setRightText(R.string.sure);
        // The reminder must be present in the intent under REMIND_EXTRA.
        remindInfo = getIntent().getParcelableExtra(RemindWeightActivity.REMIND_EXTRA);
        // A time such as "07:30" splits into "07" and "30"; a time without a colon gives one
        // element, so reading times[1] throws ArrayIndexOutOfBoundsException.
        String [] times = remindInfo.getRemind_time().split(":");
        hour =  times[0];
        minute = times[1];

        initViews();
    }

    @Override
    public void onNothingSelected(TosAdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(TosAdapterView<?> parent, View view, int position, long id) {
        if (parent == views.hourWheel) {
            hourAdapter.setSelectedPosition(position,
                    textColor, dimColor);
            hourAdapter.setGravity(Gravity.CENTER);
            // With a null view the previous hour or minute text stays, and a confirm then saves
            // it.
            if (view != null)
                hour = ((TextView) view).getText().toString();
        } else if (parent == views.minuteWheel) {
            minuteAdapter.setSelectedPosition(position,
                    textColor, dimColor);
            minuteAdapter.setGravity(Gravity.CENTER);
            if (view != null)
                minute = ((TextView) view).getText().toString() ;
        }
    }

    @Override
    protected void onRightTextClick() {
        // The reminder object returned here is the one read in onCreate, carrying any type chosen
        // through the rows, and RemindWeightActivity.onActivityResult reads it back under the same
        // key.
        Intent intent = new Intent();
        // Hour 07 and minute 30 give "07:30".
        remindInfo.setRemind_time(hour + ":" + minute);
        intent.putExtra(RemindWeightActivity.REMIND_EXTRA, remindInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onOtherClick(View v) {
        // Each branch checks exactly one row, clears the other two, and sets the type matching
        // that row: 1, 255 or 249.
        super.onOtherClick(v);
        if (v == views.state1Text) {
            views.state1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.weight_stat_check, 0, 0, 0);
            views.state2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0 ,0, 0, 0);
            views.state3Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            remindInfo.setRemind_type(1);
        } else if (v == views.state2Text) {
            views.state1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0 ,0, 0, 0);
            views.state2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.weight_stat_check, 0, 0, 0);
            views.state3Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            remindInfo.setRemind_type(255);
        } else if (v == views.state3Text) {
            views.state1Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0 ,0, 0, 0);
            views.state2Text.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            views.state3Text.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.weight_stat_check, 0, 0, 0);
            remindInfo.setRemind_type(249);
        }
    }
}
