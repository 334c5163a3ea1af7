/*
 * Adds a fixed pixel gap to the left and bottom of every RecyclerView item.
 */
package com.solbevio.btcontrol.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the left and bottom offsets are set, so each item has a gap on its left and under
        // it, with nothing on the top or right.
        outRect.left = spacing;
        outRect.bottom = spacing;
    }
}
