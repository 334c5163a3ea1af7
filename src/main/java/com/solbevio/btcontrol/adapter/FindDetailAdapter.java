/*
 * Lists pushed articles with a cover image, trimmed title, page-view count and full timestamp. The
 * constructor casts its context to Activity to read the display width, so it needs an Activity
 * context. Data arrives through setPushes or appendPushes, and updateCounts patches the like and
 * comment totals of one row in place. Each of these calls notifyDataSetChanged.
 */
package com.solbevio.btcontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.util.DateUtil;
import com.solbevio.mode.push.PushInfo;
import com.solbevio.view.text.CustomTextView;

import java.util.ArrayList;

public class FindDetailAdapter extends BaseAdapter {

    private Context context;

    private int screenWidth;

    /**
     * Null until setPushes or appendPushes supplies a list, and getCount then returns 0.
     */
    private ArrayList<PushInfo> pushes;

    public FindDetailAdapter(Context context) {
        this.context = context;
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    public PushInfo getPush(int index) {
        return pushes.get(index);
    }

    /**
     * position is a list position, not a push id. Only like and comment counts are copied onto the
     * stored item; its other fields are kept.
     */
    public void updateCounts(int position, PushInfo info) {
        pushes.get(position).setNlikes(info.getNlikes());
        pushes.get(position).setNcomments(info.getNcomments());
        notifyDataSetChanged();
    }

    public void setPushes(ArrayList<PushInfo> pushes) {
        this.pushes = pushes;
        notifyDataSetChanged();
    }

    public void appendPushes(ArrayList<PushInfo> pushes) {
        // When nothing is held yet, the given list itself becomes the backing list, so later
        // appends add into that caller's list. A null argument with a list already held leaves the
        // list unchanged.
        if(this.pushes == null)
            this.pushes = pushes;
        else if(pushes != null)
            this.pushes.addAll(pushes);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pushes == null ? 0 : pushes.size();
    }

    @Override
    public Object getItem(int i) {
        return getPush(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        FindDetailHolder holder;
        if (view == null) {
            holder = new FindDetailHolder();
            view = LayoutInflater.from(context).inflate(R.layout.find_detalis_list_item, viewGroup, false);
            holder.coverImage = (ImageView) view.findViewById(R.id.find_detail_img);
            holder.titleText = (CustomTextView) view.findViewById(R.id.find_detail_title);
            holder.pageViewsText = (CustomTextView) view.findViewById(R.id.pv_text);
            holder.timeText = (CustomTextView) view.findViewById(R.id.find_detail_time);
            view.setTag(holder);
        } else if (view.getTag() instanceof FindDetailHolder) {
            holder = (FindDetailHolder) view.getTag();
        } else {
            holder = null;
        }

        // The default cover is set first, so a recycled row shows push_default rather than the
        // previous row's cover until displayArticleImage sets the image.
        holder.coverImage.setImageResource(R.mipmap.push_default);
        new ImageLoader(context).displayArticleImage(holder.coverImage, pushes.get(i).getCover(), R.mipmap.push_default);
        // A null title shows as empty text. Any other title has leading and trailing whitespace
        // removed.
        holder.titleText.setText(pushes.get(i).getTitle() == null ? "" : pushes.get(i).getTitle().trim());
        // Concatenating with "" turns the count into text, so 42 becomes "42". An int passed to
        // setText would be read as a string resource id.
        holder.pageViewsText.setText(pushes.get(i).getPv() + "");
        holder.timeText.setText(DateUtil.formatTime(pushes.get(i).getTs(),"yyyy/MM/dd  HH:mm:ss"));

        return view;
    }

    private class FindDetailHolder {

        ImageView coverImage;

        CustomTextView titleText;

        CustomTextView pageViewsText;

        CustomTextView timeText;

    }

}
