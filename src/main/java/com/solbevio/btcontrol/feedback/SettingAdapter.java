/*
 * Supplies the rows of the feedback and help menu from a fixed list of string resource IDs, where
 * 0 stands for a spacer row. Spacer positions return one shared plain view, and every other
 * position inflates a fresh setting row that shows only its title and an arrow. setHasUnread
 * stores the flag and refreshes the list, so the dot on the my-questions row follows it.
 */
package com.solbevio.btcontrol.feedback;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.button.SwitchButton;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseAdapter {

    private List<Integer> items;

    private Context context;

    private View footerView;
    private LayoutInflater inflater;
    private ItemHolder holder;

    public SettingAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        initData();
    }

    private void initData() {

        items = new ArrayList<Integer>();

        // The row order is fixed: 0 question, 1 spacer, 2 my questions, 3 common questions.
        // FeedbackAndHelpActivity's click positions and the dot at position 2 depend on it.
        items.add(R.string.feedbackQestion);
        // 0 marks a spacer row
        items.add(0);
        items.add(R.string.feedbackMine);
        items.add(R.string.feedbackCommon);

        footerView = new View(context);
        // A full-width, 40-pixel light gray strip; the same View instance is returned for every
        // spacer position.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 40);
        footerView.setLayoutParams(params);
        footerView.setBackgroundColor(Color.rgb(240, 240, 245));
    }



    /**
     * Read by getView only at position 2. It is package-visible and changed through setHasUnread
     * so that the list redraws.
     */
    boolean hasUnread;

    public void setHasUnread(boolean hasUnread) {

        this.hasUnread = hasUnread;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the string resource ID as an Integer, or an empty string when items is null.
        return items == null ? "" : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ItemHolder {
        ImageView imageHead;
        ImageView arrow;
        ImageView headPoint;
        CustomTextView headName;
        CustomTextView value;
        SwitchButton wifiSwitch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View convert = convertView;
        // The Integer is unboxed for the comparison with 0.
        if (items.get(position) == 0) {
            convert = footerView;
        } else {
            // convertView is not reused: each call inflates a new row and replaces the holder
            // field, which is used only for this call's setup.
            convert = inflater.inflate(R.layout.item_setting, parent, false);
            holder = new ItemHolder();
            holder.imageHead = (ImageView) convert.findViewById(R.id.item_setting_head_image);
            holder.arrow = (ImageView) convert.findViewById(R.id.item_setting_arrow);
            holder.headPoint = (ImageView) convert.findViewById(R.id.item_setting_head_point);
            holder.headName = (CustomTextView) convert.findViewById(R.id.item_setting_head_name);
            holder.value = (CustomTextView) convert.findViewById(R.id.item_setting_value);
            holder.wifiSwitch = (SwitchButton) convert.findViewById(R.id.item_setting_wifi);

            // The shared row layout also has an icon, a value and a switch; this menu hides them
            // and keeps the arrow.
            holder.imageHead.setVisibility(View.GONE);
            holder.value.setVisibility(View.INVISIBLE);
            holder.wifiSwitch.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.headName.setText(items.get(position).intValue());
            if (position == 2&&hasUnread) {
                holder.headPoint.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the dot's space, so the title stays in the same place whether or
                // not the dot shows.
                holder.headPoint.setVisibility(View.INVISIBLE);
            }
        }

        return convert;
    }


}
