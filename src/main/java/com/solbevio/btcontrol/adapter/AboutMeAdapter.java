/*
 * Shows a role's profile as a list of title and value rows. buildItems fills titleIds with string
 * resource ids, buildValues fills valueTexts with display strings, and getView reads both lists at
 * the same position. Which rows appear depends on the role's sex, its age (from DateUtil.getAge on
 * the birthday) and its roletype, and the pregnancy rows read the active record from
 * PregnancyStore. getView treats row 0 as the avatar and row 2 as a switch, so both builders must
 * keep head, nickname and sex first. setRoleInfo rebuilds both lists and notifies the list, and
 * switch toggles go to the listener given to setCheckedListener.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.business.SettingsManager;
import com.solbevio.code.business.Unit;
import com.solbevio.code.dao.PregnancyStore;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.text.SwitchTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>个人信息ListView通用适配器</p>
 */
public class AboutMeAdapter extends BaseAdapter {
    private Context context;
    private RoleInfo roleInfo;
    /**
     * The state row indexes this array directly by roletype, so roletype values 0 to 3 pick these
     * four entries in order.
     */
    private String[] stateNames = {"未怀孕", "", "怀孕中", "分娩后"};
    private List<Integer> titleIds;
    private List<String> valueTexts;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    private LayoutInflater inflater;
    /**
     * Holds only the holder of the row bound most recently; getView reassigns it on every call
     * before using it.
     */
    private ViewHolder holder;

    public AboutMeAdapter(Context context, RoleInfo roleInfo) {
        this.context = context;
        this.roleInfo = roleInfo;
        this.inflater = LayoutInflater.from(context);
        buildItems();
        buildValues();
    }

    /**
     * Creates a new titleIds list each time, so a call after setRoleInfo replaces the rows instead
     * of appending to them. The first five rows never change. For example, a roletype 3 role with
     * sex 2 and age 18 or more gets 5 + 1 + 3 = 9 rows, while a roletype 1 role with another sex
     * gets 6.
     */
    private void buildItems() {
        titleIds = new ArrayList<>();
        titleIds.add(R.string.aboutHead);
        titleIds.add(R.string.aboutNickname);
        titleIds.add(R.string.aboutSex);
        titleIds.add(R.string.aboutHeight);
        titleIds.add(R.string.aboutBirthday);

        if (roleInfo.getSex() == 2 && DateUtil.getAge(roleInfo.getBirthday()) >= 18)
            titleIds.add(R.string.meState);

        if (roleInfo.getRoletype() == 0) {
            titleIds.add(R.string.aboutWeightGoal);//非孕育角色有目标体重
        } else if (roleInfo.getRoletype() == 1) {
            titleIds.add(R.string.birthWeight);
        } else if (roleInfo.getRoletype() == 2) {//孕育中
            titleIds.add(R.string.preBearPeriod);
            titleIds.add(R.string.preAfrontWeight);
        } else if (roleInfo.getRoletype() == 3) {//孕育后
            titleIds.add(R.string.deliveryTime);
            titleIds.add(R.string.deliveryWeight);
            titleIds.add(R.string.aboutWeightGoal);
        }
    }

