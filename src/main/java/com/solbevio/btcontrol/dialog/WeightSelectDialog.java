/*
 * Popup with up to three wheels for choosing a weight in the unit stored in settings. The
 * constructor caps the starting weight, reads the unit and calls refreshRanges before initView,
 * because setupWheels builds its adapters from the max and part fields that refreshRanges fills.
 * Wheel selections update the integer, decimal and fraction parts, and OK joins them into a string
 * for ValueListener; either button closes the popup.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.view.dialog.BasePopup;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.wheel.TosAdapterView;
import com.solbevio.view.wheel.WheelView;
import com.solbevio.view.wheel.adapter.DecimalWheelAdapter;
import com.solbevio.view.wheel.adapter.WheelAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class WeightSelectDialog extends BasePopup implements View.OnClickListener, TosAdapterView.OnItemSelectedListener {
	private WeightViews views;
	private int textColor = Color.BLACK;
	private int lineColor = 0x64000000;
	private Context context;
	private Unit unit;
	private WheelAdapter integerAdapter;
	private DecimalWheelAdapter decimalAdapter;
	private WheelAdapter fractionAdapter;
	/**
	 * For oz the value has two wheels, the whole part and two decimals; every other unit has
	 * three, the whole part, one decimal digit and two more digits.
	 */
	private int integerMax;
	private int decimalMax;
	private int fractionMax;
	private int integerPart;
	private int decimalPart;
	private int fractionPart;
	private float weight;
	private ValueListener listener;
	
	/**
	 * Receives the chosen weight as a string in the display unit, for example "12.305"; with no
	 * listener set, OK only closes.
	 */
	public interface ValueListener {
		void onValueSelected(String value);
	}

	public WeightSelectDialog(Context context, float defaultWeight) {
		super(context);
		this.context = context;
		// Caps the starting value at 24.999 before conversion, the same bound refreshRanges
		// converts to find integerMax.
		weight = defaultWeight>24.999f ? 24.999f : defaultWeight;
		unit = Unit.fromString(SettingsManager.getInstance(context).getWeightUnit());
		refreshRanges();
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_weight_select_view, null);
		views = new WeightViews();
		views.noButton = view.findViewById(R.id.height_select_button_no);
		views.okButton = view.findViewById(R.id.height_select_button_ok);
		views.integerWheel = view.findViewById(R.id.wheelview1);
		views.decimalWheel = view.findViewById(R.id.wheelview2);
		views.fractionWheel = view.findViewById(R.id.wheelview3);
		views.integerUnit = view.findViewById(R.id.unitText1);
		views.decimalUnit = view.findViewById(R.id.unitText2);
		views.fractionUnit = view.findViewById(R.id.unitText3);
		views.fractionContainer = view.findViewById(R.id.weight_selecte_ll3);
		views.noButton.setOnClickListener(this);
		views.okButton.setOnClickListener(this);
		setupWheels();
		setContentView(view);
	}
	
	private void configureWheel(WheelView wheelView, WheelAdapter adapter, int index) {
		wheelView.setBackgroundColor(Color.TRANSPARENT);
		wheelView.setAdapter(adapter);
		wheelView.setSelection(index);
		adapter.setSelectedPosition(index, textColor, lineColor);
	}
	
	private void configureWheel(WheelView wheelView, DecimalWheelAdapter adapter, int index) {
		wheelView.setBackgroundColor(Color.TRANSPARENT);
		wheelView.setAdapter(adapter);
		wheelView.setSelection(index);
		adapter.setSelectedPosition(index, textColor, lineColor);
	}
	
	private void setupWheels() {
		// The fraction wheel is shown by default and hidden only for oz below, though it is still
		// configured there with a fractionMax of 0.
		views.fractionContainer.setVisibility(View.VISIBLE);
		integerAdapter = new WheelAdapter(context, 0, integerMax);
		integerAdapter.setGravity(Gravity.CENTER);
		// Part values are passed directly as wheel positions.
		configureWheel(views.integerWheel, integerAdapter, integerPart);
		views.integerWheel.setOnItemSelectedListener(this);
		
		decimalAdapter = new DecimalWheelAdapter(context, 0, decimalMax);
		decimalAdapter.setGravity(Gravity.CENTER);
		configureWheel(views.decimalWheel, decimalAdapter, decimalPart);
		views.decimalWheel.setOnItemSelectedListener(this);

		fractionAdapter = new WheelAdapter(context, 0, fractionMax);
		fractionAdapter.setGravity(Gravity.CENTER);
		configureWheel(views.fractionWheel, fractionAdapter, fractionPart);
		views.fractionWheel.setOnItemSelectedListener(this);

		// Each branch shows the unit name after the fraction wheel for kg, jin and lb, or after
		// the decimal wheel for oz, and hides the integer label; any other unit keeps the layout's
		// labels.
		if (unit == Unit.KG) {
			views.integerUnit.setVisibility(View.INVISIBLE);
			views.decimalUnit.setVisibility(View.INVISIBLE);
			views.fractionUnit.setText(context.getResources().getString(R.string.kilo));
		} else if (unit == Unit.JIN) {
			views.integerUnit.setVisibility(View.INVISIBLE);
			views.decimalUnit.setVisibility(View.INVISIBLE);
			views.fractionUnit.setText(context.getResources().getString(R.string.jin));
		} else if (unit == Unit.LB) {
			views.integerUnit.setVisibility(View.INVISIBLE);
			views.decimalUnit.setVisibility(View.INVISIBLE);
			views.fractionUnit.setText(context.getResources().getString(R.string.pounds));
		} else if (unit == Unit.OZ) {
			views.fractionContainer.setVisibility(View.GONE);
			views.integerUnit.setVisibility(View.INVISIBLE);
			views.decimalUnit.setVisibility(View.VISIBLE);
			views.decimalUnit.setText(context.getResources().getString(R.string.oz));
		}
	}
	
	/**
	 * Fills the wheel bounds and starting parts from converted values; it only updates fields, so
	 * the wheels built by setupWheels are unaffected when it runs again.
	 */
	public void refreshRanges() {
		String range = Unit.getWeightExchangeValueforVer3(context,24.999f);
		// The converted string must contain a '.', otherwise indexOf yields -1 and substring
		// throws; a result like "24.999" gives an integerMax of 24.
		integerMax = Integer.parseInt(range.substring(0, range.indexOf(".")));
		if (unit == Unit.OZ) {
			decimalMax = 99;
		} else {
			decimalMax = 9;
			fractionMax = 99;
		}
		
		range = Unit.getWeightExchangeValueforVer3(context,this.weight);
		DecimalFormatSymbols dfs=new DecimalFormatSymbols();
		// Fixing the separator to '.' keeps the substring parsing below working in locales whose
		// default separator is a comma.
		dfs.setDecimalSeparator('.');
		String format = "";
		if (unit == Unit.OZ) {
			// For oz, a converted "7.5" formats as "7.50", giving decimalPart 50 and integerPart
			// 7.
			DecimalFormat decimalFormat=new DecimalFormat("#0.00",dfs);
			format = decimalFormat.format(Float.parseFloat(range));
			decimalPart = Integer.parseInt(format.substring(format.indexOf(".")+1, format.indexOf(".")+3));
		} else {
			// Otherwise "12.345" gives decimalPart 3 from the first digit after the dot,
			// fractionPart 45 from the next two, and integerPart 12.
			DecimalFormat decimalFormat=new DecimalFormat("#0.000",dfs);
			format = decimalFormat.format(Float.parseFloat(range));
			decimalPart = Integer.parseInt(format.substring(format.indexOf(".")+1, format.indexOf(".")+2));
			fractionPart = Integer.parseInt(format.substring(format.indexOf(".")+2, format.indexOf(".")+4));
		}
		integerPart = Integer.parseInt(format.substring(0, format.indexOf(".")));
	}
	
	public void setValueListener(ValueListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onNothingSelected(TosAdapterView<?> parent) {
	}
	
	@Override
	public void onItemSelected(TosAdapterView<?> parent, View v, int position, long id) {
		// The wheel that fired is found by identity, and its part is set to the adapter value at
		// the chosen position.
		if (parent == views.integerWheel) {
			integerAdapter.setSelectedPosition(position, textColor, lineColor);
			integerAdapter.setGravity(Gravity.CENTER);
			integerPart = integerAdapter.getValue(position);
		} else if (parent == views.decimalWheel) {
			decimalAdapter.setSelectedPosition(position, textColor, lineColor);
			decimalAdapter.setGravity(Gravity.CENTER);
			decimalPart = decimalAdapter.getValue(position);
		} else if (parent == views.fractionWheel) {
			fractionAdapter.setSelectedPosition(position, textColor, lineColor);
			fractionAdapter.setGravity(Gravity.CENTER);
			fractionPart = fractionAdapter.getValue(position);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == views.okButton && listener != null) {
			// two-digit parts keep their leading zero
			if(unit == Unit.OZ){
				// Example: parts 7 and 5 give "7.05".
				listener.onValueSelected(integerPart + "." + (decimalPart < 10 ? "0" : "") + decimalPart );
			}else{
				// Example: parts 12, 3 and 5 give "12.305"; the single decimal digit needs no
				// padding because decimalMax is 9.
				listener.onValueSelected(integerPart + "." + decimalPart + (fractionPart < 10 ? "0" : "") + fractionPart);
			}
		}
		dismiss();
	}

	class WeightViews {
		ImageView noButton;
		ImageView okButton;
		WheelView integerWheel;
		WheelView decimalWheel;
		WheelView fractionWheel;
		CustomTextView integerUnit;
		CustomTextView decimalUnit;
		CustomTextView fractionUnit;
		FrameLayout fractionContainer;
	}
}
