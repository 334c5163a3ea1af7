/*
 * Subclass of the platform EditText that adds nothing: each of its three constructors passes its
 * arguments straight to the matching superclass constructor.
 */
package com.solbevio.view.edit;

import android.content.Context;
import android.util.AttributeSet;

public class CustomEditText extends android.widget.EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
