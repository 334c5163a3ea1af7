/*
 * Supplies a list view with one row per string resource id in labelIds, and shows each label next
 * to a text value from the values array at the same position. Rows are built from item_about_me
 * and reused through a holder kept in the view tag. getView hides the head image and the switch
 * and always shows the value text. setValues replaces the value array and asks the list to redraw.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;
import com.solbevio.view.text.SwitchTextView;

public class AboutMeAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private int[] labelIds;
    /**
     * Holds the row most recently bound; getView reassigns it on every call, so it only has
     * meaning within that call.
     */
    private AboutMeViewHolder holder;
    private String[] values;

    public AboutMeAdapter2(Context context, int[] labelIds) {
        this.context = context;
        this.labelIds = labelIds;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Returns the label resource id at position, or 0 when no label array was given.
     */
    public Integer getLabel(int position) {
        return labelIds == null ? 0 : labelIds[position];
    }
    
	/**
	 * values is read by index alongside labelIds, so position 2 shows values[2] beside
	 * labelIds[2]; notifyDataSetChanged makes the visible rows rebind with the new text.
	 */
	public void setValues(String[] values) {
		this.values = values;
		notifyDataSetChanged();
	}
	
    public String[] getValues() {
		return values;
	}

	@Override
    public int getCount() {
        return labelIds == null ? 0 : labelIds.length;
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated and its child views looked up once, then cached in the tag so
        // that recycled rows skip findViewById.
        if (convertView == null) {
            holder = new AboutMeViewHolder();
            convertView = inflater.inflate(R.layout.item_about_me, parent, false);
            holder.head = (CircleImageView) convertView.findViewById(R.id.about_head);
            holder.arrow = (ImageView) convertView.findViewById(R.id.about_arrow);
            holder.nameText = (CustomTextView) convertView.findViewById(R.id.about_head_name);
            holder.valueText = (CustomTextView) convertView.findViewById(R.id.about_head_value);
            holder.sexSwitch = (SwitchTextView) convertView.findViewById(R.id.about_sex_swithch);
            convertView.setTag(holder);
        } else {
            holder = (AboutMeViewHolder) convertView.getTag();
        }

		holder.nameText.setText(labelIds[position]);
		// Visibility is reset on every bind because a recycled row keeps whatever state it had
		// before.
		holder.sexSwitch.setVisibility(View.INVISIBLE);
		holder.valueText.setVisibility(View.VISIBLE);
		holder.head.setVisibility(View.INVISIBLE);
		// A null values array shows an empty value for every row instead of failing.
		String value = values == null ? "" : values[position];
		holder.valueText.setText(value);


        return convertView;
    }

    private class AboutMeViewHolder {
        CustomTextView nameText, valueText;
        CircleImageView head;
        ImageView arrow;
        SwitchTextView sexSwitch;
    }


}
