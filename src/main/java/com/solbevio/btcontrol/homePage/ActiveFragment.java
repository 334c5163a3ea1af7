/*
 * Shows a server-hosted HTML page in a WebView inside a lazily loaded fragment, and swaps it for
 * an error panel with a retry button when loading fails. The view is inflated in onCreateView.
 * onActivityCreated then looks up the child views, configures the WebView and starts the load. The
 * error callback and onClick toggle the two panels' visibility between them.
 */
package com.solbevio.btcontrol.homePage;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.LazyFragment;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.WikipediaJsBridge;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.LogUtil;

public class ActiveFragment extends LazyFragment implements View.OnClickListener {
    public final static String TAG = ActiveFragment.class.getSimpleName();
    private View rootView;
    private WebView webView;
    LinearLayout errorLayout;
    TextView errorButton;


    /**
     * Must run before any loadUrl so the page starts with JavaScript, storage and the "service"
     * bridge object available; it calls getActivity(), so the fragment has to be attached.
     */
    private void configureWebView() {
        // 启用JS、设置编码（否则cookie存取操作时中文会乱码）、DOM存储和数据库
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The web cache lives in a "webcache" subfolder of the app's private files directory.
        String cacheDirPath = getActivity().getFilesDir().getAbsolutePath() + "/webcache";
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);

        webView.getSettings().setAppCacheEnabled(true);

        // 在JS中注入对象
        webView.addJavascriptInterface(new WikipediaJsBridge(getActivity(), webView), "service");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_active, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView is only set in onCreateView, so these lookups depend on that having run first.
        webView = (WebView) rootView.findViewById(R.id.webView);
        errorLayout = (LinearLayout) rootView.findViewById(R.id.errorLayout);
        errorButton = (TextView) rootView.findViewById(R.id.errorBto);
        errorButton.setOnClickListener(this);


        configureWebView();
        // Appending the current time as the t parameter makes each start's URL distinct, so a
        // cache keyed on the full URL cannot serve an older copy.
        webView.loadUrl(ApiClient.getServerUrl(webView.getContext()) + "/ScaleOfficial/service/jibao/index.html?t=" + System.currentTimeMillis());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.log(TAG, "onPageFinished");
                // Any load error hides the WebView and shows the error layout; a click on
                // errorButton runs onClick, which reverses this.
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Restores the WebView panel before requesting the same page path again.
        webView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        webView.loadUrl(ApiClient.getServerUrl(webView.getContext()) + "/ScaleOfficial/service/jibao/index.html?t=");
    }
}
