/*
 * Renders a timeline of weigh-in records for the current role, grouped under day headers. Each row
 * shows the time, the converted weight, a trend arrow, an optional status badge and a
 * swipe-to-delete button. setData rebuilds everything: it reloads the role and a
 * PregnancyCalculator, then walks the record list in order and turns each WeighEntity into a
 * WeighTypeEntity through addEntry and addItem. As setData builds them, items and weighEntities
 * run index-parallel, so one list position addresses both, and deleteItem removes from both. Swipe
 * state lives in openSwipeLayouts and swipedPosition, updated by a delegate bound to each row.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.swipeitemlayout.BGASwipeItemLayout;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.bluettooth.WeighDataManager;
import com.solbevio.btcontrol.helper.PregnancyCalculator;
import com.solbevio.btcontrol.helper.WeightStandards;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.BodyMetrics;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.business.Unit;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.account.PregregInfo;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.mode.weigh.PutBase;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.mode.weigh.WeighTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class WeighHistoryAdapter extends BaseAdapter {

    private OnItemActionListener itemActionListener;

    /**
     * Entries must be WeighEntity instances, because addEntry casts each one.
     */
    private List<PutBase> weighEntities = null;
    private Context context;
    private WeighDataManager bluetoothRecordStore;

    /**
     * 记录已经打开的 item
     */
    private List<BGASwipeItemLayout> openSwipeLayouts = new ArrayList<>();

    /**
     * Position last recorded by the swipe delegate's opened callback. When rebound, rows at other
     * positions have close() called on their swipe layout.
     */
    private int swipedPosition;

    private RelativeLayout.LayoutParams itemLayoutParams;

    /**
     * Days, as yyyy-MM-dd, that already have a header row. addItem checks this list to decide
     * whether a row opens a new day group.
     */
    private ArrayList<String> dateKeys;

    /**
     * Display rows, one per record, in the same order as weighEntities.
     */
    private ArrayList<WeighTypeEntity> items;

    /**
     * Created by setData, which must run before any row is built because addEntry and
     * applyStandardStyle both use it.
     */
    private PregnancyCalculator pregnancyHelper;

    /**
     * Reloaded from AccountManager on every setData and passed to the pregnancy standard.
     */
    private RoleInfo currentRole;

    public WeighHistoryAdapter(Context context) {
        this.context = context;
        bluetoothRecordStore = new WeighDataManager(context);
        dateKeys = new ArrayList<>();
        items = new ArrayList<>();
        weighEntities = new ArrayList<>();
        // The delete button is sized 100 by 94 dp, converted to pixels once.
        itemLayoutParams = new RelativeLayout.LayoutParams(ImageLoader.dpToPx(context,100.0F),
                ImageLoader.dpToPx(context,94.0F));
    }

    /**
     * time must start with a yyyy-MM-dd date before a space. Today gets the "today" label. Other days
     * use format1 when the year part matches today's, and format2 otherwise.
     */
    private String formatDateLabel(String time) {
        // Only the part before the first space is compared with DateUtil.getToday().
        String[] timeParts = time.split(" ");
        String nowDate = DateUtil.getToday();
        if (timeParts[0].equals(nowDate)) {
            return context.getString(R.string.today);
        } else {
            String[] nowParts = nowDate.split("-");
            String reportDate = timeParts[0];
            String[] reportParts = reportDate.split("-");
            // Only the first "-" field, the year, is compared to choose between format1 and
            // format2.
            if (nowParts[0].equals(reportParts[0])) {
                return DateUtil.convertFormat(time, "yyyy-MM-dd HH:mm:ss", context.getString(R.string.format1));
            } else {
                return DateUtil.convertFormat(time, "yyyy-MM-dd HH:mm:ss", context.getString(R.string.format2));
            }
        }
    }

    /**
     * level compares this record's weight with the next record's weight. Float.compare gives 1
     * when this record is heavier and -1 when it is lighter. The last record has no next one and
     * keeps 0. For weights 60.5 then 61.0, the result is -1, so getView shows the low arrow.
     */
    private void addEntry(int index, boolean head) {
        WeighEntity entity = (WeighEntity) weighEntities.get(index);
        int level = 0;

        if (index < weighEntities.size() - 1) {
            WeighEntity nextEntity = (WeighEntity) weighEntities.get(index + 1);
            level = Float.compare(entity.getWeight(), nextEntity.getWeight());
        }
        // status 1 and 2 use their own standards, otherwise the BMI level
        int standard;
        // getStatus at the measure time picks the standard. Status 1 uses the general weight
        // standard. Status 2 uses the pregnancy standard when a pregnancy record covers that
        // moment and falls back to BMI when none does. Any other status uses BMI.
        if (pregnancyHelper.getStatus(entity.getMeasure_ts()) == 1) {
            standard = WeightStandards.getInstance(context).getWeightStatus(entity);
        } else if (pregnancyHelper.getStatus(entity.getMeasure_ts()) == 2) {
            PregregInfo pregnancyInfo = pregnancyHelper.findPregnancyAt(entity.getMeasure_ts());
            if (pregnancyInfo != null)
                standard = WeightStandards.getInstance(context).getPregnancyWeightStatus(entity, currentRole, pregnancyInfo);
            else standard = BodyMetrics.classifyBmi(entity);
        } else {
            standard = BodyMetrics.classifyBmi(entity);
        }

        WeighTypeEntity typeEntity = new WeighTypeEntity();
        typeEntity.setLevel(level);
        typeEntity.setStandard(standard);

        // The converted value is stored as text. getView parses it back with Double.parseDouble,
        // so it must stay numeric.
        typeEntity.setWeightValue(Unit.getWeightExchangeValueforVer2(context, entity.getWeight(), entity.getScaleweight(), entity.getScaleproperty()) + "");

        // This pattern must match the one that addItem, formatDateLabel and getView parse back.
        String time = DateUtil.formatTime(entity.getMeasure_ts(), "yyyy-MM-dd HH:mm:ss");
        addItem(time, typeEntity, head);
    }

    /**
     * The defaults give the style of standard 3, used for 0 or any unmatched value. Standards 1,
     * 2, -1 and -2 map to styles 4, 5, 2 and 1. For 2 and -1, the text also depends on whether the
     * pregnancy status is 2 on the record's day.
     */
    private void applyStandardStyle(TextView textView, WeighTypeEntity weigh) {
        int color = context.getResources().getColor(R.color.weightStandard3);
        int icon = R.drawable.weight_standard_box3;
        int text = R.string.weightStandar3;
        int pregnancyStatus = pregnancyHelper.getStatus(DateUtil.parseTime(weigh.getTime(), "yyyy-MM-dd"));
        if (weigh.getStandard() == 1) {
            color = context.getResources().getColor(R.color.weightStandard4);
            icon = R.drawable.weight_standard_box4;
            text = R.string.weightStandar4;
        } else if (weigh.getStandard() == 2) {
            color = context.getResources().getColor(R.color.weightStandard5);
            icon = R.drawable.weight_standard_box5;
            text = pregnancyStatus == 2 ? R.string.weightStandar5_1 : R.string.weightStandar5_2;
        } else if (weigh.getStandard() == -1) {
            color = context.getResources().getColor(R.color.weightStandard2);
            icon = R.drawable.weight_standard_box2;
            text = pregnancyStatus == 2 ? R.string.weightStandar2_2 : R.string.weightStandar2_1;
        } else if (weigh.getStandard() == -2) {
            color = context.getResources().getColor(R.color.weightStandard1);
            icon = R.drawable.weight_standard_box1;
            text = R.string.weightStandar1;
        }
        textView.setText(text);
        textView.setBackgroundResource(icon);
        textView.setTextColor(color);
    }

    /**
     * The first row of a new day gets a header, and later rows of that day do not. For two records
     * on one day, the first added gets hasHead true and the second false. When head is true and
     * the day is already known, the entry goes to the top and takes the header from the row that
     * was first.
     */
    private void addItem(String date, WeighTypeEntity entity, boolean head) {
        entity.setTime(date);
        String day = DateUtil.convertFormat(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");

        if (dateKeys.contains(day)) {
            entity.setHasHead(false);
            if (head) {
                entity.setHasHead(true);
                items.get(0).setHasHead(false);
                items.add(0, entity);
            } else {
                items.add(entity);
            }
        } else {
            dateKeys.add(day);
            entity.setHasHead(true);
            items.add(entity);
        }

    }

    private void deleteItem(int i) {
        PutBase record = weighEntities.get(i);
        // Records more than 7 days away from now, in either direction, are not deleted, and a
        // toast shows instead. The listener is told about the record in both cases.
        if (Math.abs(DateUtil.daysBetween(System.currentTimeMillis(), record.getMeasure_ts())) > 7) {//计算距离现在的天数
            Toast.makeText(context, R.string.reportUnDelete, Toast.LENGTH_SHORT).show();
        } else {
            // The next row takes over a removed header; a row of another day has its own already.
            if (items.remove(i).isHasHead() && i < items.size())
                items.get(i).setHasHead(true);
            // The record is removed at the same index as its display row, which keeps the two
            // lists aligned before the store deletes it.
            weighEntities.remove(i);
            bluetoothRecordStore.removeRecord(record);
            notifyDataSetChanged();
            // The first remaining row always shows a header.
            if (!items.isEmpty())
                items.get(0).setHasHead(true);
        }
        if (itemActionListener != null)
            itemActionListener.onItemDelete(record);
    }

    public PutBase getItemData(int position) {
        // An out-of-range position gives null instead of throwing.
        return position >= weighEntities.size() ? null : weighEntities.get(position);
    }

    /**
     * Animates each tracked open row closed. resetSwipeItems does the same without animation. Both
     * empty the tracking list.
     */
    public void closeSwipeItems() {
        for (BGASwipeItemLayout layout : openSwipeLayouts) {
            layout.closeWithAnim();
        }
        openSwipeLayouts.clear();
    }

    public interface OnItemActionListener {

        public void onItemDelete(PutBase post);

        public void onItemClick(View view, int position);

    }

    public void setItemActionListener(OnItemActionListener itemActionListener) {

        this.itemActionListener = itemActionListener;
    }

    /**
     * The current role is read again on each call, so a role switch appears after the next
     * setData. The given list is kept by reference, not copied, so deletes also remove records
     * from it.
     */
    public void setData(List<PutBase> dataList) {
        currentRole = AccountManager.getInstance(context).getCurrentRole();
        pregnancyHelper = new PregnancyCalculator(context, currentRole);
        dateKeys.clear();
        items.clear();
        weighEntities = dataList;
        if (weighEntities != null && !weighEntities.isEmpty()) {
            //时间判断
            for (int i = 0; i < weighEntities.size(); i++) {
                addEntry(i, false);
            }
            notifyDataSetChanged();
        } else {
            notifyDataSetChanged();
        }
    }

    public void resetSwipeItems() {
        for (BGASwipeItemLayout layout : openSwipeLayouts) {
            layout.close();
        }
        openSwipeLayouts.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WeighHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pagehome_list_item, parent, false);
            holder = new WeighHolder();
            holder.typeTimeText = (TextView) convertView.findViewById(R.id.home_type_time);
            holder.homeTimeText = (TextView) convertView.findViewById(R.id.home_time);
            holder.weightUnitText = (TextView) convertView.findViewById(R.id.weight_unit);
            holder.swipeLayout = (BGASwipeItemLayout) convertView.findViewById(R.id.swipe_view);
            holder.swipeDeleteButton = (ImageView) convertView.findViewById(R.id.item_swipe_delete);
            holder.lineDown = convertView.findViewById(R.id.home_time_line_down);
            holder.lineDown1 = convertView.findViewById(R.id.home_time_line_down1);
            holder.lineUp = convertView.findViewById(R.id.home_time_line_up);
            holder.timeIcon = (ImageView) convertView.findViewById(R.id.home_time_icon);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.weight_state_icon);
            holder.stateContentText = (TextView) convertView.findViewById(R.id.weight_state_content);
            holder.weightValueText = (TextView) convertView.findViewById(R.id.weightValue);
            convertView.setTag(holder);
        } else {
            holder = (WeighHolder) convertView.getTag();
        }
        WeighTypeEntity weighEntity = items.get(position);
        if (weighEntity.isHasHead()) {
            if (position == 0) {
                holder.lineUp.setVisibility(View.INVISIBLE);
            } else {
                holder.lineUp.setVisibility(View.VISIBLE);
            }
            holder.lineDown.setVisibility(View.VISIBLE);
            holder.lineDown1.setVisibility(View.GONE);
            holder.homeTimeText.setVisibility(View.VISIBLE);
            holder.timeIcon.setVisibility(View.VISIBLE);
            holder.homeTimeText.setText(formatDateLabel(weighEntity.getTime()));
        } else {
            holder.homeTimeText.setVisibility(View.GONE);
            holder.timeIcon.setVisibility(View.GONE);
            holder.lineUp.setVisibility(View.GONE);
            holder.lineDown.setVisibility(View.GONE);
            holder.lineDown1.setVisibility(View.VISIBLE);
        }

        if (weighEntity.getLevel() < 0) {
            holder.stateIcon.setImageResource(R.mipmap.dynamic_weight_low);
        } else if (weighEntity.getLevel() > 0) {
            holder.stateIcon.setImageResource(R.mipmap.dynamic_weight_add);
        } else {
            holder.stateIcon.setImageResource(R.mipmap.dynamic_weight_keep);
        }

        // Whether the badge shows is read from AccountManager on every bind.
        if (AccountManager.getInstance(context).isShowWeightState()) {
            holder.stateContentText.setVisibility(View.VISIBLE);
            applyStandardStyle(holder.stateContentText, weighEntity);
        } else {
            holder.stateContentText.setVisibility(View.GONE);
        }
        holder.typeTimeText.setText(DateUtil.convertFormat(weighEntity.getTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        // Always shown with three decimals, so 61.5 becomes "61.500".
        double weightValue = Double.parseDouble(weighEntity.getWeightValue());
        holder.weightValueText.setText(String.format("%.3f", weightValue));
        holder.weightUnitText.setText(String.format(context.getString(com.solbevio.btcontrol.app.R.string.reportWeight), Unit.getWeightExchangeUnit(context)));
        holder.swipeDeleteButton.setLayoutParams(itemLayoutParams);
        holder.swipeDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open rows are closed without animation before the delete, because the list
                // redraws right after.
                resetSwipeItems();
                // Uses the position captured when this row was bound.
                deleteItem(position);
            }
        });
        holder.swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemActionListener != null)
                    itemActionListener.onItemClick(view, position);
            }
        });

        // Rows other than the last one opened are closed, so a recycled view does not keep another
        // row's open state.
        if (swipedPosition != position) {
            holder.swipeLayout.close();
        }

        // The delegate is set again on each bind so swipedPosition records this row's position.
        // The opened callback runs closeSwipeItems before tracking this layout, so the list holds at most the
        // newest one.
        holder.swipeLayout.setDelegate(new BGASwipeItemLayout.BGASwipeItemLayoutDelegate() {
            @Override
            public void onBGASwipeItemLayoutOpened(BGASwipeItemLayout bgaSwipeItemLayout) {
                closeSwipeItems();
                openSwipeLayouts.add(bgaSwipeItemLayout);
                swipedPosition = position;
            }

            @Override
            public void onBGASwipeItemLayoutClosed(BGASwipeItemLayout bgaSwipeItemLayout) {
                // Only the layout that closed is dropped from tracking.
                openSwipeLayouts.remove(bgaSwipeItemLayout);
            }

            @Override
            public void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout bgaSwipeItemLayout) {
                // Other open rows close as soon as this one starts to open.
                closeSwipeItems();
            }
        });
        return convertView;
    }

    private class WeighHolder {
        View lineUp;
        TextView typeTimeText;
        ImageView timeIcon;
        TextView homeTimeText;
        View lineDown;
        View lineDown1;
        BGASwipeItemLayout swipeLayout;
        ImageView swipeDeleteButton;
        TextView weightValueText;
        TextView weightUnitText;
        ImageView stateIcon;
        TextView stateContentText;
    }

}
