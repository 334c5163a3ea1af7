/*
 * Decodes GIF bytes into a Movie, sizes the view to the movie plus padding, and draws the current
 * frame scaled into the content area. play stamps a start time and starts a redraw loop: each
 * onDraw picks the frame from the time elapsed since then and posts the next redraw until stop
 * clears the flag.
 */
package com.solbevio.view.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Plays GIF bytes, decoded with android.graphics.Movie and scaled to fit the view, centred.
 */
public class GifImageView extends ImageView {

    private Movie movie;
    private long startTime;
    private boolean playing;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setBytes(byte[] bytes) {
        // The result may be null for bytes that do not decode; onMeasure and onDraw then fall back
        // to the ImageView behaviour.
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        // The measured size depends on the movie's size, so layout must run again.
        requestLayout();
        invalidate();
    }

    public void play() {
        if (!playing) {
            playing = true;
            // Only a stopped view restarts its clock, so calling play twice does not jump back to
            // the first frame.
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    public void stop() {
        // The next onDraw neither advances the frame nor posts another redraw, so the last shown
        // frame stays.
        playing = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(movie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        int duration = movie.duration();
        // A duration of 0, as for a single frame, would divide by zero in the modulo below.
        if (playing && duration > 0) {
            // Loops the clock: 2500 ms after play, a 1000 ms movie shows its frame at 500 ms.
            movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
        }
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Fits the movie without cropping: a 200 by 100 content area and a 50 by 50 movie give
        // min(4, 2) = 2.
        float scale = Math.min((float) w / movie.width(), (float) h / movie.height());
        canvas.save();
        // Centres the scaled movie: with the numbers above it is 100 px wide, so it starts 50 px
        // in from the left padding.
        canvas.translate(getPaddingLeft() + (w - movie.width() * scale) / 2, getPaddingTop() + (h - movie.height() * scale) / 2);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (playing) {
            postInvalidateOnAnimation();
        }
    }
}