    /**
     * Appends one string per title row, in the same order as buildItems, because getView pairs
     * titleIds and valueTexts by index. Height is converted with the length unit from
     * SettingsManager. Weights are converted through Unit, and the weight unit is appended after a
     * space.
     */
    private void buildValues() {
        if (roleInfo != null) {
            valueTexts = new ArrayList<>();
        }
        valueTexts.add(roleInfo.getIcon());
        valueTexts.add(roleInfo.getNickname());
        valueTexts.add(roleInfo.getSex() + "");
        valueTexts.add("" + Unit.fromString(SettingsManager.getInstance(context).getLengthUnit()).lengthConver(roleInfo.getHeight()));
        valueTexts.add(roleInfo.getBirthday());
        // The outer test passes for the adult sex 2 case or for roletype 2 or 3, and the inner
        // branches then pick rows by roletype. Roletype 0 or 1 reaches the lower branches only
        // when the role is not in the adult sex 2 case.
        if (roleInfo.getSex() == 2 && DateUtil.getAge(roleInfo.getBirthday()) >= 18
                || roleInfo.getRoletype() == 2 || roleInfo.getRoletype() == 3) {
            // The state row exists only for adult women; roletypes 2 and 3 add their rows either way.
            if (roleInfo.getSex() == 2 && DateUtil.getAge(roleInfo.getBirthday()) >= 18)
                valueTexts.add(stateNames[roleInfo.getRoletype()]);
            // When no active record is returned, an empty PregregInfo takes its place, so a null
            // expected or delivery date is shown as "0000-00-00".
            PregregInfo pregInfo = PregnancyStore.getInstance(context).getActive(roleInfo);
            if (pregInfo == null) {
                pregInfo = new PregregInfo();
            }
            if (roleInfo.getRoletype() == 2) {//孕育中
                valueTexts.add(
                        pregInfo.getEdd() == null ? "0000-00-00" : pregInfo.getEdd()
                );
                valueTexts.add(Unit.getWeightExchangeValueforVer2(context, pregInfo.getPrepreg_weight(), "", (byte) 7) + " " + Unit.getWeightExchangeUnit(context));
            } else if (roleInfo.getRoletype() == 3) {//孕育后
                valueTexts.add(
                        pregInfo.getDd() == null ? "0000-00-00" : pregInfo.getDd()
                );
                valueTexts.add(Unit.getWeightExchangeValueforVer2(context, pregInfo.getPostdlv_weight(), "", (byte) 7) + " " + Unit.getWeightExchangeUnit(context));
                valueTexts.add(Unit.getWeightExchangeValueforVer2(context, roleInfo.getWeight_goal(), "", (byte) 7) + " " + Unit.getWeightExchangeUnit(context));
            } else {//未怀孕
                valueTexts.add(Unit.getWeightExchangeValueforVer2(context, roleInfo.getWeight_goal(), "", (byte) 7) + " " + Unit.getWeightExchangeUnit(context));
            }
        } else if (roleInfo.getRoletype() == 0) {//未怀孕
            valueTexts.add(Unit.getWeightExchangeValueforVer2(context, roleInfo.getWeight_goal(), "", (byte) 7) + " " + Unit.getWeightExchangeUnit(context));
        } else if (roleInfo.getRoletype() == 1) {
            valueTexts.add(Unit.getWeightExchangeValueforVer2(context, roleInfo.getBirth_weight(), "", (byte) 7) + " " + Unit.getWeightExchangeUnit(context));
        }
    }

    /**
     * 根据position返回相应的Item标题ResID
     */
    public Integer getTitleRes(int position) {
        // Returns the title resource id stored for the row; getItem returns the same value.
        return titleIds == null ? 0 : titleIds.get(position);
    }

    /**
     * 设置开关切换监听
     */
    public void setCheckedListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    /**
     * 更新适配器数据源
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        // Both builders read this field, so it is assigned before they run. notifyDataSetChanged
        // then makes the list call getView again for the rebuilt rows.
        this.roleInfo = roleInfo;
        buildItems();
        buildValues();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titleIds == null ? 0 : titleIds.size();
    }

    @Override
    public Object getItem(int position) {
        return getTitleRes(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates item_about_me and caches its views in a ViewHolder stored as the
        // view's tag. A recycled row reads that holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_about_me, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.about_head);
            holder.arrow = (ImageView) convertView.findViewById(R.id.about_arrow);
            holder.titleText = (CustomTextView) convertView.findViewById(R.id.about_head_name);
            holder.valueText = (CustomTextView) convertView.findViewById(R.id.about_head_value);
            holder.switchText = (SwitchTextView) convertView.findViewById(R.id.about_sex_swithch);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(titleIds.get(position));//设置标题
        // Each branch sets the visibility of all four views, because a recycled row may last have
        // been shown as a different kind of row.
        if (position == 0) {//显示头像
            holder.switchText.setVisibility(View.INVISIBLE);
            holder.valueText.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);

            // The row's value is the role's icon string, and default_head_image is passed to
            // ImageLoader as the fallback resource.
            new ImageLoader(context).displayStaticImage(holder.avatar, valueTexts.get(position), R.mipmap.default_head_image);
        } else if (position == 2) {//性别
            //显示开关
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.valueText.setVisibility(View.INVISIBLE);
            holder.avatar.setVisibility(View.INVISIBLE);
            holder.switchText.setVisibility(View.VISIBLE);
            holder.switchText.requestFocus();
            // The value was built from the sex integer, so "1" checks the switch and any other
            // number, such as 2, leaves it unchecked.
            if (valueTexts.get(position).trim().equals("1")) {
                holder.switchText.setChecked(true);
            } else {
                holder.switchText.setChecked(false);
            }
            // The wrapper reads checkedListener at toggle time, so a listener set after binding
            // still receives the change. When it is null, a toggle does nothing here.
            holder.switchText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (checkedListener != null)
                        checkedListener.onCheckedChanged(buttonView, isChecked);
                }
            });
        } else {//显示内容
            holder.switchText.setVisibility(View.INVISIBLE);
            holder.valueText.setVisibility(View.VISIBLE);
            holder.avatar.setVisibility(View.INVISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);

            // A null value, such as a missing nickname or birthday, is shown as an empty string.
            String value = valueTexts.get(position) == null ? "" : valueTexts.get(position);
            holder.valueText.setText(value);
        }
        return convertView;
    }

    private class ViewHolder {
        CircleImageView avatar;
        ImageView arrow;
        CustomTextView titleText;
        CustomTextView valueText;
        SwitchTextView switchText;
    }
}
