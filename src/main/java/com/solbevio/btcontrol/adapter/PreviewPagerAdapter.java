/*
 * Shows image paths as full-screen pages in a ViewPager, loading each page with the given Glide
 * RequestManager. Paths beginning with http are parsed as URIs and all others are read as local
 * files. Tapping an image acts as the back button while the host activity is still running.
 * destroyItem removes the page and clears its Glide request.
 */
package com.solbevio.btcontrol.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solbevio.btcontrol.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    private List<String> paths = new ArrayList<String>();
    private RequestManager glide;

    public PreviewPagerAdapter(RequestManager glide, List<String> paths){
        this.paths = paths;
        this.glide = glide;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
        // changes to paths show at once.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.__picker_picker_item_pager, container, false);
        ImageView photoView = (ImageView) view.findViewById(R.id.iv_pager);
        final String path = paths.get(position);
        Uri uri;

        // Any path starting with http, including https, is parsed as a URI; anything else is
        // wrapped as a file URI.
        if (path.startsWith("http")) {
            uri = Uri.parse(path);
        } else {
            uri = Uri.fromFile(new File(path));
        }

        // override caps the decoded size at 800 by 800 pixels and dontTransform keeps the image
        // uncropped, while a thumbnail at a tenth of the size shows first.
        glide.load(uri)
                .thumbnail(0.1f)
                .dontAnimate()
                .dontTransform()
                .override(800, 800)
                .placeholder(R.mipmap.__picker_ic_photo_black_48dp)
                .error(R.mipmap.__picker_ic_broken_image_black_48dp)
                .into(photoView);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finishing check keeps a tap from sending back to an activity that is already
                // closing.
                if (context instanceof Activity && ! ((Activity) context).isFinishing()){
                      ((Activity) context).onBackPressed();
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the Glide request stops it loading into a page that is no longer shown.
        Glide.clear((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

}
