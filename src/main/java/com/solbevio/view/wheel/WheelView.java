/*
 * Draws the adapter's rows straight onto its canvas instead of adding child views. scrollY is a
 * pixel offset, and row p sits in the middle slot when scrollY is p times the row height.
 * onTouchEvent moves scrollY while dragging and, on release, hands it to a Scroller aimed at a row
 * boundary; computeScroll plays that out, snaps, and updates selectedPosition, reporting only a
 * real change. The row height is measured from adapter row 0 on first use, and the view is five
 * rows tall.
 */
package com.solbevio.view.wheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import com.solbevio.view.R;

/**
 * Vertical wheel: the adapter's rows scroll through the middle slot, a drag or fling settles on
 * the nearest row and reports it to the OnItemSelectedListener. setSelection moves without a
 * report. Rows above and below fade into ShadowsColor.
 */
public class WheelView extends TosAdapterView<SpinnerAdapter> {

    private static final int VISIBLE_ROWS = 5;

    /**
     * Drives both flings and the short glide to a row after a slow release.
     */
    private final Scroller scroller;
    private final Paint shadowPaint = new Paint();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Runs when the adapter calls notifyDataSetChanged, for example after setRange.
            int count = adapter.getCount();
            if (selectedPosition >= count) {
                // A shrunken list moves the selection to its last row; with zero rows,
                // setSelection clamps -1 to 0.
                setSelection(count - 1);
                // The report waits until the notification has returned; with no rows left it is
                // reported as nothing selected.
                post(new Runnable() {
                    @Override
                    public void run() {
                        fireSelected();
                    }
                });
            }
            invalidate();
        }
    };
    /**
     * Seven slots, the five visible rows plus one above and one below, reused as convertViews
     * while drawing.
     */
    private View[] rowViews = new View[VISIBLE_ROWS + 2];
    private VelocityTracker velocityTracker;
    private int shadowsColor;
    private int rowHeight;
    /**
     * Pixel offset of the wheel, kept between 0 and (count - 1) times the row height while
     * dragging.
     */
    private float scrollY;
    private float lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Wheel);
        shadowsColor = a.getColor(R.styleable.Wheel_ShadowsColor, Color.WHITE);
        a.recycle();
        setWillNotDraw(false);
    }

    public void setAdapter(SpinnerAdapter adapter) {
        if (this.adapter != null) {
            // The old adapter must stop calling this wheel's observer.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        // Fresh slots keep views from the old adapter from being passed to the new one as
        // convertViews.
        rowViews = new View[VISIBLE_ROWS + 2];
        // Forces measureRowHeight to measure the new adapter's first row.
        rowHeight = 0;
        setSelection(0);
        requestLayout();
    }

    public void setSelection(int position) {
        // Stops any fling, so computeScroll cannot overwrite the new offset or fire a report.
        scroller.forceFinished(true);
        selectedPosition = Math.max(0, position);
        // Before the row height is known this is 0; measureRowHeight recomputes it once the height
        // is measured.
        scrollY = selectedPosition * rowHeight;
        invalidate();
    }

    private int measureRowHeight() {
        // Measures once and caches the result; a row of height 0 leaves rowHeight at 0, so the
        // next call measures again.
        if (rowHeight == 0 && adapter != null && adapter.getCount() > 0) {
            View row = adapter.getView(0, null, this);
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            row.measure(spec, spec);
            rowHeight = row.getMeasuredHeight();
            scrollY = selectedPosition * rowHeight;
        }
        // Until a row is measured, the height is 40 dp, for example 120 px at density 3.
        return rowHeight > 0 ? rowHeight : (int) (40 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus padding, so with 100 px rows and no padding the wanted height is 500.
        int height = measureRowHeight() * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * No child views are added, so there is nothing to lay out; rows are laid out while drawing.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        int row = measureRowHeight();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the middle slot: a 500 px view with 100 px rows and no padding puts it at 200.
        float centerTop = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - row) / 2f;
        // Starts three rows above the row nearest the slot: scrollY 250 with 100 px rows gives 2 -
        // 2 - 1 = -1, so the slots cover positions -1 to 5, and -1 is skipped.
        int first = (int) Math.floor(scrollY / row) - VISIBLE_ROWS / 2 - 1;
        for (int i = 0; i < rowViews.length; i++) {
            int position = first + i;
            if (position < 0 || position >= adapter.getCount()) {
                continue;
            }
            // The view in a slot is reused for whatever position that slot holds this frame, so
            // the adapter must rebind every field.
            View view = adapter.getView(position, rowViews[i], this);
            rowViews[i] = view;
            view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(row, MeasureSpec.EXACTLY));
            view.layout(0, 0, width, row);
            canvas.save();
            // Row p lands at the slot top plus p rows minus scrollY; at scrollY 250, row 2 is
            // drawn at 150, half a row above the middle slot.
            canvas.translate(getPaddingLeft(), centerTop + position * row - scrollY);
            view.draw(canvas);
            canvas.restore();
        }
        // The height of the band above the slot, mirrored below it.
        float shade = centerTop - getPaddingTop();
        if (shade > 0 && Color.alpha(shadowsColor) != 0) {
            // The same colour with alpha 0, so the gradient fades from the shadow colour at the
            // edge to clear at the slot.
            int clear = shadowsColor & 0x00FFFFFF;
            shadowPaint.setShader(new LinearGradient(0, getPaddingTop(), 0, centerTop, shadowsColor, clear, Shader.TileMode.CLAMP));
            canvas.drawRect(0, getPaddingTop(), getWidth(), centerTop, shadowPaint);
            float bottom = centerTop + row;
            // Reversed below the slot: clear at the slot and full colour at the bottom edge.
            shadowPaint.setShader(new LinearGradient(0, bottom, 0, bottom + shade, clear, shadowsColor, Shader.TileMode.CLAMP));
            canvas.drawRect(0, bottom, getWidth(), bottom + shade, shadowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets an empty wheel pass touches on.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int row = measureRowHeight();
        // The largest offset, which puts the last row in the slot; 10 rows of 100 px give 900.
        float maxScroll = (adapter.getCount() - 1) * row;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching a moving wheel stops it where it is.
                scroller.forceFinished(true);
                lastY = event.getY();
                // Keeps the parent from taking over a vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up by 30 px raises scrollY by 30, bringing later rows up; the
                // result stays between 0 and maxScroll.
                scrollY = Math.max(0, Math.min(maxScroll, scrollY + lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                // The tracker is recycled per gesture; the first event of the next gesture obtains
                // a new one.
                velocityTracker.recycle();
                velocityTracker = null;
                // The velocity is negated because an upward flick has a negative Y velocity but
                // must increase scrollY.
                scroller.fling(0, (int) scrollY, 0, -velocity, 0, 0, 0, (int) maxScroll);
                // Rounds the fling's end to a row boundary: an end of 340 with 100 px rows becomes
                // 300.
                int target = Math.round((float) scroller.getFinalY() / row) * row;
                // A slow release gives a very short fling, which is replaced by a 200 ms glide to
                // the target row.
                if (scroller.getDuration() < 100) {
                    scroller.forceFinished(true);
                    scroller.startScroll(0, (int) scrollY, 0, target - (int) scrollY, 200);
                } else {
                    // Otherwise the fling keeps its timing but ends on the row boundary.
                    scroller.setFinalY(target);
                }
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Without a running scroll there is nothing to apply, and no redraw is requested.
        if (adapter == null || !scroller.computeScrollOffset()) {
            return;
        }
        scrollY = scroller.getCurrY();
        if (scroller.isFinished()) {
            // Snaps the settled offset exactly to a row, so rounding in the Scroller leaves no
            // partial offset.
            int position = Math.round(scrollY / measureRowHeight());
            scrollY = position * measureRowHeight();
            // A fling that ends on the row it started from reports nothing, and setSelection never
            // reports because it stops the Scroller first.
            if (position != selectedPosition) {
                selectedPosition = position;
                fireSelected();
            }
        }
        // Keeps redrawing until computeScrollOffset reports that the scroll has finished.
        invalidate();
    }
}
