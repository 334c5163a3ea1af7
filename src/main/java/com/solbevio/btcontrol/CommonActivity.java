/*
 * Gives subclasses a shared title bar and two input paths, clicks and horizontal flings.
 * setContentSubView must run first: it builds the bar, caches the back, title and right-text
 * views, and places the subclass layout in common_content. setRightText and onClick rely on those
 * cached fields. onClick tells clicks apart by comparing the view with the cached fields. Flings
 * from the activity, and from any view given to setTouchView, all feed one GestureDetector built
 * on first use. Subclasses override the empty hooks; onPrevious defaults to onNavigateBack, which
 * finishes the activity.
 */
package com.solbevio.btcontrol;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.ScreenUtil2;

/**
 * Base of the screens with a title bar: back button, title and an optional right-hand text button.
 * Clicks on views registered with this activity go to onOtherClick; a horizontal fling on the
 * screen (or on a view passed to setTouchView) goes to onPrevious/onNext.
 */
public class CommonActivity extends SimpleActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;
    private GestureDetector gestureDetector;

    /**
     * Resolves the title string resource here, then passes color 0 so the bar keeps its own
     * background.
     */
    protected void setContentSubView(int layoutRes, int titleRes) {
        setContentSubView(layoutRes, 0, getString(titleRes));
    }

    protected void setContentSubView(int layoutRes, String title) {
        setContentSubView(layoutRes, 0, title);
    }

    /**
     * Puts the layout under the title bar. A color of 0 keeps the title bar's own background.
     */
    protected void setContentSubView(int layoutRes, int color, String title) {
        // Replaces any earlier content view, so a second call rebuilds the bar and drops the
        // previous sub-layout.
        setContentView(R.layout.common_title_bar);
        View titleLayout = findViewById(R.id.title_layout);
        // Top padding equal to the status bar height lets the bar's background reach under the
        // status bar while its contents start below it.
        titleLayout.setPadding(0, ScreenUtil2.getStatusBarHeight(this), 0, 0);
        if (color != 0) {
            titleLayout.setBackgroundColor(color);
        }
        backButton = (ImageView) findViewById(R.id.backImag);
        titleText = (TextView) findViewById(R.id.titleText);
        rightText = (TextView) findViewById(R.id.rightBto);
        titleText.setText(title);
        // Both listeners are this activity; onClick tells them apart by comparing the clicked view
        // with these cached fields.
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        // With attachToRoot true the inflated layout is added to common_content directly, so the
        // returned view is not needed.
        getLayoutInflater().inflate(layoutRes, (ViewGroup) findViewById(R.id.common_content), true);
    }

    /**
     * Needs setContentSubView first, or rightText is still null. It also makes the text visible.
     */
    protected void setRightText(int textRes) {
        rightText.setText(textRes);
        rightText.setVisibility(View.VISIBLE);
    }

    /**
     * Lets a view that consumes touches itself (e.g. a list) still pass flings to onPrevious/onNext.
     */
    protected void setTouchView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getGestureDetector().onTouchEvent(event);
                // Returning false leaves the event to the view's own handling, such as scrolling
                // or clicks; the detector only watches the stream.
                return false;
            }
        });
    }

    private GestureDetector getGestureDetector() {
        // Built once and shared by the activity's onTouchEvent and every view passed to
        // setTouchView.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // GestureDetector can report a fling without its start event; with no start
                    // point there is no distance to measure.
                    if (e1 == null || e2 == null) {
                        return false;
                    }
                    float dx = e2.getX() - e1.getX();
                    // A fling counts only if it moves at least 100 px sideways and at least twice
                    // as far sideways as up or down. dx = -150 with dy = 60 passes (150 ≥ 120) and
                    // calls onNext. dx = 150 with dy = 90 fails, since 150 < 180.
                    if (Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY()) || Math.abs(dx) < 100) {
                        return false;
                    }
                    // A rightward fling (positive dx) means previous and a leftward one means
                    // next.
                    if (dx > 0) {
                        onPrevious();
                    } else {
                        onNext();
                    }
                    return true;
                }
            });
        }
        return gestureDetector;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity's own handling runs only when the detector did not take the event.
        return getGestureDetector().onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            onNavigateBack();
        } else if (v == rightText) {
            onRightTextClick();
        } else {
            // Any other view reaches here only if a subclass made this activity its click
            // listener.
            onOtherClick(v);
        }
    }

    protected void onOtherClick(View v) {
    }

    protected void onRightTextClick() {
    }

    /**
     * Public so that other code can trigger the same exit as the back button; the default just
     * finishes.
     */
    public void onNavigateBack() {
        finish();
    }

    /**
     * Fling to the right; by default it leaves the screen like the back button.
     */
    protected void onPrevious() {
        onNavigateBack();
    }

    protected void onNext() {
    }
}
