package com.solbevio.btcontrol.account;

import android.os.Bundle;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.code.util.AppUtil;
import com.solbevio.view.text.CustomTextView;

/**
 * Shows the app version on a titled sub-page.
 */
public class AboutActivity extends CommonActivity {

    private static final String TAG = AboutActivity.class.getSimpleName();
    private CustomTextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentSubView(R.layout.activity_about, R.string.meAboutTitle);

        versionText = (CustomTextView)findViewById(R.id.versionText);

        // Any failure while reading or formatting the version leaves the field empty instead of
        // crashing the screen.
        try {
            versionText.setText(String.format(getString(R.string.settingVersion), AppUtil.getVersionName(this)));
        } catch (Exception e) {
            versionText.setText("");
            e.printStackTrace();
        }
    }

}
