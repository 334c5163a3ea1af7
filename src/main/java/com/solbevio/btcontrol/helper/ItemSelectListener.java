package com.solbevio.btcontrol.helper;

import android.view.View;

public interface ItemSelectListener {

    /**
     * Reports the view, its position and whether it is now selected.
     */
    void onItemSelected(View view, int position, boolean isSelected);

}
