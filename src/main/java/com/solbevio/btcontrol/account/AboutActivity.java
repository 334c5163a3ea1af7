/*
 * Shows the app version and offers two links: one to the licences screen and one to a website page
 * opened in the in-app browser.
 */
package com.solbevio.btcontrol.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.WebBrowerActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.mine.LiencesActivity;
import com.solbevio.code.engine.ApiClient;
import com.solbevio.code.util.AppUtil;
import com.solbevio.mode.Constant;
import com.solbevio.view.text.CustomTextView;

public class AboutActivity extends CommonActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();
    private CustomTextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentSubView(R.layout.activity_about, R.string.meAboutTitle);

        versionText = (CustomTextView)findViewById(R.id.versionText);
        findViewById(R.id.about_license).setOnClickListener(this);
        findViewById(R.id.about_website).setOnClickListener(this);

        try {
            // The settingVersion string is a format pattern filled with the version name. If the
            // lookup or the formatting throws, the label is left blank so the screen still opens.
            versionText.setText(String.format(getString(R.string.settingVersion), AppUtil.getVersionName(this)));
        } catch (Exception e) {
            versionText.setText("");
            e.printStackTrace();
        }
    }

    @Override
    protected void onOtherClick(View v) {
        if (v.getId() == R.id.about_license) {
            startActivity(new Intent(this, LiencesActivity.class));
        } else if (v.getId() == R.id.about_website) {
            // The browser gets a two-element String array under "webUrl": first the URL, then the
            // page title. The URL joins the current server base URL with only the path part of
            // FIND_WEBVIEW_URL, so the constant's own scheme and host are dropped.
            startActivity(new Intent(this, WebBrowerActivity.class).putExtra("webUrl", new String[]{
                    ApiClient.getServerUrl(this) + Uri.parse(Constant.FIND_WEBVIEW_URL).getPath(), getString(R.string.aboutWebsite)}));
        }
    }

}
