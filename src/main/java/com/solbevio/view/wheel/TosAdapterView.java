/*
 * Keeps state for subclasses that draw adapter rows themselves: a subclass sets adapter and
 * selectedPosition and calls fireSelected when the user settles on a row.
 */
package com.solbevio.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * Base of adapter-backed pickers: holds the adapter, the selected position and the listener.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    protected T adapter;
    /**
     * Subclasses keep this within the adapter's range; fireSelected passes it to the adapter
     * unchanged.
     */
    protected int selectedPosition;
    private OnItemSelectedListener onItemSelectedListener;

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /**
     * Does nothing without a listener.
     */
    protected void fireSelected() {
        if (onItemSelectedListener == null) {
            return;
        }
        if (adapter == null || adapter.getCount() == 0) {
            // A missing or empty adapter is reported as nothing selected rather than as a
            // position.
            onItemSelectedListener.onNothingSelected(this);
        } else {
            // The view passed is newly built by the adapter with no recycled view, not the one on
            // screen.
            onItemSelectedListener.onItemSelected(this, adapter.getView(selectedPosition, null, this),
                    selectedPosition, adapter.getItemId(selectedPosition));
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }
}
