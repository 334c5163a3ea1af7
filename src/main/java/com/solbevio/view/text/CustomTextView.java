/*
 * Reads a pixel text size, a typeface code and a checked flag from XML attributes. The typeface
 * code indexes a table of system family names, and the checked flag is mirrored into the view's
 * selected state, so state_selected colour lists follow it. setNormalStyle and setSelectedStyle
 * pair that flag with a plain or a bold face.
 */
package com.solbevio.view.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.solbevio.view.R;

/**
 * TextView with an int typeface code (the customtTypeface values CONDL, CONDM, EX, HVCN, LT, LTEX,
 * PROL, PROR in that order, mapped to the nearest system family) and a checked flag.
 */
public class CustomTextView extends TextView {

    /**
     * The position in this array is the typeface code, so entries must stay in code order.
     */
    private static final String[] FAMILIES = {"sans-serif-condensed-light", "sans-serif-condensed",
            "sans-serif", "sans-serif-condensed", "sans-serif-light", "sans-serif-light",
            "sans-serif-light", "sans-serif"};

    private boolean checked;

    /**
     * Reads no attributes, so the view starts unchecked with the default face.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        if (a.hasValue(R.styleable.CustomTextView_customtTextSize)) {
            // getDimension returns pixels, so the size is set in px to avoid scaling it twice.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.CustomTextView_customtTextSize, getTextSize()));
        }
        if (a.hasValue(R.styleable.CustomTextView_customtTypeface)) {
            // Applied only when the attribute is present, so otherwise the styled typeface stays.
            setTypeface(a.getInt(R.styleable.CustomTextView_customtTypeface, 0));
        }
        setChecked(a.getBoolean(R.styleable.CustomTextView_customtChecked, false));
        a.recycle();
    }

    public static Typeface typefaceOf(int style) {
        // Codes outside the table fall back to index 2, so -1 or 8 both give plain sans-serif.
        return Typeface.create(FAMILIES[style >= 0 && style < FAMILIES.length ? style : 2], Typeface.NORMAL);
    }

    public void setTypeface(int style) {
        setTypeface(typefaceOf(style));
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The selected state is what lets drawable and colour selectors show the checked look.
        setSelected(checked);
    }

    public boolean isCheckedState() {
        return checked;
    }

    public void setNormalStyle() {
        setChecked(false);
        // Builds a NORMAL version of the current face, which drops the bold set by
        // setSelectedStyle.
        setTypeface(Typeface.create(getTypeface(), Typeface.NORMAL));
    }

    public void setSelectedStyle() {
        setChecked(true);
        // Keeps the current family and asks for bold on it.
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
