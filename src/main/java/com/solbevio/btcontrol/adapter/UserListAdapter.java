/*
 * Lists the roles of the signed-in account, each row showing a round head image and a nickname.
 * The constructor queries the role list from RoleDao by the current account id, and every call to
 * notifyDataSetChanged queries it again. Callers therefore refresh the list by notifying rather
 * than by passing data in.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.AccountManager;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.dao.RoleDao;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<RoleInfo> roleList;

	public UserListAdapter(Context context) {
		this.mContext = context;
		roleList = RoleDao.getInstance(context).queryByAccountId(
				AccountManager.getInstance(context).getAccount().getId());
	}

	/**
	 * location indexes the result of the most recent query and must be below getCount.
	 */
	public RoleInfo getRole(int location) {
		return roleList.get(location);
	}

	@Override
	public int getCount() {
		return roleList.size();
	}

	@Override
	public Object getItem(int position) {
		return getRole(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder userViewHolder = null;
		if (convertView == null) {
			userViewHolder = new UserViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.user_list_item, parent,false);
			userViewHolder.headImage = (CircleImageView) convertView
					.findViewById(R.id.headImg);
			userViewHolder.nameText = (CustomTextView) convertView
					.findViewById(R.id.nameText);
			convertView.setTag(userViewHolder);
		} else {
			if(convertView.getTag() instanceof UserViewHolder){
				userViewHolder = (UserViewHolder) convertView.getTag();
			}
		}
		RoleInfo roleInfo = roleList.get(position);
		// A new ImageLoader is made on each bind, with default_head_image passed as the default
		// resource for the role's icon.
		new ImageLoader(mContext).displayStaticImage(userViewHolder.headImage,
				roleInfo.getIcon(), R.mipmap.default_head_image);
		userViewHolder.nameText.setText(roleInfo.getNickname());
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		roleList = RoleDao.getInstance(mContext).queryByAccountId(
				AccountManager.getInstance(mContext).getAccount().getId());
		super.notifyDataSetChanged();
	}


	private class UserViewHolder {
		CustomTextView nameText;
		CircleImageView headImage;
	}
}
