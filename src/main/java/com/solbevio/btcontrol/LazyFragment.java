package com.solbevio.btcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.LogUtil;
import com.solbevio.view.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Base fragment that logs each lifecycle step under the concrete subclass's name, so log lines and
 * analytics pages are told apart per screen.
 */
public class LazyFragment extends Fragment {

    private static final String logTag = LazyFragment.class.getSimpleName();

    protected View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.log(logTag,getClass().getSimpleName()+"==>onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        LogUtil.log(logTag,getClass().getSimpleName()+"==>onCreateAnimation()");
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Called when the fragment is attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
       LogUtil.log(logTag,getClass().getSimpleName()+"==>onAttach()");
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // overridePendingTransition only affects the launch made just before it, so it must stay
        // directly after super.startActivity.
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Called when the fragment is detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.log(logTag, getClass().getSimpleName() + "==>onDetach()");
    }

    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(logTag, getClass().getSimpleName() + "==>onCreate()");
    }

    public void showToast(String text) {
        ToastUtil.show(getActivity(), text, Toast.LENGTH_SHORT);
    }

    /**
     * Called when the hidden state of the fragment changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        LogUtil.log(logTag, getClass().getSimpleName() + "==>onHiddenChanged()");
        // The hidden flag is logged on its own line so the new state is visible, not just that it
        // changed.
        LogUtil.log(logTag, getClass().getSimpleName() + "==>ishidden:"+hidden);
    }

    /**
     * Takes a string resource id, not a number to display.
     */
    public void showToast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the Activity's onCreate method has returned.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.log(logTag, getClass().getSimpleName() + "==>onActivityCreated()");
    }

    /**
     * Called when the view previously created by {@link #onCreateView} has
     * been detached from the fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.log(logTag, getClass().getSimpleName() + "==>onDestroyView()");
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     */
    @Override
    public void onResume() {
        LogUtil.log(logTag, getClass().getSimpleName() + "==>onResume()");
        super.onResume();
        // Each onPageStart here pairs with onPageEnd in onPause(), so every resume opens one page
        // session and every pause closes it.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    /**
     * Called when the Fragment is no longer resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtil.log(logTag, getClass().getSimpleName() + "==>onPause()");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Called when the fragment is no longer in use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.log(logTag, getClass().getSimpleName() + "==>onDestroy()");

    }
}
