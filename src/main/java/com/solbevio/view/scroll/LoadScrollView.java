/*
 * A ScrollView that asks a listener for more content when its single LinearLayout child is
 * scrolled exactly to the bottom. Each scroll change re-reads that child. When the child's bottom
 * edge meets the viewport's bottom and no load is running, the loading flag is set, the footer is
 * appended to the child and onLoad is called. The caller ends the load with setLoading(false),
 * which removes the footer so the next arrival at the bottom triggers again.
 */
package com.solbevio.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solbevio.view.FooterLoadingView;

public class LoadScrollView extends ScrollView {

    private LinearLayout contentLayout;//自己内容的布局
    private FooterLoadingView footerView;
    private boolean loading = false;
    private OnLoadListener loadListener;

    public LoadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadScrollView(Context context) {
        super(context);
        initFooter(context);
    }

    private void triggerLoad() {
        if (loadListener != null) {
            // loading is already true here, so this appends the footer before onLoad runs; with no
            // listener set, loading stays true and later bottoms do not trigger.
            setLoading(this.loading);
            loadListener.onLoad();
        }
    }

    private void initFooter(Context context) {
        footerView = new FooterLoadingView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(layoutParams);
    }

    /**
     * 滚动到底部时触发加载
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Throws when there is no first child or it is not a LinearLayout, because the footer is
        // added to that layout.
        if (!(getChildAt(0) instanceof LinearLayout)) {
            throw new NullPointerException("ScrollView需添加一个LinearLayout");
        }
        contentLayout = (LinearLayout) getChildAt(0);
        // Pixels of content left below the viewport, e.g. content bottom 2000, height 800, scrollY
        // 1200 gives 0; only an exact 0 triggers.
        int bottom = contentLayout.getBottom() - (getMeasuredHeight() + getScrollY());
        if (bottom == 0 && !loading) {
            loading = true;
            triggerLoad();
        } else {
            // The super call is skipped on the change that triggers a load.
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * 是否在加载
     *
     * @param loading 是否在加载
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        if (this.loading) {
            // contentLayout is set only in onScrollChanged, so a scroll must have happened before
            // this is called.
            contentLayout.addView(footerView);
        } else {
            contentLayout.removeView(footerView);
        }

    }

    /**
     * 设置加载更多事件
     *
     * @param loadListener OnLoadListener
     */
    public void setOnLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    //---------------- 接口 --------------------------

    public interface OnLoadListener {

        void onLoad();

    }

}
