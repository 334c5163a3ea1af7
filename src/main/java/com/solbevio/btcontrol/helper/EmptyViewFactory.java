package com.solbevio.btcontrol.helper;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.business.ImageLoader;
import com.solbevio.view.text.CustomTextView;

public class EmptyViewFactory {

    /**
     * Builds a centered, vertical image-over-message view for empty lists. -1 is MATCH_PARENT, -2
     * is WRAP_CONTENT and gravity 17 is CENTER. The params are AbsListView ones, so the parent is
     * meant to be a list.
     */
    public static View createEmptyView(Context context, String emptyMsg) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new android.widget.AbsListView.LayoutParams(-1, -1));
        linearLayout.setPadding(0, ImageLoader.dpToPx(context, 60), 0, ImageLoader.dpToPx(context, 60));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(17);
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new android.widget.AbsListView.LayoutParams(-2, -2));
        imageView.setImageResource(R.mipmap.data_empty);
        CustomTextView textView = new CustomTextView(context);
        textView.setLayoutParams(new android.widget.AbsListView.LayoutParams(-2, -2));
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
