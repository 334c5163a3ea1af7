/*
 * Renders each role in a TagFlowLayout as a text tag holding its nickname, inflated from
 * diary_flow_check_item.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.view.flowLayout.FlowLayout;
import com.solbevio.view.flowLayout.TagAdapter;
import com.solbevio.view.flowLayout.TagFlowLayout;

import java.util.List;

/**
 * Diary选择角色的流式布局适配器
 */
public class DiaryRoleFlowAdapter extends TagAdapter<RoleInfo> {
    private List<RoleInfo> roleList;
    private Context context;
    private TagFlowLayout flowLayout;

    public DiaryRoleFlowAdapter(TagFlowLayout flowLayout, Context context, List<RoleInfo> roleList) {
        super(roleList);
        this.context = context;
        this.flowLayout = flowLayout;
        this.roleList = roleList;
    }

    @Override
    public View getView(FlowLayout parent, int position, RoleInfo role) {
        // Inflated against the flowLayout given to the constructor rather than the parent
        // argument, with attachToRoot false. The text comes from roleList, the same list passed to
        // super, so it matches role.
        TextView flowView = (TextView) LayoutInflater.from(context).inflate(R.layout.diary_flow_check_item, flowLayout, false);
        flowView.setText(roleList.get(position).getNickname());
        return flowView;
    }
}
