/*
 * Wraps a chart and turns horizontal swipes into page turns. onInterceptTouchEvent takes the
 * gesture away from the children once the finger has moved sideways beyond the touch slop and more
 * than vertically. onTouchEvent then measures the whole swipe on release, and turnPage checks
 * border to pick forward, backward or invalid before telling the listener. The owner has to keep
 * border current through setBorder after each page change.
 */
package com.solbevio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a trend chart and turns horizontal swipes into page turns. A swipe to the right pages
 * forward (to the earlier window), a swipe to the left pages backward. The border is the paging
 * status of the current window: 1 = only page, 2 = first page, 3 = last page, 4 = in between;
 * a swipe past the first or last page is reported as an invalid action.
 */
public class TrendScrollLayout extends FrameLayout {

    private OnPageListener onPageListener;
    /**
     * Starts at 0, which matches none of the checks in turnPage, so every swipe is reported as
     * invalid until setBorder is called.
     */
    private int border;
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private final int minSwipe;

    public TrendScrollLayout(Context context) {
        this(context, null);
    }

    public TrendScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's distance a finger may move before the motion counts as a drag, already in
        // pixels.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A swipe has to cover at least 40 dp: at density 3.0 that is 120 px.
        minSwipe = (int) (40 * getResources().getDisplayMetrics().density);
    }

    public void setOnPageListener(OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false on DOWN leaves the gesture with the children until a MOVE qualifies as a
        // horizontal drag.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // Both tests are needed: beyond the slop, so a shaky tap stays a tap, and wider
                // than tall, so vertical gestures go to the children.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                }
                break;
        }
        // Once true, later events of this gesture come to onTouchEvent, which still uses the downX
        // and downY recorded here.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Reached only when no child consumed the DOWN, so the start point is recorded here
            // instead.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                // Example: dx = -150 and dy = 30 with minSwipe 120 is long enough and more
                // horizontal than vertical, so it turns the page backward; dx = 80 is too short
                // and does nothing.
                if (Math.abs(dx) >= minSwipe && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    turnPage(dx > 0);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Always consumes, so the UP of a gesture that began here is delivered to this view.
        return true;
    }

    private void turnPage(boolean forward) {
        if (onPageListener == null) {
            return;
        }
        // Forward is allowed only when border is 3 or 4 and backward only when it is 2 or 4; 1, 0
        // or any other value makes both directions invalid.
        if (forward && (border == 3 || border == 4)) {
            onPageListener.onPageForward(this);
        } else if (!forward && (border == 2 || border == 4)) {
            onPageListener.onPageBackward(this);
        } else {
            onPageListener.onInvalidAction();
        }
    }

    public interface OnPageListener {
        void onPageForward(View view);

        void onPageBackward(View view);

        void onInvalidAction();
    }
}
