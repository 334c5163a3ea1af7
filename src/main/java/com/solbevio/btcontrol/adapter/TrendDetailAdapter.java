/*
 * Shows weighing history as a single list that mixes day header rows and record rows in the order
 * of items. Headers are reformatted from a yyyy-MM-dd string, and records show their measuring
 * time and weight in the unit Unit reports. Both kinds share one row layout and one holder, and
 * getView switches which part of the row is visible.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.Unit;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.weigh.WeighEntity;
import com.solbevio.view.text.CustomTextView;

import java.util.List;

public class TrendDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, so the row order is exactly the order of this list.
     */
    private List<Object> items;

    public TrendDetailAdapter(Context context, List<Object> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TrendDetailViewHolder holder = null;
        // Header and record rows share one layout, so any recycled row can serve either kind.
        if (convertView == null) {
            holder = new TrendDetailViewHolder();
            convertView = inflater.inflate(R.layout.trend_detalis_list_item, parent, false);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.itemLayout);
            holder.weekText = (CustomTextView) convertView.findViewById(R.id.weekText);
            holder.timeText = (CustomTextView) convertView.findViewById(R.id.timeText);
            holder.weightText = (CustomTextView) convertView.findViewById(R.id.weightText);
            convertView.setTag(holder);
        } else {
            holder = (TrendDetailViewHolder) convertView.getTag();
        }

        Object item = items.get(position);

        // A String item is a day header, anything else is a weighing record
        if (item instanceof String) {
            // Hiding itemLayout with GONE rather than INVISIBLE collapses the record part, so a
            // header row takes only the header's height.
            holder.weekText.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
            String time = (String) item;
            holder.weekText.setText(DateUtil.convertFormat(time, "yyyy-MM-dd", "MM/dd, EEEE"));
        } else {
            holder.weekText.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            // Any item that is not a String is cast to WeighEntity, so any other type in items
            // throws ClassCastException here.
            WeighEntity record = (WeighEntity) item;
            // The measuring timestamp is shown as hours and minutes only, because the header row
            // above already carries the day.
            holder.timeText.setText(DateUtil.formatTime(record.getMeasure_ts(), "HH:mm"));
            // The weight text is the converted number followed by the unit name, and both are
            // resolved through Unit with this context.
            holder.weightText.setText(Unit.getWeightExchangeValueforVer3(context, record.getWeight()) + Unit.getWeightUnitName(context));
        }

        return convertView;
    }

    private class TrendDetailViewHolder {
        CustomTextView weekText, timeText, weightText;
        LinearLayout layout;
    }

}
