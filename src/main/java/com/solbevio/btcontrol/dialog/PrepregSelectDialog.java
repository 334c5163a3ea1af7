/*
 * Picks one of two or three state labels on a wheel. initView shifts the constructor's index to a
 * wheel position, onItemSelected shifts positions back, and getSelectedIndex returns the current
 * value; OK notifies clickListener, and either button closes the popup.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.dialog.BasePopup;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;
import com.solbevio.view.wheel.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

public class PrepregSelectDialog extends BasePopup implements View.OnClickListener,
		TosAdapterView.OnItemSelectedListener {
	private PrepregViews views;
	private TextWheelAdapter adapter;
	/**
	 * Colors handed to the adapter for the selected row; lineColor is black with ARGB alpha 0x64.
	 */
	private int textColor = Color.BLACK;
	private int lineColor = 0x64000000;
	private List<String> items;
	private Context context;
	private int selectedIndex;
	private boolean showThirdOption;

	public PrepregSelectDialog(Context context, int index, boolean showThird) {
		super(context);
		this.context = context;
		selectedIndex = index;
		showThirdOption = showThird;
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_prepreg_select_view, null);
		views = new PrepregViews();
		views.noButton = view.findViewById(R.id.height_select_button_no);
		views.okButton = view.findViewById(R.id.height_select_button_ok);
		views.noButton.setOnClickListener(this);
		views.okButton.setOnClickListener(this);
		views.wheelView = view.findViewById(R.id.height_select_wheel_view_height);
		items = new ArrayList<String>();
		items.add(context.getString(R.string.trendPreState1));
		items.add(context.getString(R.string.trendPreState2));
		// The third label is added only when showThird is false and the index is non-zero, so an
		// index of 0 always gives two rows.
		if (!showThirdOption && selectedIndex != 0) {
			items.add(context.getString(R.string.trendPreState3));
		}
		adapter = new TextWheelAdapter(this.context, items);
		adapter.setGravity(Gravity.CENTER);
		// Index to position: 1 and 2 become 0 and 1, and 3 becomes 2; the clamp then caps it at
		// the last row, so index 3 with only two rows lands on 1.
		if (selectedIndex > 0) {
			selectedIndex --;
		}
		if (selectedIndex > items.size()-1) {
			selectedIndex = items.size()-1;
		}
		// Until onItemSelected runs, getSelectedIndex returns this shifted position, for example 2
		// for an index of 3.
		configureWheel(views.wheelView, adapter, selectedIndex);
		views.wheelView.setOnItemSelectedListener(this);
		setContentView(view);
	}

	private void configureWheel(WheelView wheelView, TextWheelAdapter adapter, int index) {
		wheelView.setBackgroundColor(Color.TRANSPARENT);
		wheelView.setAdapter(adapter);
		wheelView.setSelection(index);
		adapter.setSelectedPosition(index, textColor, lineColor);
	}

	@Override
	public void onNothingSelected(TosAdapterView<?> parent) {
	}

	@Override
	public void onItemSelected(TosAdapterView<?> parent, View v, int position,
			long id) {
		// Positions 0, 1 and 2 therefore store 0, 2 and 3; the value 1 is never produced here.
		adapter.setSelectedPosition(position, textColor, lineColor);
		adapter.setGravity(Gravity.CENTER);
		// positions after the first map to position + 1, the reverse of the decrement in initView
		selectedIndex = position > 0 ? (position+1) : position;
	}

	@Override
	public void onClick(View v) {
		if (v == views.okButton && clickListener != null) {
			clickListener.onClick(views.okButton);
		}
		dismiss();
	}

	class PrepregViews {
		ImageView noButton;
		ImageView okButton;
		WheelView wheelView;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}
