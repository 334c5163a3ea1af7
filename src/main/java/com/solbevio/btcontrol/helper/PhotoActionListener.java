package com.solbevio.btcontrol.helper;

import com.solbevio.mode.diary.Photo;

public interface PhotoActionListener {

    /**
     * Gives the photo's list position, the photo, its checked state and the number of photos
     * checked before the tap.
     */
    boolean onPhotoAction(int position, Photo photo, boolean isChecked, int checkedCount);

}
