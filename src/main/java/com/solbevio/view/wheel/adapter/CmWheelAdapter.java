/*
 * Shows each value after a decimal point with no zero padding, so the row for 12 reads ".12".
 */
package com.solbevio.view.wheel.adapter;

import android.content.Context;

/**
 * Tenths of a centimetre: the row for 5 reads ".5".
 */
public class CmWheelAdapter extends WheelAdapter {

    public CmWheelAdapter(Context context, int start, int end) {
        super(context, start, end);
    }

    @Override
    protected String getText(int position) {
        return "." + getValue(position);
    }
}
