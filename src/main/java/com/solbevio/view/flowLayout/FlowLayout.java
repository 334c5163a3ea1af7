/*
 * Places children left to right and starts a new row when the next one would pass the available
 * width. onMeasure and onLayout run the same wrap test over the visible children, so the rows laid
 * out match the ones measured. layoutLine then shifts each finished row by its leftover space
 * according to gravity. Children need MarginLayoutParams, and the generate and check overrides
 * make sure they get them.
 */
package com.solbevio.view.flowLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its children out left to right and wraps them into rows. Rows are aligned by
 * gravity_layout: -1 left, 0 centre, 1 right.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Only 0 (centre) and 1 (right) change anything; every other value lays rows out from the
     * left.
     */
    private int gravity;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // Defaults to -1, left alignment, when gravity_layout is not set.
        gravity = a.getInt(R.styleable.TagFlowLayout_gravity_layout, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width available to the rows, inside the padding.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so every child stays on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int width = 0, height = 0, lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no space and never start a new row.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Measures the child within the parent's spec less this layout's padding and the
            // child's margins.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // lineWidth > 0 means a child wider than the limit still goes on a row of its own
            // instead of leaving an empty row. Example: limit 300 and children of 120, 120 and 100
            // give a row of 240, then 240 + 100 > 300 wraps the third onto a new row.
            if (bounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Adds the last row, which no wrap ever closed; in the example, width = max(240, 100) =
        // 240 plus padding.
        width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize clips the result to an AT_MOST limit and replaces it with an EXACTLY size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the real width, so when the parent makes the view narrower than it measured, rows
        // can wrap differently here than in onMeasure.
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        List<View> line = new ArrayList<>();
        int top = getPaddingTop(), lineWidth = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            if (lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                // The leftover space is the row's unused width; it is negative for a single child
                // wider than the limit.
                layoutLine(line, top, maxWidth - lineWidth);
                top += lineHeight;
                line.clear();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        // Lays out the last row; with no visible children the list is empty and nothing is placed.
        layoutLine(line, top, maxWidth - lineWidth);
    }

    private void layoutLine(List<View> line, int top, int space) {
        // Example: with 60 px left over, centre shifts the row by 30 and right by 60; left adds
        // nothing.
        int left = getPaddingLeft() + (gravity == 0 ? space / 2 : gravity == 1 ? space : 0);
        for (View child : line) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childLeft = left + lp.leftMargin;
            int childTop = top + lp.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams from XML, so layout_margin* attributes are read; the casts in measure
        // and layout depend on this.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added in code without params get wrap_content with no margins.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converts params that fail checkLayoutParams, keeping their width and height.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Only MarginLayoutParams are accepted; anything else is converted by the method above.
        return p instanceof MarginLayoutParams;
    }
}
