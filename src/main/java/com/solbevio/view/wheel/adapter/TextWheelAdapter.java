/*
 * Shows a list of strings in the wheel, putting the strings themselves in place of the base
 * class's numbers.
 */
package com.solbevio.view.wheel.adapter;

import android.content.Context;

import java.util.List;

/**
 * One row per string; the value of a row is its position.
 */
public class TextWheelAdapter extends WheelAdapter {

    private final List<String> items;

    public TextWheelAdapter(Context context, List<String> items) {
        // The range 0 to size - 1 makes getValue(p) equal p, and an empty list gives a count of 0.
        super(context, 0, items.size() - 1);
        this.items = items;
    }

    @Override
    protected String getText(int position) {
        return items.get(position);
    }
}
