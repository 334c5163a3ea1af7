/*
 * Single-button notice: a press is forwarded to clickListener if one is set, and any click then
 * closes the dialog.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.dialog.BaseDialog;
import com.solbevio.view.text.CustomTextView;

public class TokenDialog extends BaseDialog implements View.OnClickListener {
	private CustomTextView sureButton;

	public TokenDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.item_token_view, null);
		setContentView(view);
		sureButton = view.findViewById(R.id.tip_sure);
		sureButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v == sureButton) {
			if (clickListener != null) {
				clickListener.onClick(sureButton);
			}
		}
		dismiss();
	}
}
