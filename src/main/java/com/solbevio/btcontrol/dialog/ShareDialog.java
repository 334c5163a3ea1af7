/*
 * Popup with a grid of share targets from ShareAdapter and a cancel button. The private
 * constructor is reached only through create, which first dismisses and forgets the previously
 * created popup, so the static instance field refers to at most the latest one.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.solbevio.btcontrol.adapter.ShareAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.view.dialog.BasePopup;
import com.solbevio.view.text.CustomTextView;

public class ShareDialog extends BasePopup implements View.OnClickListener {
	private ShareViews views;
	
	private static ShareDialog instance;
	
	private ShareDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.item_share_dialog_view, null);
		views = new ShareViews();
		views.gridView = view.findViewById(R.id.share_gridview);
		views.gridView.setAdapter(new ShareAdapter(context));
		views.cancelButton = view.findViewById(R.id.share_cancel);
		views.cancelButton.setOnClickListener(this);
		setContentView(view);
	}
	
	public static ShareDialog create(Context context) {
		dismissExisting();
		instance = new ShareDialog(context);
		return instance;
	}
	
	/**
	 * Closing through the cancel button does not clear instance, so a later create or call here
	 * dismisses that popup again.
	 */
	public static void dismissExisting() {
		if (instance != null) {
			instance.dismiss();
			instance = null;
		}
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		views.gridView.setOnItemClickListener(onItemClickListener);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	class ShareViews {
		GridView gridView;
		CustomTextView cancelButton;
	}
}
