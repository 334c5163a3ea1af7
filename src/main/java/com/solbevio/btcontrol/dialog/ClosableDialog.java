/*
 * Thin BaseDialog wrapper that forwards show and dismiss to the inherited dialog field, doing
 * nothing while that field is null, and dismisses on any registered click.
 */
package com.solbevio.btcontrol.dialog;

import android.view.View;

import com.solbevio.view.dialog.BaseDialog;

public class ClosableDialog extends BaseDialog implements View.OnClickListener {

	@Override
	public void dismiss() {
		if (dialog != null)  {
			dialog.dismiss();
		}
	}

	@Override
	public void show() {
		if (dialog != null)  {
			dialog.show();
		}
	}
	
	protected ClosableDialog() {
		super(null);
	}

	@Override
	public void onClick(View v) {
		// Unlike dismiss, this has no null check.
		dialog.dismiss();
	}
}
