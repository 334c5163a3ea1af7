/*
 * Feeds a grid of name and value cells from rows, a list of maps keyed by name and value. Each
 * cell has two value views: value1 for the reportNoData text and value for other values, and
 * getView shows exactly one of them. Cells alternate between left and right bordered backgrounds
 * by position.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.text.CustomTextView;

import java.util.List;
import java.util.Map;

public class RoleDataAdapter extends BaseAdapter {

	private List<Map<String, Object>> rows;
	private LayoutInflater inflater;
	private Context context;

	public RoleDataAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		 // A null rows list gives an empty grid, so getView is not called.
		 return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows == null ? null : rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RoleDataViewHolder holder = null;
		if (convertView == null) {
			holder = new RoleDataViewHolder();
			convertView = inflater.inflate(R.layout.item_roledata_gridview, parent, false);
			holder.name = (CustomTextView) convertView.findViewById(R.id.item_roledata_name);
			holder.value = (CustomTextView) convertView.findViewById(R.id.item_roledata_value);
			holder.value1 = (CustomTextView) convertView.findViewById(R.id.item_roledata_value1);
			convertView.setTag(holder);
		} else {
			holder = (RoleDataViewHolder) convertView.getTag();
		}
		// The map values are read with toString, which throws if a row lacks the name or value
		// key.
		holder.name.setText(rows.get(position).get("name").toString());
		// A value equal to the reportNoData string goes to value1 and hides value, and any other
		// value does the reverse; both views are set on every bind because recycled cells keep
		// their last state.
		if(context.getString(R.string.reportNoData).equals(rows.get(position).get("value").toString()) ){
			holder.value1.setVisibility(View.VISIBLE);
			holder.value.setVisibility(View.INVISIBLE);
			holder.value1.setText(rows.get(position).get("value").toString());
		}else{
			holder.value1.setVisibility(View.INVISIBLE);
			holder.value.setVisibility(View.VISIBLE);
			holder.value.setText(rows.get(position).get("value").toString());
		}
		// Even positions take the left-box background and odd positions the right one, so
		// positions 0, 1 and 2 go left, right, left.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.drawable.white_solid_stroke_left_box);
		} else {
			convertView.setBackgroundResource(R.drawable.white_solid_stroke_right_box);
		}
		return convertView;
	}

	private class RoleDataViewHolder {
		CustomTextView name, value,value1;
	}
}
