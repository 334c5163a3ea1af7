/*
 * Lists product details as three label and value rows: name, phone and address, each label taken
 * from a string resource. Rows are held as maps with name and content keys. They are built in the
 * constructor and rebuilt by setInfo, which then refreshes the list.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.mode.config.ProductInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<Map<String, Object>> rows; // 保存listview所有项目列表

	public ProductInfoAdapter(Context context,ProductInfo productInfo) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		buildRows(productInfo);
	}
	
	/**
	 * Creates a new row list each time, so setInfo replaces the rows rather than appending to
	 * them.
	 */
	private void buildRows(ProductInfo productInfo){
		rows = new ArrayList<Map<String, Object>>();
        
		/*首行 文字项*/
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("name", context.getString(R.string.settingCompanyName));
		row.put("content", productInfo.getName());
		rows.add(row);

		row = new HashMap<String, Object>();
		row.put("name", context.getString(R.string.settingCompanyPhone));
		row.put("content", productInfo.getPhone());
		rows.add(row);
		
		row = new HashMap<String, Object>();
		row.put("name", context.getString(R.string.settingCompanyAddr));
		row.put("content", productInfo.getAddress());
		rows.add(row);
	}

	public void setInfo(ProductInfo productInfo){
		buildRows(productInfo);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// rows is built in the constructor, so the count is three from then on.
		return rows == null ? 0 : rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is not reused.
		convertView = inflater.inflate(R.layout.item_product_info_listview, null);

		TextView nameText = (TextView) convertView.findViewById(R.id.name);
		TextView contentText = (TextView) convertView.findViewById(R.id.content);

		// Concatenating an empty string turns a null value into the text null rather than
		// throwing.
		nameText.setText(rows.get(position).get("name")+"");
		contentText.setText(rows.get(position).get("content")+"");
		
		return convertView;
	}

}
