/*
 * Lets the user fill in a height and a head circumference for a weighing record, shown beside the
 * role's nickname and the converted weight. initEntries builds one DataEntity per measure, and
 * each DataItemView row binds a checkbox and a slider to its entry by index. Moving a slider
 * writes the entry's value. collectWeighEntity reads both entries back into the WeighEntity. Each
 * value is an offset above a 20 cm floor, and 0 means nothing was entered.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.dialog.BaseDialog;
import com.solbevio.view.scroll.SlideBar1;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 秤的历史纪录没有保存（身高和头围），在app上来补录
 */
public class DataSupplementDialog extends BaseDialog implements View.OnClickListener{

    private ViewHolder holder;
    private List<DataEntity> entries;
    private WeighEntity weighEntity;

	public DataSupplementDialog(Context context, WeighEntity weighEntity, RoleInfo role) {
		super(context);
		this.weighEntity = weighEntity;
		// Not cancelable, so the dialog is closed through its two buttons, which both dismiss it
		// in onClick.
		setCancelable(false);
		View contentView = LayoutInflater.from(context).inflate(R.layout.item_data_selecte1, null);
		holder = new ViewHolder();
		holder.cancelButton = (ImageView) contentView.findViewById(R.id.data_selecte_cancel);
		holder.sureButton = (CustomTextView) contentView.findViewById(R.id.data_selecte_sure);
		holder.weightText = (CustomTextView) contentView.findViewById(R.id.data_selecte_weight);
		holder.roleText = (CustomTextView) contentView.findViewById(R.id.data_selecte_role);
		holder.typeLayout = (LinearLayout) contentView.findViewById(R.id.data_selecte_type_ll);

		holder.cancelButton.setOnClickListener(this);
		holder.sureButton.setOnClickListener(this);

		// Must run before the rows are built, since each DataItemView constructor reads
		// entries.get(index).
		initEntries();
		holder.typeLayout.addView(new DataItemView(context, 0).getView());
		holder.typeLayout.addView(new DataItemView(context, 1).getView());
		holder.roleText.setText(String.format(context.getString(R.string.roleDatasupplement),role.getNickname()));
		holder.weightText.setText(Unit.getWeightExchangeValueforVer2(context, weighEntity.getWeight(),
				weighEntity.getScaleweight(), weighEntity.getScaleproperty()) +Unit.getWeightExchangeUnit(context));
		setContentView(contentView);
	}
	private void initEntries() {
		entries = new ArrayList<>();
		// Height is added first so it sits at index 0. collectWeighEntity treats index 0 as height
		// and index 1 as head circumference.
		addHeightEntry();
		addHeadEntry();
	}
	private void addHeadEntry() {
		DataEntity entity = new DataEntity();
		entity.checkBg = R.drawable.check_head_selecte;
		entity.thumbDrawable = R.mipmap.slider_thumb_head;
		entity.color = R.color.slideHead;
		// The head range is 40 cm above the floor. multiple is the number of slider steps per
		// unit: 10 per cm, or 36 per inch after max is converted to inches.
		entity.max = 40;
		entity.value = 0;
		entity.name = context.getString(R.string.trendHendler) + ": ";
		if (Unit.fromString(SettingsManager.getInstance(context).getLengthUnit()) == Unit.CM){
			entity.multiple = 10;
		} else {
			entity.multiple = 36;
			entity.max = Unit.CM.toInch(entity.max);
		}
		
		entries.add(entity);
	}
	private void addHeightEntry() {
		DataEntity entity = new DataEntity();
		entity.checkBg = R.drawable.check_height_selecte;
		entity.thumbDrawable = R.mipmap.slider_thumb_height;
		entity.color = R.color.slideHeight;
		// The height range is 120 cm above the floor, with 10 steps per cm or 12 steps per inch.
		entity.max = 120;
		entity.value = 0;
		entity.name = context.getString(R.string.trendHeight) + ": ";
		if (Unit.fromString(SettingsManager.getInstance(context).getLengthUnit()) == Unit.CM) {
			entity.multiple = 10;
		} else {
			entity.multiple = 12;
			entity.max = Unit.CM.toInch(entity.max);
		}
		
		entries.add(entity);
	}
	
	@Override
	public void show() {
		super.show();
	}
	
	public WeighEntity collectWeighEntity() {
		if (Unit.fromString(SettingsManager.getInstance(context).getLengthUnit()) == Unit.CM) {// CM
			// An unchecked row or a zero value stores 0. Otherwise the 20 cm floor is added back,
			// so a value of 75.3 stores 95.3.
			weighEntity.setHeight(entries.get(0).selected && entries.get(0).value > 0 ? entries.get(0).value + 20 : 0);
			weighEntity.setHc(entries.get(1).selected && entries.get(1).value > 0 ? entries.get(1).value + 20 : 0);
		} else {
			// The inch offset is converted to cm before the 20 cm floor is added, and the sum is
			// rounded.
			weighEntity.setHeight(entries.get(0).selected && entries.get(0).value > 0 ? Math.round(Unit.INCH.toCm(entries.get(0).value) + 20) : 0);
			weighEntity.setHc(entries.get(1).selected && entries.get(1).value > 0 ? Math.round(Unit.INCH.toCm(entries.get(1).value) + 20) : 0);
		}
		return weighEntity;
	}
	
