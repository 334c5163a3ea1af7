/*
 * A ListView that reports an approximate scroll offset on every scroll and asks for more items
 * when an upward swipe ends with the last item in view. dispatchTouchEvent records whether the
 * last gesture moved the finger up. The inner ScrollListener combines that with the idle scroll
 * state to set loading, show the footer and call onLoadMore. Each load also schedules a delayed
 * message 10 seconds ahead, whose handler clears the load only if it is still running and the view
 * is activated. setLoadOver ends loading and shows final text in the footer instead.
 */
package com.solbevio.view.scroll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solbevio.view.FooterLoadingView;
import com.solbevio.view.scroll.timer.DelayedMessenger;

public class RefreshListView extends ListView {

    private FooterLoadingView footerView;
    /**
     * Package-private so the inner ScrollListener and the timeout handler can read and set it.
     */
    boolean loading = false;
    private OnRefreshListener refreshListener;
    private DelayedMessenger messenger;
    private boolean pulledUp = false;    //是否向上拉了
    private float downY = 0;         //点击按下的y值
    private float upY = 0;           //手指抬起的y值

    public RefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void triggerLoad() {
        if (refreshListener != null) {
            // loading is already true here, so this re-adds the footer in its loading look and
            // schedules the timeout before onLoadMore runs.
            setLoading(this.loading);
            refreshListener.onLoadMore();
        }
    }

    /**
     * 初始化视图：设置滑动监听、加载尾巴和加载超时处理
     *
     * @param context 上下文
     */
    private void initView(Context context) {
        //滑动监听
        setOnScrollListener(new ScrollListener());
        //加载尾巴
        footerView = new FooterLoadingView(context);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(params);
        // The footer is attached from the start, before any load.
        addFooterView(footerView);


        // Only message 256 is acted on; returning true marks every message as handled.
        messenger = new DelayedMessenger(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 256) {
                    if (loading) {
                        if (isActivated()) {
                            setLoading(false);
                        }
                    }

                }
                return true;
            }
        }));
    }

    /**
     * 设置加载更多事件
     *
     * @param loadListener OnRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener loadListener) {
        this.refreshListener = loadListener;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                upY = ev.getY();
                // A smaller y on release means the finger moved up, dragging content toward the
                // end, e.g. down 600, up 400 sets pulledUp; equal values clear it.
                if (Float.compare(upY, downY) < 0) {
                    pulledUp = true;
                } else {
                    pulledUp = false;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public View getLoadFootView() {
        return footerView;
    }


    public void setLoadOver(String text) {
        loading = false;
        footerView.showLoadOver(text);
        // Re-attaches the footer only when none is attached, e.g. after setLoading(false) removed
        // it.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerView);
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
            // Removing first keeps the footer from being attached twice.
            if (getFooterViewsCount() > 0) {
                removeFooterView(footerView);
            }
            footerView.showLoading();
            addFooterView(footerView);

            messenger.schedule(10000L);
        } else {
            removeFooterView(footerView);
        }
    }

    //--------------------- 监听,上拉和滑动 -----------------------------

    class ScrollListener implements OnScrollListener {

        /**
         * Set when an idle check arms a load; any idle check that does not arm one resets it to 0,
         * so reaching the end again can trigger once more.
         */
        private int lastVisibleItem = 0;     //最后一个Item位置
        /**
         * Height and top of each item seen as the first visible one, keyed by adapter position;
         * computeOffset sums these.
         */
        private SparseArray<ItemInfo> itemInfos = new SparseArray<ItemInfo>(0); //位置对应高度
        private int firstVisibleItem = 0;    //第一个Item位置

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                return;
            }
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                View childView = view.getChildAt(view.getChildCount() - 1);

                int[] location = new int[2];
                childView.getLocationOnScreen(location);
                int y = location[1];
                if (view.getLastVisiblePosition() != lastVisibleItem) {//第一次拖至底部
                    lastVisibleItem = view.getLastVisiblePosition();
                    // Loads only when none is running and the last gesture was upward.
                    if (!loading && pulledUp == true) {
                        loading = true;
                        triggerLoad();
                    }
                    return;
                }

            }
            lastVisibleItem = 0;

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            View childView = view.getChildAt(0);
            if (childView == null) {
                return;
            }

            // The entry for a position is reused and overwritten with the current child's size and
            // top on each scroll.
            ItemInfo itemInfo = itemInfos.get(firstVisibleItem);
            if (itemInfo == null) {
                itemInfo = new ItemInfo();
            }
            itemInfo.height = childView.getHeight();
            itemInfo.top = childView.getTop();
            itemInfos.append(firstVisibleItem, itemInfo);

            int scrollY = computeOffset();
            if (refreshListener != null) {
                refreshListener.onScrolled(view, childView, scrollY);
            }
        }

        /**
         * Sums recorded heights of items above the first visible one, then subtracts the first
         * child's top, which is zero or negative when partly scrolled off. E.g. items 0 and 1 of
         * height 100 and item 2 at top -30 give 200 - (-30) = 230. Positions never seen as first
         * visible add 0.
         */
        private int computeOffset() {
            int scrollY = 0;
            int i = 0;
            for (; i < firstVisibleItem; i++) {
                ItemInfo info = itemInfos.get(i);
                if (info != null) {
                    scrollY += info.height;
                }
            }

            ItemInfo itemInfo = itemInfos.get(firstVisibleItem);
            if (itemInfo == null) {
                itemInfo = new ItemInfo();
            }

            scrollY = scrollY - itemInfo.top;
            return scrollY;
        }


        class ItemInfo {

            int height = 0;
            int top = 0;
        }

    }

    //---------------- 接口 --------------------------

    public interface OnRefreshListener {

        void onScrolled(AbsListView listView, View firstVisibleItemView, int scrollY);

        void onLoadMore();

    }

}
