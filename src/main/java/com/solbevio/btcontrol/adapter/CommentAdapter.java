/*
 * Feeds a list view with comment rows, each showing the commenter's avatar, nickname, text and a
 * formatted day. The adapter holds one list of AcommentInfo that setComments replaces,
 * appendComments extends at the end and addComment prefixes. Each of these calls
 * notifyDataSetChanged so the list redraws. getView inflates a row only when no view is recycled,
 * and it keeps the row's child views in a CommentHolder tag so later binds skip the lookups.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.push.AcommentInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {

    private Context context;

    /**
     * May be null until a list is supplied, and getCount then reports 0.
     */
    private ArrayList<AcommentInfo> comments;

    public CommentAdapter(Context context, ArrayList<AcommentInfo> comments) {
        this.context = context;
        this.comments = comments;
    }

    public AcommentInfo getComment(int index) {
        return comments.get(index);
    }

    public void addComment(AcommentInfo comment) {
        if(comments == null)
            comments = new ArrayList<>();

        // New comments go to index 0, so the newest shows first: [a, b] becomes [c, a, b] after
        // adding c.
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void setComments(ArrayList<AcommentInfo> list) {
        comments = list;
        notifyDataSetChanged();
    }

    public void appendComments(ArrayList<AcommentInfo> comments) {
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int i) {
        return getComment(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an item's id changes when a comment is inserted
        // before it.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CommentHolder holder;
        if (view == null) {
            holder = new CommentHolder();
            view = LayoutInflater.from(context).inflate(R.layout.find_web_comment_list_item, viewGroup, false);
            holder.avatar = (CircleImageView) view.findViewById(R.id.find_web_comment_img);
            holder.nameText = (CustomTextView) view.findViewById(R.id.find_web_comment_name);
            holder.contentText = (CustomTextView) view.findViewById(R.id.find_web_comment_content);
            holder.timeText = (CustomTextView) view.findViewById(R.id.find_web_comment_time);
            view.setTag(holder);
        } else if (view.getTag() instanceof CommentHolder) {
            holder = (CommentHolder) view.getTag();
        } else {
            holder = null;
        }

        holder.nameText.setText(comments.get(i).getCommenter_nickname());
        holder.contentText.setText(comments.get(i).getContent());
        // The timestamp is formatted by DateUtil with the given month-and-day pattern.
        holder.timeText.setText(DateUtil.formatTime(comments.get(i).getTs(), "MM\u6708dd\u53f7"));
        // A new ImageLoader is made on each bind, with default_head_image passed as the fallback
        // resource.
        new ImageLoader(context).displayStaticImage(holder.avatar, comments.get(i).getCommenter_icon(), R.mipmap.default_head_image);

        return view;
    }

    /**
     * Caches the four child views of one row so binding does not repeat findViewById.
     */
    private class CommentHolder {

        CircleImageView avatar;

        CustomTextView nameText;

        CustomTextView contentText;

        CustomTextView timeText;

    }

}
