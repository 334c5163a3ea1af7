/*
 * Shows the server's help page "/help/question.html" in a WebView, swaps it for an error layout
 * when loading fails, and reloads it when the error button is tapped. Back presses and the title
 * bar's back action both step back through the WebView's page history first, and they leave the
 * screen only when there is no earlier page. configureWebView runs before the first load, so
 * JavaScript, DOM storage, database storage and the cache under the files directory apply to it.
 */
package com.solbevio.btcontrol.feedback;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.LogUtil;

public class FAQActivity extends CommonActivity
{

    private WebView webView;
    public static final String TAG = FAQActivity.class.getSimpleName();
    LinearLayout errorLayout;
    TextView errorButton;

    @Override
    public void onNavigateBack()
    {
        // Both back paths follow this rule, so a help page reached through a link goes back to the
        // previous page instead of closing the screen.
        if (webView.canGoBack())
        {
            webView.goBack();
        } else
        {
            super.onNavigateBack();
        }
    }

    @Override
    public void onBackPressed()
    {
        if (webView.canGoBack())
        {
            webView.goBack();
        } else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The content goes inside the shared frame from CommonActivity, with a pink title bar that
        // shows the common-questions title.
        setContentSubView(R.layout.activity_faq, getResources().getColor(R.color.pink), getString(R.string.feedbackCommon));

        initViews();

    }

    private void initViews()
    {
        webView = (WebView) findViewById(R.id.webView);
        errorLayout= (LinearLayout) findViewById(R.id.errorLayout);
        errorButton= (TextView) findViewById(R.id.errorBto);
        // The activity itself is the listener, and the click reaches onOtherClick, which this
        // class overrides.
        errorButton.setOnClickListener(this);
        configureWebView();

        // The URL is built from the server base on every load, so the retry in onOtherClick uses
        // the same address.
        webView.loadUrl(ApiClient.getServerUrl(this) + "/help/question.html");

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                LogUtil.log(TAG,"onPageFinished");
                // Hiding the WebView and showing errorLayout reveals the retry button wired in
                // initViews.
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void configureWebView()
    {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The cache lives in the app's private files directory, e.g. ".../files/webcache".
        String cacheDirPath = getFilesDir().getAbsolutePath()
                + "/webcache";
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
    }

    @Override
    protected void onOtherClick(View v) {
        // Undoes the swap made in onReceivedError before reloading, so a second failure hides the
        // WebView again.
        if (v==errorButton) {
            webView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            webView.loadUrl(ApiClient.getServerUrl(this) + "/help/question.html");
        }
    }
}
