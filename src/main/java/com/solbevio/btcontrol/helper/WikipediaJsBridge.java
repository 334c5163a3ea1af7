package com.solbevio.btcontrol.helper;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.solbevio.btcontrol.wikipedia.WikipediaDetalisActivity;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.LogUtil;

/**
 * JS与Android交互
 */

public class WikipediaJsBridge {

    // 调起服务详情界面
    @JavascriptInterface
    public void startServiceDetalisActivity(final int serviceId, final String serviceTitle) {
        // Methods marked @JavascriptInterface can be called by page script through this bridge.
        LogUtil.log("AndroidForJs", "方法响应！！！！！！！！！");
        // The web view is read on the UI thread; only a page of the app's own server may open
        // the list, so script of a page from any other address cannot start it.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = webView.getUrl();
                if (url == null || !url.startsWith(ApiClient.getServerUrl(context) + "/")) {
                    return;
                }
                // The page passes the service id and title, forwarded as the "id" and "title" extras.
                Intent i = new Intent(context, WikipediaDetalisActivity.class);
                i.putExtra("id", serviceId);
                i.putExtra("title", serviceTitle);
                context.startActivity(i);
            }
        });
    }

    private Activity context;
    private WebView webView;

    public WikipediaJsBridge(Activity context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }


}
