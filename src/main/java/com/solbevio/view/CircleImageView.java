/*
 * Draws the image cropped to a circle in an off-screen layer: it fills the circle with the fill
 * colour, lets ImageView draw the picture, erases every pixel outside the circle, and merges the
 * layer back. The optional border ring is drawn afterwards, on the real canvas, so it is never
 * erased. The constructor reads the civ_* attributes; setBorderWidth and setBorderColor change the
 * ring at run time and redraw.
 */
package com.solbevio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView cropped to a circle, with an optional border ring and fill colour behind the image.
 */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path outside = new Path();
    private int borderWidth;
    private boolean borderOverlay;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        // In pixels; 0 means no ring at all (see the check in onDraw).
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK));
        borderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        fillPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT));
        a.recycle();
        // Stroke, not fill, so the ring is a circle outline whose thickness is set at draw time.
        borderPaint.setStyle(Paint.Style.STROKE);
        // CLEAR turns every pixel it covers fully transparent; it is used only inside the saved
        // layer.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // With the inverse fill type, filling the circle path covers everything outside the
        // circle, not the disc itself.
        outside.setFillType(Path.FillType.INVERSE_WINDING);
        // Scales the picture to cover the whole content box so no gap shows inside the circle.
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Works inside the padding, so the circle is centred in the content box, not in the full
        // view.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The circle fits the shorter side: a 100 x 80 content box gives outer = 40. Without
        // overlay and with a 4 px border, inner = 36, so the image stops where the ring begins;
        // with overlay the image reaches 40 and the ring is drawn over its edge.
        float outer = Math.min(w, h) / 2f;
        float inner = borderOverlay ? outer : outer - borderWidth;
        // Drawing into a separate layer keeps CLEAR from erasing the window content behind this
        // view; only the layer's pixels are wiped.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        // Skipped for the transparent default, since a transparent disc would draw nothing.
        if (fillPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, inner, fillPaint);
        }
        super.onDraw(canvas);
        outside.reset();
        outside.addCircle(cx, cy, inner, Path.Direction.CW);
        // Wipes everything outside the inner circle, including picture pixels that center-crop
        // placed in the corners.
        canvas.drawPath(outside, clearPaint);
        // Merges the layer back onto the canvas; anything drawn after this is not erased.
        canvas.restoreToCount(save);
        // borderWidth 0, the default, draws no ring.
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so radius outer - width/2 keeps the ring inside the
            // view: outer 40 and width 4 give radius 38, so the ring covers 36 to 40.
            canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
        }
    }
}
