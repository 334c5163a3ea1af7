/*
 * onDraw paints the rounded background over the whole view, then the secondary bar, then the
 * primary bar on top, so the primary always shows where the two overlap. Each bar's length is its
 * value divided by max, times the width left inside the padding, and reverse anchors it to the
 * right edge instead of the left. Only max and progress can change after inflation; the secondary
 * value, the colours, radius and padding come only from the rc* attributes.
 */
package com.solbevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar with rounded ends and float progress; rcReverse makes it fill from the right.
 */
public class RoundCornerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float max;
    private float progress;
    private float secondaryProgress;
    private float radius;
    private float padding;
    private boolean reverse;
    private int barBackgroundColor;
    private int progressColor;
    private int secondaryProgressColor;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerProgress);
        reverse = a.getBoolean(R.styleable.RoundCornerProgress_rcReverse, false);
        // Defaults to 100, so progress reads as a percentage unless rcMax says otherwise.
        max = a.getFloat(R.styleable.RoundCornerProgress_rcMax, 100);
        progress = a.getFloat(R.styleable.RoundCornerProgress_rcProgress, 0);
        secondaryProgress = a.getFloat(R.styleable.RoundCornerProgress_rcSecondaryProgress, 0);
        // Insets both bars from every edge of the background, in pixels.
        padding = a.getDimension(R.styleable.RoundCornerProgress_rcBackgroundPadding, 0);
        // Defaults to 30 dp, which for most bar heights rounds the ends fully.
        radius = a.getDimension(R.styleable.RoundCornerProgress_rcRadius, 30 * density);
        progressColor = a.getColor(R.styleable.RoundCornerProgress_rcProgressColor, 0xFF595959);
        secondaryProgressColor = a.getColor(R.styleable.RoundCornerProgress_rcSecondaryProgressColor, 0xFFA8A8A8);
        barBackgroundColor = a.getColor(R.styleable.RoundCornerProgress_rcBackgroundColor, 0xFF757575);
        a.recycle();
    }

    /**
     * Not checked here: a max of zero or less makes drawBar skip both bars, leaving only the
     * background.
     */
    public void setMax(float max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(barBackgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Secondary first, so the primary bar is painted over it.
        drawBar(canvas, secondaryProgress, secondaryProgressColor);
        drawBar(canvas, progress, progressColor);
    }

    private void drawBar(Canvas canvas, float value, int color) {
        // Zero or negative values draw nothing, and a non-positive max is caught here before the
        // division below.
        if (value <= 0 || max <= 0) {
            return;
        }
        // Values above max are clamped to a full bar. Example: width 200, padding 10, max 100,
        // value 25 gives (200 - 20) x 25 / 100 = 45 px.
        float length = (getWidth() - 2 * padding) * Math.min(value, max) / max;
        // With reverse the bar ends at the right inset: in the same example left = 200 - 10 - 45 =
        // 145, so it spans 145 to 190.
        float left = reverse ? getWidth() - padding - length : padding;
        rect.set(left, padding, left + length, getHeight() - padding);
        // Cutting the radius by the padding keeps the bar's corners concentric with the
        // background's; it is clamped at 0 when padding exceeds the radius.
        float r = Math.max(0, radius - padding);
        paint.setColor(color);
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
