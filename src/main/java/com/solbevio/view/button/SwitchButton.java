/*
 * Custom-drawn on/off switch. All state is the checked flag: setChecked stores it, redraws and
 * notifies the listener, and a tap goes through performClick, which calls setChecked with the
 * opposite value. onMeasure asks for 50 x 30 dp, and onDraw draws a pill-shaped track with a white
 * thumb at the left or right end.
 */
package com.solbevio.view.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap flips it; every change, by a tap or by setChecked, tells the listener.
 */
public class SwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnChangedListener onChangedListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes the view clickable, so taps reach performClick.
        setClickable(true);
    }

    /**
     * Notifies on every call, even when the value is unchanged, so a listener that calls
     * setChecked itself is entered again.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
        if (onChangedListener != null) {
            onChangedListener.onChanged(this, checked);
        }
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    @Override
    public boolean performClick() {
        // Flips the state before super.performClick, so any OnClickListener already sees the new
        // value.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps 50 x 30 dp when the parent allows it and otherwise takes the parent's
        // limit.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Half the height rounds the track's ends fully, and the thumb is centred r in from the
        // chosen end with a 2 dp margin: a 60 px high view at density 2.0 gives r = 30 and a thumb
        // of radius 26.
        float r = h / 2;
        rect.set(0, 0, getWidth(), h);
        // Green track when on, light grey when off.
        paint.setColor(checked ? 0xFF4CD964 : 0xFFE5E5E5);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(checked ? getWidth() - r : r, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }

    public interface OnChangedListener {
        void onChanged(SwitchButton button, boolean checked);
    }
}
