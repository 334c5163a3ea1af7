/*
 * EditText that reads its look from the p* attributes when inflated. The constructor sets only
 * what the XML sets, puts the pEditDrawable icon on the left and, with pCheckable, the
 * pEditCheckDrawable icon on the right. onTouchEvent catches a release over the right icon and
 * flips between plain and masked text, updating the icon's checked state to match. The
 * one-argument constructor reads no attributes and has no right icon.
 */
package com.solbevio.view.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.solbevio.view.R;
import com.solbevio.view.text.CustomTextView;

/**
 * EditText styled by the p* attributes: a left icon, and with pCheckable a right icon that shows
 * or hides the password when tapped.
 */
public class EditText extends android.widget.EditText {

    /**
     * State set that draws the right icon in its checked look while the password is shown.
     */
    private static final int[] CHECKED = {android.R.attr.state_checked};

    private Drawable checkDrawable;
    private boolean passwordShown;

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        // Passes the platform's default EditText style, so an inflated view keeps the normal
        // EditText look under the p* attributes.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditText);
        // Each setting is applied only when the attribute is present, so anything left out keeps
        // the theme's value.
        if (a.hasValue(R.styleable.EditText_pEditTextColor)) {
            setTextColor(a.getColor(R.styleable.EditText_pEditTextColor, 0));
        }
        if (a.hasValue(R.styleable.EditText_pEditTextSize)) {
            // getDimension already returns pixels, so the size is set in pixels to avoid a second
            // scaling.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.EditText_pEditTextSize, getTextSize()));
        }
        if (a.hasValue(R.styleable.EditText_pEdittextHint)) {
            setHint(a.getText(R.styleable.EditText_pEdittextHint));
        }
        if (a.hasValue(R.styleable.EditText_pEdittextColorHint)) {
            setHintTextColor(a.getColor(R.styleable.EditText_pEdittextColorHint, 0));
        }
        if (a.hasValue(R.styleable.EditText_pEditTypeface)) {
            setTypeface(CustomTextView.typefaceOf(a.getInt(R.styleable.EditText_pEditTypeface, 0)));
        }
        if (a.hasValue(R.styleable.EditText_pEditInputType)) {
            // The raw int from the attribute becomes the input type, replacing the current one.
            setInputType(a.getInt(R.styleable.EditText_pEditInputType, getInputType()));
        }
        // Falls back to the current padding when the attribute is absent.
        setCompoundDrawablePadding(a.getDimensionPixelSize(R.styleable.EditText_pEditDrawablePadding, getCompoundDrawablePadding()));
        // checkDrawable stays null unless pCheckable is true and a drawable is given; while it is
        // null, taps are never intercepted.
        if (a.getBoolean(R.styleable.EditText_pCheckable, false)) {
            checkDrawable = a.getDrawable(R.styleable.EditText_pEditCheckDrawable);
        }
        // Left icon and right check icon, each at its intrinsic size; a missing one is simply left
        // out.
        setCompoundDrawablesWithIntrinsicBounds(a.getDrawable(R.styleable.EditText_pEditDrawable), null, checkDrawable, null);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested, so DOWN and MOVE still reach super. The hit band is the
        // drawable's width plus the right padding: width 300, right padding 60 and an icon 40 wide
        // accept x >= 200.
        if (checkDrawable != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - checkDrawable.getIntrinsicWidth()) {
            // passwordShown starts false, so the first tap shows the text as plain.
            passwordShown = !passwordShown;
            // A null transformation shows the text as typed; the password transformation masks it
            // again.
            setTransformationMethod(passwordShown ? null : PasswordTransformationMethod.getInstance());
            checkDrawable.setState(passwordShown ? CHECKED : new int[0]);
            // Moves the cursor to the end after the text is redrawn in its new form.
            setSelection(length());
            // Consumes the release, so the tap on the icon does not also go to the usual EditText
            // handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
