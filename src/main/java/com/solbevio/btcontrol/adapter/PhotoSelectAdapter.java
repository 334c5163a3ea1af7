/*
 * Drives a recycler grid of chosen photos: local paths first, then remote paths, then one trailing
 * add button cell. Each cell's holder remembers the position it was bound to. A click on the image
 * goes to the inherited item-click listener, and a click on the delete icon goes to the delete
 * listener, each with that position. Photos load through Glide with placeholder and error icons.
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

import java.util.List;

public class PhotoSelectAdapter extends BaseRecyclerAdapter {

    private List<String> localPaths;
    private List<String> remotePaths;

    public PhotoSelectAdapter(Context context, List<String> localPaths, List<String> remotePaths) {
        super(context);
        this.localPaths = localPaths;
        this.remotePaths = remotePaths;
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the add button, so two local and one remote path give four cells, and the
        // last of them is the button.
        return localPaths.size() + remotePaths.size() + 1;
    }

    /**
     * Every cell uses diary_photo_item, so viewType plays no part in the layout.
     */
    public PhotoViewHolder createPhotoHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.diary_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoViewHolder) holder, position);
    }

    public void bindPhoto(PhotoViewHolder holder, int position) {
        if (position == getItemCount() - 1) { // 添加按钮
            holder.photoImage.setImageResource(R.mipmap.diary_add_img_icon);
            // With ten cells there are nine photos and the add button is hidden; below that count
            // the button is shown.
            if (getItemCount() == 10) {
                holder.photoImage.setVisibility(View.GONE);
            } else {
                holder.photoImage.setVisibility(View.VISIBLE);
            }
            // The add button cell never shows a delete icon.
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.photoImage.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
            String photoPath;
            // Positions below the local count index localPaths, and the rest are shifted down by
            // that count into remotePaths, so with three local paths position 4 reads
            // remotePaths.get(1).
            if (position < localPaths.size()) {
                photoPath = localPaths.get(position);
            } else {
                photoPath = remotePaths.get(position - localPaths.size());
            }
            Glide.with(context).load(photoPath).error(R.mipmap.__picker_ic_broken_image_black_48dp).placeholder(R.mipmap.__picker_ic_photo_black_48dp).centerCrop().thumbnail(0.1f).into(holder.photoImage);

        }
        // Set on every bind so that onClick reports the position this holder was last bound to.
        holder.position = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPhotoHolder(parent, viewType);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView deleteIcon;
        ImageView photoImage;
        int position;

        public PhotoViewHolder(View view) {
            super(view);
            deleteIcon = (ImageView) view.findViewById(R.id.deleteIcon);
            photoImage = (ImageView) view.findViewById(R.id.photoImg);
            photoImage.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Any click that is not on the image comes from the delete icon, the only other view
            // given this listener.
            if (v == photoImage) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            } else {
                if (onItemDeleteListener != null) {
                    onItemDeleteListener.onItemDelete(position);
                }
            }
        }
    }
}
