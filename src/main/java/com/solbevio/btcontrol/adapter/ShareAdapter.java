/*
 * Supplies a grid of five share targets, each a label with its icon drawn above it. labelIds and
 * iconIds are parallel arrays, so the same index in each belongs to the same target. Each cell is
 * a CustomTextView built in code rather than inflated.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.view.text.CustomTextView;

public class ShareAdapter extends BaseAdapter {
	/**
	 * Adding a target means adding to both arrays at the same index, because getCount reads
	 * labelIds alone.
	 */
	private int[] labelIds = new int[] { R.string.wechat, R.string.wechatmoments, R.string.sinaweibo, R.string.qq, R.string.qzone };
	private int[] iconIds = new int[] { R.mipmap.share_wechat, R.mipmap.share_pyq, R.mipmap.share_sina, R.mipmap.share_qq, R.mipmap.share_zone };
	private Context context;

	public ShareAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return labelIds == null ? 0 : labelIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is the label's string resource id.
		return labelIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CustomTextView name;
		// A new view is created on every call and convertView is not reused.
		name = new CustomTextView(context);
		name.setLayoutParams(new android.widget.AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		name.setTextColor(context.getResources().getColor(R.color.text_gray));
		name.setTextSize(30);
		name.setTypeface(2);
		name.setText(labelIds[position]);
		// The icon goes in the top slot of the compound drawables, which stacks it above the label
		// text.
		name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, iconIds[position], 0, 0);
		// Puts 10 dp between icon and text, converted to pixels for the screen density.
		name.setCompoundDrawablePadding(ImageLoader.dpToPx(context, 10.0f));
		name.setGravity(Gravity.CENTER);
		return name;
	}

}
