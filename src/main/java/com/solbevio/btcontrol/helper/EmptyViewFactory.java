/*
 * Builds the placeholder view that a list shows when it has no items: a mipmap image above a gray
 * message, centered in a vertical LinearLayout. It creates a new view on each call and holds no
 * state.
 */
package com.solbevio.btcontrol.helper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.view.text.CustomTextView;

public class EmptyViewFactory {

    /**
     * Builds a centered, vertical image-over-message view for empty lists. The params are
     * AbsListView ones, so the parent is meant to be a list.
     */
    public static View createEmptyView(Context context, String emptyMsg) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        // The 60 dp top and bottom padding keeps the image and text clear of the list's edges. The
        // values are converted to pixels for the current screen density.
        linearLayout.setPadding(0, ImageLoader.dpToPx(context, 60), 0, ImageLoader.dpToPx(context, 60));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.mipmap.data_empty);
        CustomTextView textView = new CustomTextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        // The 6 dp top padding (3 * 2) separates the message from the image above it.
        textView.setPadding(0, ImageLoader.dpToPx(context, 3 * 2), 0, 0);
        textView.setText(emptyMsg);
        textView.setTextColor(context.getResources().getColor(R.color.text_gray));
        textView.setTextSize(17 * 2);
        textView.setTypeface(2);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        return linearLayout;
    }
}
