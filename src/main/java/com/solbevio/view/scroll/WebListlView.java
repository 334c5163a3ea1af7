/*
 * Builds the article WebView as a non-selectable header, and keeps a footer with a loading
 * indicator that is attached only while a page of comments loads. The loading and loadOver flags
 * gate paging: onScroll sets loading when the end comes into view, and it stays set until the
 * caller calls setLoading(false), setLoadOver or resetLoad, so one request is made per page. Page
 * events from the WebView and the back key are forwarded to the WebViewClientListener.
 */
package com.solbevio.view.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solbevio.view.FooterLoadingView;

/**
 * ListView whose header is a WebView (the article) and whose rows are the comments. Reaching the
 * end of the list asks the OnLoadListener for more until setLoadOver. Back goes back in the page
 * history first, then is passed to the WebViewClientListener.
 */
public class WebListlView extends ListView implements AbsListView.OnScrollListener {

    private WebView webView;
    private FooterLoadingView footerView;
    private OnLoadListener onLoadListener;
    private WebViewClientListener webViewClientListener;
    private boolean loading;
    private boolean loadOver;

    public WebListlView(Context context) {
        super(context);
        init(context);
    }

    public WebListlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener is read when the event arrives, so it may be set after
                // construction.
                if (webViewClientListener != null) {
                    webViewClientListener.onPageFinished(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (webViewClientListener != null) {
                    webViewClientListener.onReceivedError(view, errorCode, description, failingUrl);
                }
            }
        });
        webView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The false argument keeps the article row from being selectable or clickable as a list
        // item.
        addHeaderView(webView, null, false);
        footerView = new FooterLoadingView(context);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Headers show only once an adapter is set, so the list starts with an empty one.
        setAdapter(null);
        setOnScrollListener(this);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setWebViewClientListener(WebViewClientListener webViewClientListener) {
        this.webViewClientListener = webViewClientListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // The footer is always removed first, so it is never added twice, and setLoading(false)
        // simply drops it.
        removeFooterView(footerView);
        if (loading) {
            footerView.showLoading();
            addFooterView(footerView, null, false);
        }
    }

    public void setLoadOver() {
        loadOver = true;
        // Keeps onScroll from asking for more until resetLoad.
        setLoading(false);
    }

    /** Pages again from the start, for a newly shown article. */
    public void resetLoad() {
        // Clearing both flags lets the next arrival at the end of the list trigger onLoad again.
        loadOver = false;
        setLoading(false);
    }

    public void scrollToComments() {
        // The first position after the headers is the first comment row.
        setSelection(getHeaderViewsCount());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header counts toward totalItemCount, so an article with no comments yet triggers a
        // load as soon as the header is on screen; for example, first 5 plus 7 visible with 12
        // items in all meets the test.
        if (!loading && !loadOver && onLoadListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Set right away, before the posted task runs, so further onScroll calls in between do
            // not post a second request.
            loading = true;
            // Run after the current layout pass, which is where onScroll is called from.
            post(new Runnable() {
                @Override
                public void run() {
                    setLoading(true);
                    // The caller answers by adding rows and then calling setLoading(false), or
                    // setLoadOver when nothing is left.
                    onLoadListener.onLoad();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key release is handled; the press goes on to the list as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else if (webViewClientListener != null) {
                webViewClientListener.onBack();
            }
            // Back is consumed even when no listener is set, so nothing else handles its release.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public interface WebViewClientListener {
        void onPageFinished(WebView webView, String url);

        void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

        void onBack();
    }
}
