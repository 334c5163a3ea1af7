/*
 * Two-state toggle drawn as a background image. Releasing a touch on the right half checks it and
 * on the left half unchecks it, and setChecked swaps the image to match. The view sizes itself to
 * one bitmap resource and keeps its own change listener, which onTouch calls after every release.
 */
package com.solbevio.view.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.solbevio.view.R;

public class SwitchTextView extends CompoundButton implements View.OnTouchListener {

    private CompoundButton.OnCheckedChangeListener checkedListener;

    private Context context;

    public SwitchTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SwitchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public void init() {
        this.setOnTouchListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bitmap is decoded on every measure pass and both measure specs are ignored, so the
        // view is always exactly the image's pixel size.
        Bitmap b = BitmapFactory.decodeResource(getResources(),
                R.mipmap.sex_frame_m);
        setMeasuredDimension(b.getWidth(), b.getHeight());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP: {
                // The half width uses integer division: with a width of 120, x = 61 checks and x =
                // 60 unchecks. The listener is called on each release, even when the state does
                // not change.
                if (event.getX() > getWidth() / 2) {
                    setChecked(true);
                    if (checkedListener != null) {
                        checkedListener.onCheckedChanged(this, true);
                    }
                }else{
                    setChecked(false);
                    if (checkedListener != null) {
                        checkedListener.onCheckedChanged(this, false);
                    }
                    
                }
                return true;
            }
            case MotionEvent.ACTION_DOWN: {
                // Only the right and bottom edges are tested. Returning true here and below
                // consumes the event, so the base class's own click handling does not run.
                if (event.getX() > getWidth() || event.getY() > getHeight()) {
                    return false;
                }
                return true;
            }
        }
        return true;

    }

    @Override
    public void setChecked(boolean checked) {
        // This swaps the background and stores the state; it does not call the listener.
        super.setChecked(checked);
        if(checked){
            setBackgroundResource(R.mipmap.sex_frame_m);
        }else{
            setBackgroundResource(R.mipmap.sex_frame_f);
        }
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Super is not called, so the listener is held only in this field and is reached only from
        // onTouch.
        this.checkedListener = listener;
    }
}
