/*
 * Keeps the header and footer view lists and hands them by reference to a WrapAdapter built around
 * each adapter that is set; setting null clears the adapter and builds no wrapper.
 */
package com.solbevio.view.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView with header and footer views around the adapter's rows; they may be added before
 * or after setAdapter.
 */
public class WrapRecyclerView extends RecyclerView {

    /**
     * Shared with every WrapAdapter this view creates, so views added after setAdapter reach the
     * current wrapper directly.
     */
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private WrapAdapter wrapAdapter;

    public WrapRecyclerView(Context context) {
        super(context);
    }

    public WrapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        wrapAdapter = adapter == null ? null : new WrapAdapter(headers, footers, adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Before any adapter is set the view is only stored; the wrapper built later picks it up
        // from the shared list.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }
}
