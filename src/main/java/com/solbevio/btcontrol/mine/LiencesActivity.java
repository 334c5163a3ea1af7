/*
 * Shows a page in a WebView with JavaScript enabled, loading the URL that ScreenUtil.getLicenseUrl
 * returns, under a title and layout set through setContentSubView.
 */
package com.solbevio.btcontrol.mine;

import android.os.Bundle;
import android.webkit.WebView;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.ScreenUtil;

public class LiencesActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_lience, R.string.settinglicenseAndSecarit);
        WebView webView = (WebView) findViewById(R.id.license);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(ScreenUtil.getInstance(this).getLicenseUrl());
    }
}