	@Override
	public void onClick(View v) {
		// Only the confirm button notifies clickListener; any click, cancel included, dismisses.
		if (v == holder.sureButton && clickListener != null) {
			clickListener.onClick(v);
		}
		super.dismiss();
	}

	/**
	 * One row of the dialog, bound to entries.get(index). The checkbox turns the slider on or off
	 * and marks whether the value is kept. Slider moves update the entry and the shown text.
	 */
	class DataItemView implements CompoundButton.OnCheckedChangeListener, SlideBar1.OnSliderChangeListener{
		View itemView;
		Context context;
		CheckBox checkBox;
		CustomTextView nameText;
		CustomTextView valueText;
		SlideBar1 slideBar;
		int index;
		
		public DataItemView(Context context, int index) {
			this.context = context;
			this.index = index;
			itemView = LayoutInflater.from(context).inflate(R.layout.item_data_selecte_item_view, null);
			// The row is 100 dp high and holds an 80 dp slider.
			itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImageLoader.dpToPx(context, 100)));
			checkBox = (CheckBox) itemView.findViewById(R.id.data_selecte_item_check);
			nameText = (CustomTextView) itemView.findViewById(R.id.data_selecte_item_name);
			valueText = (CustomTextView) itemView.findViewById(R.id.data_selecte_item_value);
			slideBar = (SlideBar1) itemView.findViewById(R.id.data_selecte_item_slidebar);
			slideBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ImageLoader.dpToPx(context, 80)));
			
			checkBox.setBackgroundResource(entries.get(index).checkBg);
			setSliderEnabled(entries.get(index).selected);
			nameText.setText(entries.get(index).name);
			// The slider works in whole steps: for height in cm, max 120 times multiple 10 gives
			// 1200 steps of 0.1 cm.
			slideBar.setMax((int)(entries.get(index).max * entries.get(index).multiple));
			valueText.setText(formatValue(entries.get(index).value));
			slideBar.setProgress((int)(entries.get(index).value * entries.get(index).multiple));
			slideBar.setProgressColor(context.getResources().getColor(entries.get(index).color));
			slideBar.setThumb(entries.get(index).thumbDrawable);
			slideBar.setOnSliderChangeListener(this);
			checkBox.setOnCheckedChangeListener(this);
		}
		/**
		 * Shows the value plus the floor, and as a side effect turns the text gray at 0. In cm,
		 * 75.3 reads as 95.3 followed by the cm label. In inches, the whole part of the total is
		 * split into feet and inches, so 50.7 gives 4'2".
		 */
		private String formatValue(float value) {
			String text;

			if (value == 0) {
				updateValueColor(false);
			} else {
				updateValueColor(true);
			}

			if(Unit.fromString(SettingsManager.getInstance(context).getLengthUnit()) == Unit.CM){
				text = value + 20 + context.getString(R.string.cm1);
			}else{
				value += Unit.CM.toInch(20);
				text = ((int)value/12) + "'" + (int)value%12 + "\"";
				
			}
			return text;
		}
		/**
		 * 更新滑轮事的功能是否可用，因头围和身高都要补录，所以都不要必填项，如果没要补录设置0，否则设置真实值
		 */
		private void setSliderEnabled(boolean enable) {
			slideBar.setSlideEnable(enable);
			updateValueColor(enable);
		}
		private void updateValueColor(boolean enable) {
			// The text is colored only when the row is enabled and its value is above 0; otherwise
			// it is gray.
			if(enable && entries.get(index).value > 0){
				valueText.setTextColor(context.getResources().getColor(entries.get(index).color));
			} else {
				valueText.setTextColor(context.getResources().getColor(R.color.gray));
			}
		}
		public View getView() {
			return itemView;
		}
		@Override
		public void onProgressChanged(View v, int progress) {
			// Reverses the slider scaling: progress 753 with multiple 10 gives a value of 75.3.
			entries.get(index).value = 1.0f * progress/entries.get(index).multiple;
			valueText.setText(formatValue(entries.get(index).value));
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecking keeps the value, but collectWeighEntity then stores 0 for this measure.
			entries.get(index).selected = isChecked;
			setSliderEnabled(isChecked);
		}
	}
	/**
	 * Per-measure state read by a row and by collectWeighEntity. max and value are in the current
	 * length unit, above the floor. color, thumbDrawable and checkBg are resource ids.
	 */
	class DataEntity {
		@Override
		public String toString() {
			return "DataEntity{" +
					"name='" + name + '\'' +
					", max=" + max +
					", value=" + value +
					", color=" + color +
					", thumbDrawable=" + thumbDrawable +
					", multiple=" + multiple +
					", checkBg=" + checkBg +
					", isSelected=" + selected +
					'}';
		}

		String name;
		float max;
		float value;
		int color;
		int thumbDrawable;
		int multiple;
		int checkBg;
		/**
		 * Both measures start checked, so both sliders start enabled.
		 */
		boolean selected = true;
	}
	
	private class ViewHolder { 
		ImageView cancelButton;
		CustomTextView sureButton;
		CustomTextView roleText;
		CustomTextView weightText;
		LinearLayout typeLayout;
	}

}
