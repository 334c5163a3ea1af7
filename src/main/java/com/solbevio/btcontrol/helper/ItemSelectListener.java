package com.solbevio.btcontrol.helper;

import android.view.View;

public interface ItemSelectListener {

    /**
     * Reports the view, its position and whether the camera item is shown ahead of the photos.
     */
    void onItemSelected(View view, int position, boolean cameraShown);

}
