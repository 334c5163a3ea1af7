/*
 * Shows family roles in a grid of fixed-size cells, with a trailing "add role" cell and an editing
 * mode that reveals delete icons. The constructor appends one extra RoleInfo to the caller's own
 * list, so that list carries the add cell as its last element. setEditing takes the last element
 * off when editing starts and puts the add cell back when it ends. getView uses the editing flag
 * and the position to choose, per cell, a loaded avatar, the add icon, or a visible delete badge.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.mode.account.RoleInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

public class FamilyMemberAdapter extends BaseAdapter {

    /**
     * Shared with the caller, not copied, and changed in place by the constructor and setEditing.
     */
    private ArrayList<RoleInfo> roles;

    private Context context;

    private int itemWidth;

    private int itemHeight;

    /**
     * Placeholder cell whose only field set here is the nickname taken from addNewRole.
     */
    private RoleInfo addRoleItem;

    private boolean editing;

    public FamilyMemberAdapter(Context context, ArrayList<RoleInfo> roles, int itemWidth, int itemHeight) {
        this.context = context;
        this.roles = roles;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        addRoleItem = new RoleInfo();
        addRoleItem.setNickname(context.getString(R.string.addNewRole));
        // The add cell goes last, so outside editing it sits at index size - 1.
        this.roles.add(addRoleItem);
    }

    public void setEditing(boolean value) {
        editing = value;
        // A true call removes whatever element is last, and a false call appends the add cell.
        // Calls are expected to alternate, starting with true, so that the add cell is the element
        // removed.
        if (editing)
            roles.remove(roles.size() - 1);
        else
            roles.add(addRoleItem);
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return editing;
    }

    @Override
    public int getCount() {
        return roles == null ? 0 : roles.size();
    }

    @Override
    public Object getItem(int i) {
        return roles == null ? null : roles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {
        FamilyMemberHolder holder;
        if (view == null) {
            holder = new FamilyMemberHolder();
            // Inflated with no parent, so the root takes its size from the params set on the next
            // line.
            view = LayoutInflater.from(context).inflate(R.layout.item_family_member_view, null);
            // Every cell is forced to the width and height passed to the constructor.
            view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            holder.avatar = (CircleImageView) view.findViewById(R.id.member_head_image);
            holder.nameText = (CustomTextView) view.findViewById(R.id.member_name);
            holder.deleteIcon = (ImageView) view.findViewById(R.id.member_delete);
            view.setTag(holder);
        } else {
            holder = (FamilyMemberHolder) view.getTag();
        }
        // The nickname is set for every cell, so the add cell shows the addNewRole text.
        holder.nameText.setText(roles.get(i).getNickname());
        if (editing) {
            new ImageLoader(context).displayStaticImage(holder.avatar, roles.get(i).getIcon(), R.mipmap.default_head_image);
            // The main role ("y") has the delete icon hidden, since a recycled row may show it.
            // Only other roles have the delete icon made visible.
            if (roles.get(i).getMain().equals("y"))
                holder.deleteIcon.setVisibility(View.INVISIBLE);
            else {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Outside editing, every cell hides its delete icon.
            holder.deleteIcon.setVisibility(View.INVISIBLE);
            // Outside editing, the last position is the add cell and shows role_add instead of a
            // loaded image. With three roles plus the add cell, position 3 shows role_add.
            if (i != roles.size() - 1) {
                new ImageLoader(context).displayStaticImage(holder.avatar, roles.get(i).getIcon(), R.mipmap.default_head_image);
            } else {
                holder.avatar.setImageResource(R.mipmap.role_add);
            }
        }
        return view;
    }

    private class FamilyMemberHolder {

        CircleImageView avatar;

        CustomTextView nameText;

        ImageView deleteIcon;

    }

}
