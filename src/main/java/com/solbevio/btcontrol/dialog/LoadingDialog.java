/*
 * Shows a centered dialog that plays load.gif from the app assets while visible; touching outside
 * does not cancel it. create applies the dialog style, and the first show runs onCreate, which
 * sets the layout and loads the GIF before show restarts playback. Both dismiss and the dismiss
 * listener stop the animation.
 */
package com.solbevio.btcontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.solbevio.btcontrol.app.R;
import com.solbevio.view.gif.GifImageView;

import java.io.IOException;
import java.io.InputStream;

public class LoadingDialog extends Dialog {
	private Context context;
	private GifHolder gifHolder;

	public LoadingDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
	}
	
	/**
	 * Centers the window with zero offsets and full opacity; the returned dialog is not yet shown.
	 */
	public static LoadingDialog create(Context context) {
		LoadingDialog instance = new LoadingDialog(context, R.style.dialog_style);
    	Window window = instance.getWindow();
    	WindowManager.LayoutParams lp = window.getAttributes();
    	window.setGravity(Gravity.CENTER);
    	lp.x = 0;
		lp.y = 0;
		lp.alpha = 1.0f;
		window.setAttributes(lp);
        return instance;
	}
	
	/**
	 * Sizes the buffer by available(), reads into it once and hands the bytes to the view; on an
	 * IOException the trace is printed and gifHolder stays set with no image data.
	 */
	private void loadGif() {
		gifHolder = new GifHolder();
		gifHolder.gifView = findViewById(R.id.gifImageView);
		try {
			InputStream in = context.getAssets().open("load.gif");
			int length = in.available();
			byte buffer[] = new byte[length];
			in.read(buffer);
			in.close();
			gifHolder.gifView.setBytes(buffer);
			gifHolder.gifView.play();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// gifHolder is only set in onCreate, so this guard covers a dialog dismissed before its
		// first show.
		if (gifHolder != null) {
			gifHolder.gifView.stop();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_issucess_dialog);
		setCanceledOnTouchOutside(false);
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (gifHolder != null) {
					gifHolder.gifView.stop();
				}
			}
			
		});
		loadGif();
	}
	
	@Override
	public void show() {
		super.show();
		if (gifHolder != null) {
			gifHolder.gifView.play();
		}
	}
	
	class GifHolder {
		GifImageView gifView;
	}
}
