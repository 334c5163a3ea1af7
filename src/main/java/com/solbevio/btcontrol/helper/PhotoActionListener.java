package com.solbevio.btcontrol.helper;

import com.solbevio.mode.diary.Photo;

public interface PhotoActionListener {

    /**
     * Gives an action code, the photo, its checked state and its list position.
     */
    boolean onPhotoAction(int action, Photo photo, boolean isChecked, int position);

}
