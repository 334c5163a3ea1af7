/*
 * Two-choice dialog built from base_dialog_layout: the exit choice notifies clickListener with the
 * exit view, and either choice closes the dialog.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.dialog.BaseDialog;
import com.solbevio.view.text.CustomTextView;

public class TitleDialog extends BaseDialog implements View.OnClickListener {
	
	private CustomTextView titleText;
	private CustomTextView cancelText;
	private CustomTextView exitText;

	public TitleDialog(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		// Uses the context field inherited from BaseDialog, not a constructor parameter.
		View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_layout, null);
		setContentView(view);
		titleText = view.findViewById(R.id.titleText);
		cancelText = view.findViewById(R.id.cancelText);
		exitText = view.findViewById(R.id.exitText);
		cancelText.setOnClickListener(this);
		exitText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == exitText) {
			if (clickListener != null) {
				clickListener.onClick(exitText);
			}
		}
		dismiss();
	}
}
