/*
 * Lets an activity pick a photo from the camera or the gallery, pass it through CropImageActivity,
 * and receive the cropped file's path. showPickerDialog starts the first activity. The host
 * activity must then forward each onActivityResult to onPickResult on the same instance, because
 * fileName and imageUri are kept between the two calls. Request code 0 is the gallery, 1 is the
 * camera, and 2 is the crop. A gallery or camera result leads to the crop, and the crop's result
 * leads to the callback.
 */
package com.solbevio.btcontrol.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.solbevio.btcontrol.CropImageActivity;
import com.solbevio.btcontrol.dialog.PhotoDialog;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.code.util.FileUtil;

import java.io.File;

public class ImagePicker {

    private PhotoDialog pickerDialog;
    private Uri imageUri;
    private Activity activity;
    private String fileName;
    private PickCallback callback;

    public interface PickCallback {
        void onImagePicked(String path);

        void onPickCancelled();
    }

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reuses one dialog instance. The confirm listener is set again on every call, which replaces
     * the previous one.
     */
    public void showPickerDialog() {
        if (pickerDialog == null) {
            pickerDialog = new PhotoDialog(activity);
        }
        pickerDialog.show();
        pickerDialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A millisecond timestamp names the file that the camera writes or the gallery
                // image is saved under. The crop activity receives this same name.
                fileName = System.currentTimeMillis() + ".jpg";
                // 0: camera, 1: gallery
                if (pickerDialog.getSelectedSource() == 0) {
                    Intent intent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    imageUri = Uri.fromFile(createTempFile());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    activity.startActivityForResult(intent, 1);
                } else if (pickerDialog.getSelectedSource() == 1) {
                    Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                    galleryIntent.setType("image/*");
                    activity.startActivityForResult(galleryIntent, 0);
                }
            }
        });
    }

    /**
     * Returns null instead of throwing when the image cannot be decoded or read, for example
     * because of a bad URI or missing permission.
     */
    public static Bitmap loadBitmap(Uri uri, ContentResolver resolver) {
        Bitmap bit;
        try {
            bit = MediaStore.Images.Media.getBitmap(resolver, uri);
        } catch (Exception e) {
            e.printStackTrace();
            bit = null;
        }
        return bit;
    }

    /**
     * Deletes any existing file with the same name, so that the camera writes to a fresh file.
     */
    private File createTempFile() {
        File tmpFile = new File(FileUtil.iconDirCopy, fileName);
        if (tmpFile.exists()) {
            tmpFile.getAbsoluteFile().delete();
            tmpFile = new File(FileUtil.iconDirCopy, fileName);
        }
        return tmpFile;
    }

    /**
     * Any non-OK result code reports a cancel, whatever the request code. A gallery image that
     * cannot be read also reports a cancel, but a camera result without a saved URI returns
     * silently.
     */
    public void onPickResult(int requestCode, int resultCode, Intent data, PickCallback cb) {
        this.callback = cb;
        switch (resultCode) {
            case Activity.RESULT_OK:
                // 0: album, 1: camera, 2: crop finished
                switch (requestCode) {
                    case 0:
                        Uri originalUri = data.getData();
                        Bitmap bit = loadBitmap(originalUri, activity.getContentResolver());
                        if (bit != null) {
                            // A scaled-down copy is saved under fileName for the crop activity.
                            // The full-size original is then recycled to free its memory.
                            Bitmap scaleBitmap = ImageLoader.scaleDownBitmap(bit);
                            ImageLoader.saveBitmap(scaleBitmap, FileUtil.iconDirCopy, fileName);
                            if (bit != null && !bit.isRecycled()) {
                                bit.recycle();
                            }
                            Intent intent = new Intent(activity, CropImageActivity.class);
                            intent.putExtra("picture", "ablum");
                            intent.putExtra("uri", fileName);
                            activity.startActivityForResult(intent, 2);
                        } else if (callback != null) {
                            callback.onPickCancelled();
                        }
                        break;
                    case 1:
                        if (imageUri != null) {
                            Intent intent = new Intent(activity, CropImageActivity.class);
                            intent.putExtra("picture", "photo");
                            intent.putExtra("uri", fileName);
                            activity.startActivityForResult(intent, 2);
                        }
                        break;
                    case 2:
                        if (callback != null) {
                            // The crop activity is expected to write tmp_image.jpg in the icon
                            // directory. That fixed path is reported, not fileName.
                            callback.onImagePicked(FileUtil.iconDirCopy + "tmp_image.jpg");
                        }
                        break;
                }
                break;
            default:
                if (callback != null) {
                    callback.onPickCancelled();
                }
                break;
        }
    }
}
