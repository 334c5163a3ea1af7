/*
 * Centred list footer holding a small spinner and a text view, only one of which is visible at a
 * time. showLoading shows the spinner, and showLoadOver shows the given text; they can be called
 * in any order and any number of times.
 */
package com.solbevio.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * List footer: a small spinner while loading, or a line of text once loading is over.
 */
public class FooterLoadingView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public FooterLoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10 dp turned into pixels and truncated: density 2.0 gives 20 px on every side.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        textView = new TextView(context);
        addView(progressBar);
        addView(textView);
        // A new footer starts in the loading state.
        showLoading();
    }

    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        // GONE rather than INVISIBLE, so the hidden view takes no space and the visible one stays
        // centred.
        textView.setVisibility(GONE);
    }

    public void showLoadOver(String text) {
        progressBar.setVisibility(GONE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }
}
