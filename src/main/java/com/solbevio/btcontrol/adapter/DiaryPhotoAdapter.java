/*
 * Shows the photos picked for a diary entry followed by an add tile. The last item in items is
 * drawn as the camera icon, and each earlier item is loaded with Glide from its stored value. Each
 * PhotoHolder remembers its bound position. A click on the photo goes to the base adapter's item
 * click listener, and a click on the delete icon goes to its delete listener.
 */
package com.solbevio.btcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solbevio.btcontrol.app.R;
import com.solbevio.view.wraprecyclerview.BaseRecyclerAdapter;

/**
 * Diary已拍照片列表适配器
 */
public class DiaryPhotoAdapter extends BaseRecyclerAdapter {

    public DiaryPhotoAdapter(Context context) {
        super(context);
    }

    public PhotoHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.diary_photo_item, parent, false);

        return new PhotoHolder(view);
    }

    public void bindPhoto(PhotoHolder holder, int position) {
        // The add tile has no delete icon. It is hidden once getItemCount reaches 10, which is
        // nine photos plus the tile.
        if (position == items.size() - 1) {//最后一张图片显示相机图标
            holder.photoView.setImageResource(R.mipmap.diary_add_img_icon);
            holder.deleteIcon.setVisibility(View.GONE);

            if (getItemCount() == 10) {//最多选9张，减去最后一个相机图标为9，这里等于10证明选满9张了
                holder.photoView.setVisibility(View.GONE);
            } else
                holder.photoView.setVisibility(View.VISIBLE);
        } else {//不是相机，显示已拍图片
            holder.photoView.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);

            // The item is passed to Glide unchanged, so it can be any source Glide loads, such as
            // a file path.
            Glide.with(context)
                    .load(items.get(position))
                    .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                    .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                    .centerCrop()
                    .thumbnail(0.1f).into(holder.photoView);
        }
        // Stored for onClick and updated on every bind, so a recycled holder reports the position
        // it now shows.
        holder.position = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoHolder) holder, position);
    }

    class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView photoView;
        ImageView deleteIcon;
        int position;

        public PhotoHolder(View v) {
            super(v);
            deleteIcon = (ImageView) v.findViewById(R.id.deleteIcon);
            photoView = (ImageView) v.findViewById(R.id.photoImg);

            photoView.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only photoView and deleteIcon are given this listener, so any other view here is the
            // delete icon.
            if (view == photoView) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(view, position);
            } else
                if (onItemDeleteListener != null)
                    onItemDeleteListener.onItemDelete(position);

        }
    }


}
