/*
 * Holds the item list and the tag indexes to preselect; the attached TagFlowLayout reads both when
 * it rebuilds its children.
 */
package com.solbevio.view.flowLayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Supplies the tag views of a TagFlowLayout and the indexes shown as selected.
 */
public abstract class TagAdapter<T> {

    private final List<T> items;
    final Set<Integer> selectedIndexes = new HashSet<>();
    TagFlowLayout layout;

    public TagAdapter(List<T> items) {
        this.items = items;
    }

    int getCount() {
        // A null list counts as empty, so the layout builds no tags.
        return items == null ? 0 : items.size();
    }

    T getItem(int position) {
        return items.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void setSelectedIndexes(Set<Integer> indexes) {
        // This replaces the old set rather than merging into it, then rebuilds the attached
        // layout; before setAdapter the set is only stored.
        selectedIndexes.clear();
        selectedIndexes.addAll(indexes);
        if (layout != null) {
            layout.reload();
        }
    }
}
