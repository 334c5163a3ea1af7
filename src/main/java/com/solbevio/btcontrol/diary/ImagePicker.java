/*
 * Collects options into a Bundle through chained setters; start hands them to PhotoPickerActivity
 * as Intent extras. The key strings here must match the ones that activity reads. Options never
 * set are absent from the Bundle, so the activity's defaults apply. The result arrives in the
 * calling activity's onActivityResult.
 */
package com.solbevio.btcontrol.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builder that opens PhotoPickerActivity for several photos. The chosen paths come back under
 * "SELECTED_PHOTOS" with request code REQUEST_CODE.
 */
public class ImagePicker {

    /**
     * Differs from PhotoPreviewer.REQUEST_CODE (666), so one onActivityResult can tell the two
     * results apart.
     */
    public static final int REQUEST_CODE = 233;

    /**
     * Each builder owns one Bundle; starting the same builder again reuses every option set
     * before.
     */
    private Bundle extras = new Bundle();

    public static ImagePicker builder() {
        return new ImagePicker();
    }

    public ImagePicker setPhotoCount(int photoCount) {
        extras.putInt("MAX_COUNT", photoCount);
        return this;
    }

    public ImagePicker setShowCamera(boolean showCamera) {
        extras.putBoolean("SHOW_CAMERA", showCamera);
        return this;
    }

    public ImagePicker setPreviewEnabled(boolean previewEnabled) {
        extras.putBoolean("PREVIEW_ENABLED", previewEnabled);
        return this;
    }

    public ImagePicker setSelected(ArrayList<String> selected) {
        // Stored under the same key that PhotoPickerFragment reads for its original photos.
        extras.putStringArrayList("ORIGINAL_PHOTOS", selected);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, PhotoPickerActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
