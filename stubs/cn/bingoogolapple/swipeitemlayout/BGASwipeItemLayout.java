/*
 * ViewDragHelper drags only the second child sideways, clamped between its closed place and the
 * first child's width to the left, and topOffset mirrors that position so onLayout can put it back
 * after any relayout. On release the item settles open on a leftward fling or past half the
 * buttons' width (200 wide, dragged 120: open), computeScroll drives the settle, and opened and
 * its callbacks change only once the helper is idle.
 */
package cn.bingoogolapple.swipeitemlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

// Stand-in for the swipe list item library: a list item whose first child (the buttons) lies at the
// right edge under its second child (the content). Dragging the content left opens the item, a tap
// on an open item closes it, a tap on a closed one is a click; the delegate hears the item start to
// open, come to rest open, and come to rest closed.
public class BGASwipeItemLayout extends RelativeLayout {

    public interface BGASwipeItemLayoutDelegate {

        void onBGASwipeItemLayoutOpened(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutClosed(BGASwipeItemLayout swipeItemLayout);

        void onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout swipeItemLayout);
    }

    private final ViewDragHelper dragHelper;
    private BGASwipeItemLayoutDelegate delegate;
    private View bottomView;
    private View topView;
    /** Offset of the content from its closed place: 0 closed, minus the buttons' width open. */
    private int topOffset;
    private boolean opened;
    private float downX;
    private float downY;

    public BGASwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attrs reach only RelativeLayout: unlike the library, this stub reads none of its own
        // swipe attributes, so every item opens to the left over buttons fixed at the right edge.
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == topView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return bottomView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(getPaddingLeft() - bottomView.getWidth(), Math.min(left, getPaddingLeft()));
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return child.getTop();
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                int old = topOffset;
                topOffset = left - getPaddingLeft();
                if (old == 0 && topOffset < 0 && !opened && delegate != null) {
                    delegate.onBGASwipeItemLayoutStartOpen(BGASwipeItemLayout.this);
                }
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                boolean open = xvel < 0 || (xvel == 0 && -topOffset > bottomView.getWidth() / 2);
                dragHelper.settleCapturedViewAt(getPaddingLeft() - (open ? bottomView.getWidth() : 0), releasedChild.getTop());
                ViewCompat.postInvalidateOnAnimation(BGASwipeItemLayout.this);
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state != ViewDragHelper.STATE_IDLE) {
                    return;
                }
                if (!opened && topOffset != 0 && topOffset == -bottomView.getWidth()) {
                    opened = true;
                    if (delegate != null) {
                        delegate.onBGASwipeItemLayoutOpened(BGASwipeItemLayout.this);
                    }
                } else if (opened && topOffset == 0) {
                    opened = false;
                    if (delegate != null) {
                        delegate.onBGASwipeItemLayoutClosed(BGASwipeItemLayout.this);
                    }
                }
            }
        });
    }

    public void setDelegate(BGASwipeItemLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void closeWithAnim() {
        if (topView != null && dragHelper.smoothSlideViewTo(topView, getPaddingLeft(), topView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** Closes at once, as a reset: the delegate hears nothing. */
    public void close() {
        BGASwipeItemLayoutDelegate savedDelegate = delegate;
        delegate = null;
        dragHelper.abort();
        delegate = savedDelegate;
        topOffset = 0;
        opened = false;
        requestLayout();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottomView = getChildAt(0);
        topView = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int innerRight = getWidth() - getPaddingRight();
        bottomView.layout(innerRight - bottomView.getMeasuredWidth(), bottomView.getTop(), innerRight, bottomView.getBottom());
        topView.offsetLeftAndRight(getPaddingLeft() + topOffset - topView.getLeft());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragHelper.processTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - downX) < dragHelper.getTouchSlop() && Math.abs(ev.getY() - downY) < dragHelper.getTouchSlop()) {
                    if (opened) {
                        closeWithAnim();
                    } else {
                        performClick();
                    }
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
