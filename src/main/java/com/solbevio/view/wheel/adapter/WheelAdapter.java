/*
 * Serves numbered rows to a WheelView as TextViews and stores which position to colour as
 * selected. Subclasses change only getText. Every setter calls notifyDataSetChanged, which reaches
 * the WheelView's observer, so the wheel redraws and clamps its own selection.
 */
package com.solbevio.view.wheel.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Locale;

/**
 * Rows for the whole numbers start..end, at least two digits wide (a picked time reads 07:30); the
 * row at position p holds start + p. The selected row
 * is drawn in the text colour, the others in the dim colour.
 */
public class WheelAdapter extends BaseAdapter {

    protected Context context;
    private int start;
    private int end;
    private int gravity = Gravity.CENTER;
    /**
     * Used only for colouring and getCurrentValue; it is separate from the wheel's own selection,
     * so the caller must keep the two in step.
     */
    private int selectedPosition;
    private int textColor = Color.BLACK;
    private int dimColor = Color.GRAY;

    public WheelAdapter(Context context, int start, int end) {
        this.context = context;
        this.start = start;
        this.end = end;
    }

    public void setRange(int start, int end) {
        this.start = start;
        this.end = end;
        notifyDataSetChanged();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position, int textColor, int dimColor) {
        this.selectedPosition = position;
        this.textColor = textColor;
        this.dimColor = dimColor;
        notifyDataSetChanged();
    }

    public int getValue(int position) {
        return start + position;
    }

    public int getCurrentValue() {
        // A stored position past the end, as after setRange shrinks the list, reads as the last
        // value.
        return getValue(Math.min(selectedPosition, getCount() - 1));
    }

    protected String getText(int position) {
        // For example, start 0 and position 5 give "05", while a value of 123 stays "123".
        return String.format(Locale.US, "%02d", getValue(position));
    }

    @Override
    public int getCount() {
        // An end below start gives 0 rows rather than a negative count.
        return Math.max(0, end - start + 1);
    }

    @Override
    public Object getItem(int position) {
        return getText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row keeps every property set below, so each one is set again on every call.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // 8 dp of padding, for example 24 px at density 3.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // The unit here is sp.
        textView.setTextSize(20);
        textView.setSingleLine();
        // The vertical part is always centred, whatever horizontal gravity was set.
        textView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        textView.setTextColor(position == selectedPosition ? textColor : dimColor);
        textView.setText(getText(position));
        return textView;
    }
}
