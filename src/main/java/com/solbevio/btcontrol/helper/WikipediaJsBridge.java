package com.solbevio.btcontrol.helper;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.solbevio.btcontrol.wikipedia.WikipediaDetalisActivity;
import com.solbevio.code.util.LogUtil;

/**
 * JS与Android交互
 */

public class WikipediaJsBridge {

    // 调起服务详情界面
    @JavascriptInterface
    public void startServiceDetalisActivity(int serviceId, String serviceTitle) {
        // Methods marked @JavascriptInterface can be called by page script through this bridge.
        LogUtil.log("AndroidForJs", "方法响应！！！！！！！！！");
        // The page passes the service id and title, forwarded as the "id" and "title" extras.
        Intent i = new Intent(context, WikipediaDetalisActivity.class);
        i.putExtra("id", serviceId);
        i.putExtra("title", serviceTitle);
        context.startActivity(i);
    }

    private Context context;

    public WikipediaJsBridge(Context context) {
        this.context = context;
    }


}
