/*
 * Asks the user to install an app update described by a JsonAppUpdateInfo passed in the intent
 * under "JsonAppUpdateInfo". That info decides between a single mandatory button and an optional
 * cancel/confirm pair, and fills the tip text with the version and upgrade time. Confirming either
 * way starts UpdateServer with the same info. A mandatory update cannot be dismissed, since back
 * exits the whole app. A later intent to the running activity replaces the info and redraws the
 * screen.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.service.UpdateServer;
import com.solbevio.code.util.AppManager;
import com.solbevio.mode.config.JsonAppUpdateInfo;
import com.solbevio.view.text.CustomTextView;

/**
 * 强制升级
 */
public class MandatoryUpgradeActivity extends Activity implements View.OnClickListener {

    private UpgradeViews views;

    private JsonAppUpdateInfo updateInfo;

    /**
     * Holder for the views looked up once in initViews; the click handler compares clicked views
     * against these references.
     */
    private class UpgradeViews {
        CustomTextView tipText,
                cancelButton, sureButton, mandatoryButton;
        LinearLayout usuallyLayout;
    }

    private void initViews() {
        views = new UpgradeViews();
        views.tipText = (CustomTextView) findViewById(R.id.upgrade_tip);
        views.cancelButton = (CustomTextView) findViewById(R.id.upgrade_cancle);
        views.sureButton = (CustomTextView) findViewById(R.id.upgrade_sure);
        views.mandatoryButton = (CustomTextView) findViewById(R.id.upgrade_mandatory);
        views.usuallyLayout = (LinearLayout) findViewById(R.id.upgrade_usually);
        views.cancelButton.setOnClickListener(this);
        views.sureButton.setOnClickListener(this);
        views.mandatoryButton.setOnClickListener(this);
        bindUpgradeInfo();
    }

    /**
     * With no info nothing is changed, leaving the layout's default visibility and text.
     */
    private void bindUpgradeInfo(){
        if (updateInfo != null) {
            if (isMandatory()) {
                views.mandatoryButton.setVisibility(View.VISIBLE);
                views.usuallyLayout.setVisibility(View.GONE);
            } else {
                views.mandatoryButton.setVisibility(View.GONE);
                views.usuallyLayout.setVisibility(View.VISIBLE);
            }
            views.tipText.setText(getString(R.string.settingAppUpdateTestHas) +
                    updateInfo.getVersion() + "\n" + getString(R.string.settingAppUpdateTime) + updateInfo.getUpgrade_time());
        }
    }

    private boolean isMandatory() {
        // Only the exact string "y" makes an update mandatory; a null info counts as optional.
        return updateInfo != null && updateInfo.getRequired().equals("y");
    }

    private void startUpdateService() {
        Intent intent = new Intent(this, UpdateServer.class);
        intent.putExtra("titleId", R.string.app_name);
        intent.putExtra("JsonAppUpdateInfo", updateInfo);
        startService(intent);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.upgrade_alpha_out);
    }

    @Override
    public void onClick(View v) {
        if (v == views.sureButton) {
            startUpdateService();
            finish();
        } else if (v == views.cancelButton) {
            finish();
        } else if (v == views.mandatoryButton) {
            startUpdateService();
            // The screen stays open during a mandatory upgrade, so the button is relabelled and
            // made unclickable to keep the service from being started again.
            views.mandatoryButton.setText(R.string.handlerUpgrading);
            views.mandatoryButton.setClickable(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandatory_upgrade);
        updateInfo = (JsonAppUpdateInfo) getIntent().getSerializableExtra("JsonAppUpdateInfo");
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key closes an optional prompt but exits the app for a mandatory one; super
            // still runs afterwards in both cases.
            if (isMandatory()) {
                AppManager.getInstance().exitApp(this);
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateInfo = (JsonAppUpdateInfo) intent.getSerializableExtra("JsonAppUpdateInfo");
        bindUpgradeInfo();
    }
}
