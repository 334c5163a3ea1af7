/*
 * Account binding button whose look comes from the last call to setThirdLoginBoundState. That call
 * stores bound, shows the unbind text and background when bound, and shows the bind text with the
 * background chosen by type when unbound. isBound reports the stored flag.
 */
package com.solbevio.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.solbevio.view.R;

/**
 * Third-party account button: while unbound it offers binding in the platform's style (0 QQ,
 * 1 Sina, 2 WeChat); while bound it offers unbinding.
 */
public class CheckButton extends TextView {

    /**
     * The index in this array is the type number, so the order has to match the type values
     * callers pass.
     */
    private static final int[] BIND_BACKGROUNDS = {R.drawable.bind_qq_bto_selector,
            R.drawable.bind_sina_bto_selector, R.drawable.bind_wechat_bto_selector};

    private boolean bound;

    public CheckButton(Context context) {
        this(context, null);
    }

    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setThirdLoginBoundState(boolean bound, int type) {
        this.bound = bound;
        setText(bound ? R.string.unbound : R.string.bound);
        // type is used only when not bound, and then it has to be 0, 1 or 2, or the array lookup
        // throws ArrayIndexOutOfBoundsException.
        setBackgroundResource(bound ? R.drawable.unbind_bto_selector : BIND_BACKGROUNDS[type]);
    }

    public boolean isBound() {
        return bound;
    }
}
