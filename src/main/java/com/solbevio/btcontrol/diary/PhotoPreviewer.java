/*
 * Builder whose chained setters fill a Bundle; start passes it to PhotoPagerActivity. The EXTRA_
 * constants are the keys that activity reads back. Options never set are absent, so the activity
 * falls back to an empty list, page 0 and no delete button. The result arrives in the calling
 * activity's onActivityResult.
 */
package com.solbevio.btcontrol.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder that opens PhotoPagerActivity on a list of photos. The photos left after any deletions
 * come back under "SELECTED_PHOTOS" with request code REQUEST_CODE.
 */
public class PhotoPreviewer {

    /**
     * Differs from ImagePicker.REQUEST_CODE (233), so both results can share one onActivityResult.
     */
    public static final int REQUEST_CODE = 666;
    public static final String EXTRA_PHOTOS = "photos";
    public static final String EXTRA_CURRENT_ITEM = "current_item";
    public static final String EXTRA_DELETABLE = "deletable";

    private Bundle extras = new Bundle();

    public static PhotoPreviewer builder() {
        return new PhotoPreviewer();
    }

    public PhotoPreviewer setPhotos(List<String> photos) {
        // Stores a copy, so later edits to the caller's list do not change what is shown.
        extras.putStringArrayList(EXTRA_PHOTOS, new ArrayList<String>(photos));
        return this;
    }

    public PhotoPreviewer setCurrentItem(int currentItem) {
        extras.putInt(EXTRA_CURRENT_ITEM, currentItem);
        return this;
    }

    public PhotoPreviewer setDeletable(boolean deletable) {
        extras.putBoolean(EXTRA_DELETABLE, deletable);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, PhotoPagerActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
