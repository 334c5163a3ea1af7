/*
 * Shows a web page inside the app from a "webUrl" string array extra, where element 0 is the URL
 * and element 1 is the title handed to setContentSubView. A second WebView overlays an animated
 * loading image while a page loads. A load error hides both web views and shows a refresh image,
 * and clicking it reloads the stored URL. Without the extra no layout is set and views stays null,
 * which is why the callbacks and click handler check it.
 */
package com.solbevio.btcontrol;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.NetworkUtil;

public class WebBrowerActivity extends CommonActivity {


    private BrowserViews views;


    private String url="";

    private class BrowserViews {
        /**
         * progressView is a WebView rather than a ProgressBar so it can play the animated GIF from
         * the assets folder.
         */
        WebView webView,progressView;
        ImageView failedView;

    }

    private void initWebView(){
        views=new BrowserViews();
        views.webView=(WebView) findViewById(R.id.webView);
        views.progressView=(WebView) findViewById(R.id.web_progressbar);
        // The background is cleared so that only the loading image covers the page beneath.
        views.progressView.setBackgroundColor(Color.TRANSPARENT);
        views.progressView.getBackground().setAlpha(0);
        views.failedView=(ImageView) findViewById(R.id.web_failed);
        views.failedView.setOnClickListener(this);
        configureWebSettings();
        loadPage(url);
        views.webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(views!=null){
                    views.progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(views!=null){
                    showLoading();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Does not call super; both web views are hidden so that only the refresh image is
                // visible.
                if (views != null) {
                    views.webView.setVisibility(View.GONE);
                    views.progressView.setVisibility(View.GONE);
                    views.failedView.setVisibility(View.VISIBLE);
                    views.failedView.setImageResource(R.mipmap.web_refresh);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * Also makes the page view visible and hides the error image, so a reload after a failure
     * brings the page back.
     */
    private void showLoading(){
        views.progressView.setVisibility(View.VISIBLE);
        views.progressView.loadDataWithBaseURL(null, "<HTML><body style='background-color: transparent'><div style='background-color: transparent' align=center><IMG style='background-color: transparent' src='file:///android_asset/load.gif'/></div></body></html>", "text/html", "UTF-8", null);
        views.webView.setVisibility(View.VISIBLE);
        views.failedView.setVisibility(View.GONE);
    }

    private void configureWebSettings() {
        views.webView.getSettings().setJavaScriptEnabled(true);//html页面如果有用到js代码，那么在使用WebView时必须打开JS支持
        views.webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Checked once at setup: with no network, cached content is preferred over the network;
        // otherwise the default cache mode stays.
        if(!NetworkUtil.isNetworkAvailable(this)){
            views.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        views.webView.getSettings().setDomStorageEnabled(true);
        views.webView.getSettings().setDatabaseEnabled(true);
        // Application cache files go in a webcache folder under the app's private files directory.
        String webPath = getFilesDir().getAbsolutePath() + "/webcache";
        LogUtil.log("WebBrowerActivity", "cacheDirPath=" + webPath);
        views. webView.getSettings().setAppCachePath(webPath);
        views.webView.getSettings().setAppCacheEnabled(true);
    }

    protected void loadPage(String webUrl) {
        LogUtil.log("WebBrowerActivity", "URL: " + webUrl);
        views.webView.loadUrl(webUrl);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] urlData=getIntent().getStringArrayExtra("webUrl");
        if(urlData!=null) {
            setContentSubView(R.layout.activity_web_brower, urlData[1]);
            url=urlData[0];
            initWebView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onOtherClick(View v) {
        // The failed view registers this activity as its click listener; the reload is skipped
        // when no URL extra arrived and the views were never built.
        if(views!=null) {
            //刷新
            loadPage(url);
        }
    }
}
