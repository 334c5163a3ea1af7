/*
 * Drop-down list of roles shown under an anchor view. Every show method dims the activity's whole
 * decor view to alpha 0.6, and the popup's own dismiss listener sets it back to 1.0, so the
 * dimming lasts while the popup is shown.
 */
package com.solbevio.btcontrol.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solbevio.btcontrol.adapter.UserListAdapter;
import com.solbevio.btcontrol.app.R;
import com.solbevio.mode.account.RoleInfo;

public class UserListPopup extends PopupWindow implements PopupWindow.OnDismissListener {
	
	private ListView userList;
	private UserListAdapter adapter;
	private View decorView;

	public UserListPopup(Activity activity) {
		super(activity);
        setBackgroundDrawable(new ColorDrawable());
        setInputMethodMode(INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The later setOutsideTouchable(false) overrides this, so the popup ends up not
        // outside-touchable but focusable.
        setOutsideTouchable(true);
        setFocusable(true);
        decorView = activity.getWindow().getDecorView();
        setOnDismissListener(this);
		View view = LayoutInflater.from(activity).inflate(R.layout.user_list_pop, null);
		setContentView(view);
		setOutsideTouchable(false);
		setFocusable(true);
		// The width is the pixel width of the decoded header background bitmap, so the list
		// matches that image; the height wraps the rows.
		Bitmap bitmapRef = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.role_list_bg_head);
		setWidth(bitmapRef.getWidth());
		setHeight(LayoutParams.WRAP_CONTENT);
		userList = view.findViewById(R.id.user_list);
		adapter = new UserListAdapter(activity);
		userList.setAdapter(adapter);
	}
	
	/**
	 * Changes the alpha of the activity's whole decor view, dimming or restoring everything behind
	 * the popup.
	 */
	private void setBackgroundAlpha(float value) {
        decorView.setAlpha(value);
    }
	
	public RoleInfo getUser(int position) {
		return adapter.getRole(position);
	}
	
	/**
	 * Shows with zero offsets, which goes through the override below and dims the screen, then
	 * asks the adapter to refresh its rows.
	 */
	public void showAtAnchor(View anchor) {
		showAsDropDown(anchor, 0, 0);
		adapter.notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		userList.setOnItemClickListener(listener);
	}

	@Override
	public void onDismiss() {
		setBackgroundAlpha(1.0f);
	}
	
	@Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        setBackgroundAlpha(0.6f);
    }
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
        setBackgroundAlpha(0.6f);
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
        setBackgroundAlpha(0.6f);
	}
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.6f);
	}
}
