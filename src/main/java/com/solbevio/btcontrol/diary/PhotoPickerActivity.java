/*
 * Hosts a photo grid fragment and an optional full-screen image pager, and returns the chosen
 * photo paths to the activity that started it. onCreate reads its options from the launching
 * intent. It reuses the grid fragment saved under the tag "tag" after recreation, or creates a new
 * one. It then installs a selection listener that keeps the done button's enabled state and label
 * in step with the count and enforces the maximum. The left button backs out. Any other click
 * returns the selected paths under SELECTED_PHOTOS with RESULT_OK.
 */
package com.solbevio.btcontrol.diary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.PhotoActionListener;
import com.solbevio.mode.diary.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * These are defaults until onCreate overwrites them from the MAX_COUNT and column extras.
     */
    private int maxCount = 9;
    private boolean previewEnabled = false;
    private boolean showGif = false;
    private PhotoPickerFragment photoPickerFragment;
    private TextView leftButton;
    private TextView rightButton;
    private int columnCount = 3;
    private ArrayList<String> originalPhotos = null;

    private ImagePagerFragment imagePagerFragment;

    /**
     * Adding the pager to the back stack lets popBackStack in onBackPressed bring the grid back.
     */
    public void showImagePager(ImagePagerFragment fragment) {
        imagePagerFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.container, imagePagerFragment).addToBackStack(null).commit();
    }

    public void setShowGif(boolean shown) {
        showGif = shown;
    }

    public PhotoPickerActivity getActivity() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // When the pager is showing, the pop in the runnable runs only after the exit animation,
        // and only when the back stack is not empty.
        if (imagePagerFragment != null && imagePagerFragment.isVisible()) {
            imagePagerFragment.runExitAnimation(new Runnable() {
                @Override
                public void run() {
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStack();
                    }
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Left calls super.onBackPressed directly, which skips the pager exit animation. Any click
        // not from leftButton counts as done.
        if (view == leftButton) {
            super.onBackPressed();
        } else {
            Intent intent = new Intent();
            ArrayList<String> selectedPhotos = photoPickerFragment.getPhotoGridAdapter().copySelectedPaths();
            intent.putStringArrayListExtra("SELECTED_PHOTOS", selectedPhotos);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        boolean previewEnabled = getIntent().getBooleanExtra("PREVIEW_ENABLED", true);
        setShowGif(showGif);

        setContentView(R.layout.__picker_activity_photo_picker);


        leftButton = (TextView) findViewById(R.id.leftBto);
        rightButton = (TextView) findViewById(R.id.rightBto);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        maxCount = getIntent().getIntExtra("MAX_COUNT", 9);
        columnCount = getIntent().getIntExtra("column", 3);
        originalPhotos = getIntent().getStringArrayListExtra("ORIGINAL_PHOTOS");

        // After recreation the fragment manager restores the fragment under "tag", so a new one is
        // created only when none is found. executePendingTransactions commits the add immediately,
        // before its adapter is used below.
        photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager().findFragmentByTag("tag");
        if (photoPickerFragment == null) {
            photoPickerFragment =
                    PhotoPickerFragment.newInstance(showCamera, showGif, previewEnabled, columnCount, maxCount, originalPhotos);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, photoPickerFragment, "tag").commit();
            getSupportFragmentManager().executePendingTransactions();
        }

        photoPickerFragment.getPhotoGridAdapter().setPhotoFilter(new PhotoActionListener() {
            @Override
            public boolean onPhotoAction(int position, Photo photo, boolean isCheck, int checkedCount) {
                // checkedCount is the count before the tap, and isCheck true means an already
                // checked photo is being unchecked. For example, with 2 checked, tapping an
                // unchecked photo gives count 3.
                int count = checkedCount + (isCheck ? -1 : 1);
                rightButton.setEnabled(count > 0);
                boolean result = true;
                // With a maximum of 1 or less, every tap is accepted. The method returns before
                // the limit check, so the done label is not updated.
                if (maxCount <= 1) {
                    // single selection: drop the previous pick when another photo is chosen
                    List<String> photos = photoPickerFragment.getPhotoGridAdapter().getSelectedPaths();
                    if (!photos.contains(photo.getPath())) {
                        photos.clear();
                        photoPickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
                    }
                    return true;
                }
                // Returning false rejects the tap. For example, with maxCount 9 and 9 already
                // checked, a tenth tap gives count 10, which shows the toast and leaves the
                // selection unchanged.
                if (count > maxCount) {
                    Toast.makeText(getActivity(), getString(R.string.__picker_over_max_count_tips),
                            Toast.LENGTH_LONG).show();
                    result = false;
                } else {
                    // The label is updated only on accepted taps, so it shows the new count.
                    rightButton.setText(getString(R.string.__picker_done_with_count,
                            count));
                }

                return result;
            }
        });
    }
}
