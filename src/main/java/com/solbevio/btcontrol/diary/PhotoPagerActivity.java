/*
 * Builds its UI in code: a black FrameLayout holding a ViewPager over the photo list. A delete
 * button sits in the top-right corner only when EXTRA_DELETABLE is true. The adapter shares the
 * activity's photos list, so deleteCurrent edits that list and then notifies the adapter. Every
 * exit through back, including the automatic one after the last delete, returns the current list
 * with RESULT_OK, even when nothing was deleted.
 */
package com.solbevio.btcontrol.diary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solbevio.btcontrol.adapter.PreviewPagerAdapter;

import java.util.ArrayList;

/**
 * Full-screen preview started by PhotoPreviewer. When deletable, the delete button removes the
 * photo on show; leaving returns the remaining photos under "SELECTED_PHOTOS".
 */
public class PhotoPagerActivity extends Activity {

    private ArrayList<String> photos;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(PhotoPreviewer.EXTRA_PHOTOS);
        // A missing extra becomes an empty list, so deleteCurrent and onBackPressed never see
        // null.
        if (photos == null) {
            photos = new ArrayList<String>();
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setAdapter(new PreviewPagerAdapter(Glide.with(this), photos));
        viewPager.setCurrentItem(getIntent().getIntExtra(PhotoPreviewer.EXTRA_CURRENT_ITEM, 0));
        root.addView(viewPager);
        if (getIntent().getBooleanExtra(PhotoPreviewer.EXTRA_DELETABLE, false)) {
            ImageView deleteButton = new ImageView(this);
            deleteButton.setImageResource(android.R.drawable.ic_menu_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCurrent();
                }
            });
            root.addView(deleteButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        }
        setContentView(root);
    }

    private void deleteCurrent() {
        // Without this guard, remove on an empty list would throw.
        if (photos.isEmpty()) {
            return;
        }
        // Removes the photo on show: with three photos on page 2, two remain and the pager moves
        // to the new last page.
        photos.remove(viewPager.getCurrentItem());
        viewPager.getAdapter().notifyDataSetChanged();
        if (photos.isEmpty()) {
            // Leaves as soon as nothing is left, returning an empty list.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives it.
        intent.putStringArrayListExtra("SELECTED_PHOTOS", photos);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
