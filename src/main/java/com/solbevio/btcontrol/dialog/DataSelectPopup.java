/*
 * Dialog for entering a measurement by hand, with one slider row each for weight, height and head
 * circumference; the last two rows have a check box to leave them out. initEntities fills the
 * shared entities list in the fixed order weight, height, head, and both DataItemView and
 * buildWeighEntity address rows by that index. Each row stores its value in the display unit, and
 * the slider shows value times multiple as an integer. The sure button requires a positive weight,
 * runs the click listener and closes the dialog.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.dao.RoleWeighDao;
import com.solbevio.btcontrol.helper.WeightStandards;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.ToastUtil;
import com.solbevio.view.dialog.BaseDialog;
import com.solbevio.view.scroll.SlideBar1;
import com.solbevio.view.scroll.SlideBar1.OnSliderChangeListener;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class DataSelectPopup extends BaseDialog implements OnClickListener {

    private Views views;
    private List<DataEntity> entities;
    private WeighEntity weighEntity;

    public DataSelectPopup(Context context) {
        super(context);
        setTouchOutsideEnabled(false);

        View content = LayoutInflater.from(context).inflate(R.layout.item_data_selecte, null);
        views = new Views();
        views.cancelButton = (ImageView) content.findViewById(R.id.data_selecte_cancel);
        views.sureButton = (CustomTextView) content.findViewById(R.id.data_selecte_sure);
        views.container = (LinearLayout) content.findViewById(R.id.data_selecte_type_ll);

        views.cancelButton.setOnClickListener(this);
        views.sureButton.setOnClickListener(this);

        // Entities must exist before the rows are built, because each DataItemView reads its
        // entity by index in its constructor.
        initEntities();

        // Indexes 0, 1 and 2 match the weight, height and head entries added by initEntities.
        views.container.addView(new DataItemView(context,0).getView());
        views.container.addView(new DataItemView(context,1).getView());
        views.container.addView(new DataItemView(context,2).getView());

        setContentView(content);
    }

    private void initEntities() {
        entities = new ArrayList<>();
        addWeightEntry();
        addHeightEntry();
        addHeadEntry();
    }

    private void addHeadEntry() {
        DataEntity entity = new DataEntity();
        entity.checkBg = R.drawable.check_head_selecte;
        entity.thumbDrawable = R.mipmap.slider_thumb_head;
        entity.color = R.color.slideHead;
        // The range is 0 to 40 above the 20 cm offset used for display and saving, so 20 to 60 cm;
        // multiple 10 gives 0.1 cm slider steps.
        entity.max = 40;
        entity.value = 0;
        entity.name = context.getString(R.string.trendHendler) + ": ";//头围
        if (Unit.fromString(SettingsManager.getInstance(context).getLengthUnit()) == Unit.CM) {
            entity.multiple = 10;
        } else {
            // For inch units the max is converted, and the slider gets 36 steps per inch.
            entity.multiple = 36;
            entity.max = Unit.CM.toInch(entity.max);
        }
        entities.add(entity);

    }

    private void addHeightEntry() {
        DataEntity entity = new DataEntity();
        entity.checkBg = R.drawable.check_height_selecte;
        entity.thumbDrawable = R.mipmap.slider_thumb_height;
        entity.color = R.color.slideHeight;
        // Covers 20 to 140 cm once the offset is added; at multiple 10 the slider max is 1200, and
        // inch units get 12 steps per inch.
        entity.max = 120;
        entity.value = 0;
        entity.name = context.getString(R.string.trendHeight) + ": ";//身高
        if (Unit.fromString(SettingsManager.getInstance(context).getLengthUnit()) == Unit.CM) {
            entity.multiple = 10;
        } else {
            entity.multiple = 12;
            entity.max = Unit.CM.toInch(entity.max);
        }
        entities.add(entity);
    }



    private void addWeightEntry() {
        DataEntity entity = new DataEntity();
        entity.max = 25;
        entity.name = context.getString(R.string.trendWeight) + ": ";//体重
        entity.thumbDrawable = R.mipmap.slider_thumb_weight;
        entity.color = R.color.slideWieght;
        // Starts from the current role's latest stored weight; if there is none, the default is 4
        // for sex 1 and 3 otherwise, before unit conversion.
        weighEntity = RoleWeighDao.getInstance(context).findLatest(AccountManager.getInstance(context).getCurrentRole());
        if (weighEntity != null) {
            entity.value = weighEntity.getWeight();
        } else {
            if (AccountManager.getInstance(context).getCurrentRole().getSex() == 1) {
                entity.value = 4;
            } else {
                entity.value = 3;
            }
        }
        // The max and the start value pass through a conversion that returns text, which is parsed
        // back to float so the slider works in the user's unit.
        entity.max = Float.parseFloat(Unit.getWeightExchangeValueforVer3(context, entity.max));
        entity.value = Float.parseFloat(Unit.getWeightExchangeValueforVer3(context, entity.value));

        // Oz gets 100 slider steps per unit and every other weight unit 1000, so 3.5 becomes
        // progress 3500.
        if (Unit.fromString(SettingsManager.getInstance(context).getWeightUnit()) == Unit.OZ) {
            entity.multiple = 100;
        } else {
            entity.multiple = 1000;
        }
        entities.add(entity);
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    /**
     * weightText keeps the weight as displayed. For jin, lb and oz, weight is converted with toKg
     * and gets its own unit flag; any other unit keeps flag 0x01 and the value unchanged.
     */
    public WeighEntity buildWeighEntity() {
        float weight = entities.get(0).value;
        String weightText = weight + "";
        Unit unit = Unit.fromString(SettingsManager.getInstance(context).getWeightUnit());
        byte unitFlag = (byte) 0x01;
        if (unit == Unit.JIN) {
            unitFlag = (byte) 0x09;
            weight = Unit.JIN.toKg(weight);
        } else if (unit == Unit.LB) {
            unitFlag = (byte) 0x11;
            weight = Unit.LB.toKg(weight);
        } else if (unit == Unit.OZ) {
            unitFlag = (byte) 0x35;
            weight = Unit.OZ.toKg(weight);
        }
        weighEntity = WeightStandards.getInstance(context).createWeighEntity(weight, weightText, unitFlag);

        // Height and head stay 0 when unchecked or left at 0; otherwise the 20 offset is added
        // back, so a height value of 65.5 becomes 85.5.
        if (Unit.fromString(SettingsManager.getInstance(context).getLengthUnit()) == Unit.CM) {
            float height = 0;//默认为cm
            float hc = 0;//默认为cm

            if (entities.get(1).selected) {
                if (entities.get(1).value > 0) {
                    height = entities.get(1).value + 20;
                }
            }
            if (entities.get(2).selected) {
                if (entities.get(2).value > 0) {
                    hc = entities.get(2).value + 20;
                }
            }
            weighEntity.setHeight(height);
            weighEntity.setHc(hc);
        } else {
            float height = 0;//默认为cm
            float hc = 0;//默认为cm
            if (entities.get(1).selected) {
                if (entities.get(1).value > 0) {
                    // Converts inches to cm, adds the 20 cm offset and rounds to whole cm, so 30
                    // inches, about 76.2 cm, gives 96.
                    height = (float) Math.round(Unit.INCH.toCm(entities.get(1).value) + 20);
                }
            }
            if (entities.get(2).selected) {
                if (entities.get(2).value > 0) {
                    hc = (float) Math.round(Unit.INCH.toCm(entities.get(2).value) + 20);
                }
            }
            weighEntity.setHeight(height);
            weighEntity.setHc(hc);
        }
        return weighEntity;
    }

    @Override
    public void onClick(View v) {
        if (v == views.sureButton) {
            // A weight of 0 or less shows a toast and returns before dismiss, so the dialog stays
            // open. Cancel goes straight to dismiss, and a valid sure click runs the listener
            // first.
            if (entities.get(0).value <= 0) {
                ToastUtil.show(context, R.string.mygoalweight_nozero, Toast.LENGTH_SHORT);//体重不能为0
                return;
            } else {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        }
        dismiss();

    }

    class DataEntity {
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
        /**
         * Current reading in the display unit; for height and head it is the amount above the 20
         * cm offset.
         */
        float value;
        int color;
        int thumbDrawable;
        /**
         * Slider steps per display unit: progress = value * multiple and value = progress /
         * multiple.
         */
        int multiple;
        int checkBg;
        /**
         * True by default, so height and head count until their box is cleared; weight has no box
         * and stays true.
         */
        boolean selected = true;
    }

    /**
     * One row bound to entities.get(index) that writes slider moves and check changes straight
     * back into that shared entity.
     */
    public class DataItemView implements OnCheckedChangeListener, OnSliderChangeListener {
        Context context;
        View view;
        CheckBox checkBox;
        CustomTextView nameText, valueText;
        SlideBar1 slideBar;
        int index;

        public DataItemView(Context context, int index) {
            this.context = context;
            this.index = index;
            view = LayoutInflater.from(context).inflate(R.layout.item_data_selecte_item_view, null);
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ImageLoader.dpToPx(context, 100)));
            checkBox = (CheckBox) view.findViewById(R.id.data_selecte_item_check);
            nameText = (CustomTextView) view.findViewById(R.id.data_selecte_item_name);
            valueText = (CustomTextView) view.findViewById(R.id.data_selecte_item_value);
            slideBar = (SlideBar1) view.findViewById(R.id.data_selecte_item_slidebar);
            slideBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ImageLoader.dpToPx(context, 80)));

            switch (index){

                case 0:
                    // Weight is always required, so its row hides the check box and keeps the
                    // slider enabled.
                    checkBox.setVisibility(View.GONE);
                    setSliderEnabled(true);
                    break;
                case 1:
                case 2:
                    checkBox.setBackgroundResource(entities.get(index).checkBg);
                    setSliderEnabled(entities.get(index).selected);
                    break;
            }
            nameText.setText(entities.get(index).name);
            // Rounded because a converted max can be fractional.
            slideBar.setMax(Math.round(entities.get(index).max * entities.get(index).multiple));
            valueText.setText(formatValue(entities.get(index).value));
            // The int cast truncates, so a value between steps shows at the step below.
            slideBar.setProgress((int) (entities.get(index).value * entities.get(index).multiple));
            slideBar.setProgressColor(context.getResources().getColor(entities.get(index).color));
            slideBar.setThumb(entities.get(index).thumbDrawable);
            slideBar.setOnSliderChangeListener(this);
            checkBox.setOnCheckedChangeListener(this);
        }

        private String formatValue(float value) {
            String strValue = null;
            switch (index) {
                case 0:
                    strValue = value + Unit.getWeightExchangeUnit(context);
                    break;
                case 1:
                case 2:
                    if (value == 0) {
                        updateValueColor(false);
                    } else {
                        updateValueColor(true);
                    }

                    if (Unit.fromString(SettingsManager.getInstance(context).getLengthUnit()) == Unit.CM) {
                        // value + 20 is added as numbers before the text is appended, so 65.5
                        // prints as 85.5 followed by the cm text.
                        strValue = value + 20 + context.getString(R.string.cm1);//cm
                    } else {
                        float inch = Unit.CM.toInch(20) + value;
                        // Feet and inches come from the whole-inch part, so 27.9 inches prints
                        // 2'3".
                        strValue = (int) inch / 12 + "'" + (int) inch % 12 + "\"";
                    }
                    break;
            }

            return strValue;
        }

        private void setSliderEnabled(boolean enable) {
            slideBar.setSlideEnable(enable);
            updateValueColor(enable);
        }

        private void updateValueColor(boolean enable) {
            // The value is colored only when the row is enabled and above 0; otherwise it is gray.
            if (enable && entities.get(index).value > 0) {
                valueText.setTextColor(context.getResources().getColor(entities.get(index).color));
            } else {
                valueText.setTextColor(context.getResources().getColor(R.color.gray));
            }
        }

        public View getView() {
            return view;
        }

        @Override
        public void onProgressChanged(View view, int progress) {
            // The float cast keeps the fraction, so progress 655 at multiple 10 gives 65.5.
            entities.get(index).value = (float) progress / entities.get(index).multiple;
            valueText.setText(formatValue(entities.get(index).value));
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Clearing the box grays the row and makes buildWeighEntity save 0 for it.
            entities.get(index).selected = isChecked;
            setSliderEnabled(isChecked);
        }
    }




    private class Views {
        ImageView cancelButton;
        CustomTextView sureButton;
        LinearLayout container;
    }
}
