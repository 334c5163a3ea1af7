/*
 * Wraps another adapter so that a fixed list of header views comes before its rows and a fixed
 * list of footer views comes after them. getItemViewType maps positions to view types: headers and
 * footers get types offset from two large bases, and onCreateViewHolder turns those types back
 * into list indexes. Every other type, and every position with the header count taken off, goes to
 * the inner adapter. The header and footer lists are held by reference, so views the owner adds
 * appear after notifyDataSetChanged, and any change in the inner adapter is passed on as a full
 * refresh.
 */
package com.solbevio.view.wraprecyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Puts header views before and footer views after the rows of the wrapped adapter. Headers and
 * footers take the full width in a staggered grid.
 */
public class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header's type is 100000 plus its index and a footer's is 200000 plus its index; the inner
     * adapter's own view types must stay below 100000, or onCreateViewHolder would read them as a
     * header.
     */
    private static final int HEADER_TYPE = 100000;
    private static final int FOOTER_TYPE = 200000;

    private final List<View> headers;
    private final List<View> footers;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public WrapAdapter(List<View> headers, List<View> footers, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.headers = headers;
        this.footers = footers;
        this.adapter = adapter;
        // A range change in the inner adapter would have to be shifted by headers.size() to be
        // right at this level; each callback instead sends a full notifyDataSetChanged.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE + position;
        }
        int inner = position - headers.size();
        if (inner < adapter.getItemCount()) {
            return adapter.getItemViewType(inner);
        }
        return FOOTER_TYPE + inner - adapter.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footers are tested first because their base is higher, and a footer type would also pass
        // the header test.
        if (viewType >= FOOTER_TYPE) {
            return new FixedHolder(footers.get(viewType - FOOTER_TYPE));
        }
        if (viewType >= HEADER_TYPE) {
            return new FixedHolder(headers.get(viewType - HEADER_TYPE));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The two-argument bind goes through the payload overload, with null payloads, so both
        // paths reach the inner adapter the same way.
        onBindViewHolder(holder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Header and footer views are shown as they are and never bound.
        if (holder instanceof FixedHolder) {
            return;
        }
        adapter.onBindViewHolder(holder, position - headers.size(), payloads);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid a header or footer spans all columns; under other layout managers
        // the params are left untouched.
        if (holder instanceof FixedHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    /**
     * Each header or footer view exists only once, so its holder is marked non-recyclable to keep
     * RecyclerView from pooling and reusing it.
     */
    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
            setIsRecyclable(false);
        }
    }
}
