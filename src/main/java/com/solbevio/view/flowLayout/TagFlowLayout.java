/*
 * Turns every adapter item into a checkable TagView wrapped around the adapter's view, and tracks
 * which positions are checked. setAdapter links the adapter back to this layout, so later calls to
 * the adapter's setSelectedIndexes rebuild the children through reload. Each rebuild seeds the
 * checked set from the adapter, while taps change only this layout's set and never write back to
 * the adapter. A child's index equals its item position because reload removes all children and
 * adds them in order; toggle relies on this to find the previously checked tag.
 */
package com.solbevio.view.flowLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.solbevio.view.R;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout filled from a TagAdapter. A tap checks or unchecks a tag (auto_select_effect, on by
 * default); max_select caps the number of checked tags (-1 = no cap; with 1 a new tap moves the
 * check). Tag views get the checked state through duplicateParentState.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;
    private final boolean autoSelectEffect;
    private final int maxSelect;
    /**
     * Positions checked now; getSelectedList hands out a copy, so callers cannot change this set.
     */
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        autoSelectEffect = a.getBoolean(R.styleable.TagFlowLayout_auto_select_effect, true);
        maxSelect = a.getInt(R.styleable.TagFlowLayout_max_select, -1);
        a.recycle();
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        // Lets the adapter call reload when its selection changes.
        adapter.layout = this;
        reload();
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    void reload() {
        removeAllViews();
        // Cleared because the old children are discarded; addTag refills it from the adapter's
        // indexes.
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTag(i);
        }
    }

    private <T> void addTag(final int position) {
        @SuppressWarnings("unchecked")
        TagAdapter<T> tagAdapter = (TagAdapter<T>) adapter;
        View tag = tagAdapter.getView(this, position, tagAdapter.getItem(position));
        final TagView tagView = new TagView(getContext());
        // The adapter view's own layout params move to the wrapper, since the wrapper is the
        // direct child and so is the one sized and spaced by this layout.
        tagView.setLayoutParams(tag.getLayoutParams() != null ? tag.getLayoutParams() : generateDefaultLayoutParams());
        tag.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The tag then draws the wrapper's checked and selected states in its own backgrounds and
        // text colours.
        tag.setDuplicateParentStateEnabled(true);
        tagView.addView(tag);
        addView(tagView);
        if (adapter.selectedIndexes.contains(position)) {
            tagView.setChecked(true);
            selected.add(position);
        }
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(tagView, position);
            }
        });
    }

    private void toggle(TagView tagView, int position) {
        // With auto_select_effect off, a tap changes nothing, though checks preset by the adapter
        // still show.
        if (!autoSelectEffect) {
            return;
        }
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            selected.remove(position);
            return;
        }
        // With max_select 1, a tap on a second tag unchecks the first through its child index and
        // checks the new one.
        if (maxSelect == 1 && selected.size() == 1) {
            int previous = selected.iterator().next();
            ((TagView) getChildAt(previous)).setChecked(false);
            selected.clear();
        } else if (maxSelect > 0 && selected.size() >= maxSelect) {
            return;
        }
        tagView.setChecked(true);
        selected.add(position);
    }

    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED_STATE = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            // This also sets the view's selected state, so selectors keyed on either state react.
            setSelected(checked);
            refreshDrawableState();
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // One extra slot is reserved for the state_checked entry that may be merged in.
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) {
                mergeDrawableStates(state, CHECKED_STATE);
            }
            return state;
        }
    }
}
