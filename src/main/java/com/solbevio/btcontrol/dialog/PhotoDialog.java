/*
 * Dialog offering the camera or the album as a photo source, plus a cancel button; any of the
 * three closes it.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.dialog.BaseDialog;

public class PhotoDialog extends BaseDialog implements View.OnClickListener{
	
	private TextView cameraText;
	private TextView albumText;
	private ImageView cancelButton;
	
	/**
	 * 0 for camera, 1 for album. It stays 0 until a choice is made, so it is meaningful only after
	 * the listener fires.
	 */
	private int selection;
	
	public PhotoDialog(Context context) {
		super(context);
		View photoView = LayoutInflater.from(context).inflate(R.layout.photo_dialog, null);
		setContentView(photoView);
		
		cameraText = (TextView) photoView.findViewById(R.id.head_camera);
		albumText = (TextView) photoView.findViewById(R.id.head_alum);
		cancelButton = (ImageView) photoView.findViewById(R.id.cancel);
		cameraText.setOnClickListener(this);
		albumText.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	public int getSelectedSource() {
		return selection;
	}
	
	@Override
	public void onClick(View v) {
		// selection is set only when a listener exists, just before that listener is notified, so
		// the listener can read getSelectedSource.
		if (v == cameraText && clickListener != null) {
			selection = 0;
			clickListener.onClick(cameraText);
		} else if (v == albumText && clickListener != null) {
			selection = 1;
			clickListener.onClick(albumText);
		}
		super.dismiss();
	}
}
