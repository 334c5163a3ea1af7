/*
 * Shows photos stored on the server in a grid. Each item is a picture id, which is turned into a
 * 140x140 thumbnail URL and loaded with Glide. Holders use the photo picker's item layout with its
 * selection overlay hidden. Only taps on the photo are forwarded to the base adapter's click
 * listener, with the position saved at bind time.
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
import com.solbevio.code.engine.ApiClient;
import com.solbevio.view.wraprecyclerview.BaseRecyclerAdapter;

/**
 * 云端已拍照片列表适配器
 */
public class PhotoGridAdapter extends BaseRecyclerAdapter {

    public PhotoGridAdapter(Context context) {
        super(context);
    }

    public PhotoGridHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.__picker_item_photo, parent, false);

        return new PhotoGridHolder(view);
    }

    public void bindPhoto(PhotoGridHolder holder, int position) {
        // For a picture id the URL is the server URL, "/f0/static/", the id and ".140x140", the
        // same form the diary list uses for the first image of a two-photo row.
        String imgUrl = ApiClient.getServerUrl(context) + "/f0/static/" + items.get(position) + ".140x140";
        Glide.with(context)
                .load(imgUrl)
                .centerCrop()
                .thumbnail(0.1f)
                .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                .into(holder.photoView);

        // Updated on every bind, so a recycled holder passes its current position to the click
        // listener.
        holder.position = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoGridHolder) holder, position);
    }

    class PhotoGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView photoView;
        private View selectedView;
        int position;

        public PhotoGridHolder(View v) {
            super(v);
            photoView = (ImageView) v.findViewById(R.id.iv_photo);
            selectedView = v.findViewById(R.id.v_selected);
            // Hidden once when the holder is created and never shown in this adapter, so no cell
            // shows a selected state.
            selectedView.setVisibility(View.GONE);

            // The photo is the only view given this listener, so onClick always sees photoView.
            photoView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view == photoView) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(view, position);
            }
        }
    }
}
