/*
 * Gets its photo list and start index only from the arguments Bundle that newInstance sets, so the
 * pager can be rebuilt from them when the fragment is recreated. onCreateView builds a black
 * ViewPager in code. Its PreviewPagerAdapter loads through Glide bound to this fragment's
 * lifecycle. runExitAnimation is the way out: the host passes the step to run once the fade ends.
 */
package com.solbevio.btcontrol.diary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.solbevio.btcontrol.adapter.PreviewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the photos of the picker grid, opened on the tapped photo.
 */
public class ImagePagerFragment extends Fragment {

    private static final String ARG_PATHS = "PATHS";
    private static final String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";

    public static ImagePagerFragment newInstance(List<String> paths, int currentItem) {
        ImagePagerFragment fragment = new ImagePagerFragment();
        Bundle args = new Bundle();
        // Stores a copy, so later changes to the caller's list do not reach the arguments.
        args.putStringArrayList(ARG_PATHS, new ArrayList<String>(paths));
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager viewPager = new ViewPager(inflater.getContext());
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new PreviewPagerAdapter(Glide.with(this), getArguments().getStringArrayList(ARG_PATHS)));
        // Set after the adapter, so the page index has pages to refer to.
        viewPager.setCurrentItem(getArguments().getInt(ARG_CURRENT_ITEM));
        return viewPager;
    }

    /**
     * Fades the pager out, then runs endAction (e.g. popping this fragment).
     */
    public void runExitAnimation(Runnable endAction) {
        View view = getView();
        // The view is null before onCreateView or after the view is destroyed. endAction then runs
        // at once, so the caller's step still happens.
        if (view == null) {
            endAction.run();
            return;
        }
        // A 200 ms fade to transparent while shrinking to 80%; endAction runs only when the
        // animation completes.
        view.animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(200).withEndAction(endAction);
    }
}
