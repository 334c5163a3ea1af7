/*
 * Base activity for screens that take a photo. Subclasses call startPhotoCapture to open the
 * ImagePicker dialog. Activity results are forwarded to the picker with this activity as its
 * callback, and a picked path arrives in onPhotoReady, which subclasses override.
 */
package com.solbevio.btcontrol;

import android.content.Intent;
import android.os.Bundle;

import com.solbevio.btcontrol.helper.ImagePicker;

public class PhotographActivity extends CommonActivity implements ImagePicker.PickCallback {


    private ImagePicker photoHelper;

    @Override
    public void onPickCancelled() {

    }

    @Override
    public void onImagePicked(String photoPath) {
        onPhotoReady(photoPath);
    }

    protected void onPhotoReady(String photoPath) {

    }

    protected void startPhotoCapture() {
        photoHelper.showPickerDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        photoHelper.onPickResult(requestCode, resultCode, data, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so startPhotoCapture and result handling rely on onCreate having already
        // run.
        photoHelper = new ImagePicker(this);
    }
}
