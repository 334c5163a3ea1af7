/*
 * Confirmation dialog with a message and two buttons; by default the sure button notifies
 * clickListener, and both buttons then close the dialog.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.dialog.BaseDialog;
import com.solbevio.view.text.CustomTextView;

public class TipDialog extends BaseDialog implements View.OnClickListener {
	
	private CustomTextView tipText;
	private CustomTextView sureButton;
	private CustomTextView cancelButton;

	public TipDialog(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.item_tip_view, null);
		setContentView(view);
		tipText = view.findViewById(R.id.tip_text);
		sureButton = view.findViewById(R.id.tip_sure);
		cancelButton = view.findViewById(R.id.tip_cancle);
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	public void setTipText(int id) {
		if (tipText != null) {
			tipText.setText(id);
		}
	}
	/**
	 * Replaces this dialog as the button's listener, so onClick no longer runs for it and the
	 * dialog closes only if the given listener closes it.
	 */
	public void setCancelButton(int id, android.view.View.OnClickListener listener) {
		cancelButton.setText(id);
		cancelButton.setOnClickListener(listener);
	}
	public void setTipText(String text) {
		if (tipText != null) {
			tipText.setText(text);
		}
	}
	/**
	 * As with setCancelButton, both clickListener and the automatic dismiss are bypassed for this
	 * button.
	 */
	public void setSureButton(int id, android.view.View.OnClickListener listener) {
		sureButton.setText(id);
		sureButton.setOnClickListener(listener);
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
