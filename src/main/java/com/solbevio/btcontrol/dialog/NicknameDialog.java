/*
 * Lets the user edit a nickname: the confirm button validates the text and either shows a toast
 * and stays open, or notifies clickListener and closes, while the cancel button just closes.
 */
package com.solbevio.btcontrol.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.util.StringUtil;
import com.solbevio.view.dialog.BaseDialog;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;

public class NicknameDialog extends BaseDialog implements View.OnClickListener {
	
	private Context context;
	
	private CustomEditText nicknameEdit;
	private CustomTextView cancelButton;
	private CustomTextView sureButton;

	public NicknameDialog(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.item_nickname, null);
		setContentView(view, ImageLoader.dpToPx(context, 230.0f));
		nicknameEdit = view.findViewById(R.id.edit_nickname);
		
		cancelButton = view.findViewById(R.id.edit_cancle);
		sureButton = view.findViewById(R.id.edit_sure);
		
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}
	
	private void showToast(int id) {
		Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * nickname must not be null, because its length is read to place the cursor at the end of the
	 * text.
	 */
	public void setNickname(String nickname) {
		if (nicknameEdit != null) {
			nicknameEdit.setText(nickname);
			nicknameEdit.setSelection(nickname.length());
		}
	}
	
	/**
	 * Returns the field's text object, or null before the field exists; callers call toString on
	 * it to get the string.
	 */
	public Object getNickname() {
		if (nicknameEdit != null) {
			return nicknameEdit.getText();
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// Check order matters: empty or invalid names are caught first, so the trim test only sees
		// names that passed isValidName, and names over 16 by StringUtil.exceedsLength get the
		// length toast.
		if(v == sureButton){
			if(getNickname().toString().equals("")||!StringUtil.isValidName(getNickname().toString())){
				showToast(R.string.nameReinput);
				return;
			}else if(getNickname().toString().trim().equals("") || StringUtil.exceedsLength(getNickname().toString(), 16)){
				showToast(R.string.nameLengthOver);
				return;
			}else if(clickListener != null){
				clickListener.onClick(sureButton);
			}
		}
		dismiss();
	}
}
