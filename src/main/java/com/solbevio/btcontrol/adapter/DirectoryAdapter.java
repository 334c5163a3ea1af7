/*
 * Feeds photo directories to a list view, one row per directory with a cover thumbnail, the
 * directory name and a photo count. Images are loaded through the Glide RequestManager given at
 * construction. Rows are recycled through a holder kept in the view tag, and its bind method fills
 * every field for the directory at that position.
 */
package com.solbevio.btcontrol.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.solbevio.btcontrol.app.R;
import com.solbevio.mode.diary.PhotoDirectory;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends BaseAdapter {

    /**
     * Replaced by the list passed to the constructor, which is kept by reference, so later changes
     * to that list are seen on the next bind.
     */
    private List<PhotoDirectory> directories = new ArrayList<>();
    private RequestManager glide;

    public DirectoryAdapter(RequestManager glide, List<PhotoDirectory> directories){

        this.directories = directories;
        this.glide = glide;
    }

    public PhotoDirectory getDirectory(int position){
        return directories.get(position);
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public Object getItem(int position) {
        return getDirectory(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the directory's hashCode, so it follows how PhotoDirectory defines hashCode
        // rather than the row position.
        return directories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DirectoryViewHolder holder;
        // A new row is inflated only when there is none to recycle, and its holder is stored in
        // the tag for reuse.
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.__picker_item_directory, parent, false);
            holder = new DirectoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (DirectoryViewHolder) convertView.getTag();
        }

        holder.bind(directories.get(position));

        return convertView;
    }

    private class DirectoryViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView count;

        public DirectoryViewHolder(View itemView) {
            cover = (ImageView) itemView.findViewById(R.id.iv_dir_cover);
            name = (TextView) itemView.findViewById(R.id.tv_dir_name);
            count = (TextView) itemView.findViewById(R.id.tv_dir_count);
        }

        public void bind(PhotoDirectory directory){
            // thumbnail(0.1f) first shows a copy at a tenth of the size while the full cover
            // loads; dontAnimate stops a fade when a recycled row's image is swapped.
            glide.load(directory.getCoverPath()).dontAnimate().thumbnail(0.1f).into(cover);
            name.setText(directory.getName());
            // The count is the size of the directory's photo list, formatted into the
            // __picker_image_count string.
            count.setText(count.getContext().getString(R.string.__picker_image_count, directory.getPhotos().size()));
        }
    }
}
