/*
 * Holds a list of path strings and three item listeners for its subclasses, which create and bind
 * rows through the plain onBindViewHolder. The payload overload of onBindViewHolder runs that
 * binding first. It then puts one long-press listener on the row and on each of the row's
 * clickable direct children, and every press reports the bound position to
 * onItemLongClickListener. A delete reported through onItemDeleteListener goes to that same
 * long-click listener, so a host sets one listener to hear both.
 */
package com.solbevio.view.wraprecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the photo grids: a list of path strings and the item listeners. Subclasses bind their
 * rows and call onItemClickListener / onItemDeleteListener; a long press on a row (or on a
 * clickable view directly in it) and a delete go to onItemLongClickListener.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    /**
     * Starts empty so getItemCount works before setData; setData may later put null here, which
     * getItemCount counts as zero rows.
     */
    protected List<String> items = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;
    protected OnItemLongClickListener onItemLongClickListener;
    /**
     * Delete is routed into the long-click path; with no long-click listener set, the delete is
     * dropped.
     */
    protected OnItemDeleteListener onItemDeleteListener = new OnItemDeleteListener() {
        @Override
        public void onItemDelete(int position) {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(position);
            }
        }
    };

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<String> items) {
        // The list is kept by reference, not copied, so later changes to the caller's list only
        // show after another notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
        // Built on every bind so it captures this bind's position; when no listener is set, a long
        // press returns false and leaves the event unconsumed.
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemLongClickListener != null && onItemLongClickListener.onItemLongClick(position);
            }
        };
        holder.itemView.setOnLongClickListener(longClick);
        // Only direct children are visited: a clickable child would take the long press for
        // itself, so it gets the same listener, while deeper descendants get none.
        if (holder.itemView instanceof ViewGroup) {
            ViewGroup row = (ViewGroup) holder.itemView;
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getChildAt(i).isClickable()) {
                    row.getChildAt(i).setOnLongClickListener(longClick);
                }
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
