/*
 * Shows values after a decimal point, zero-padded to as many digits as end has.
 */
package com.solbevio.view.wheel.adapter;

import android.content.Context;

import java.util.Locale;

/**
 * Decimal digits after the point, padded to the width of the largest value: with end 99 the row
 * for 7 reads ".07", with end 9 it reads ".7".
 */
public class DecimalWheelAdapter extends WheelAdapter {

    private final int digits;

    public DecimalWheelAdapter(Context context, int start, int end) {
        super(context, start, end);
        // Only end sets the width: end 99 gives 2 and the format "%02d"; a negative end counts its
        // minus sign.
        digits = String.valueOf(end).length();
    }

    @Override
    protected String getText(int position) {
        return "." + String.format(Locale.US, "%0" + digits + "d", getValue(position));
    }
}
