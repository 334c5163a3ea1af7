/*
 * Shows a device settings screen whose controls depend on whether a scale is bound, as
 * ProductInfoSettings.isBound() reports when the screen is created. When it is bound, the
 * bound-state layout, info button and unbind button show and the bind button hides; otherwise only
 * the bind button shows. One click handler routes each button: bind opens BoundDeviceActivity,
 * info shows DeviceInfoDialog, unbind asks for confirmation, and back closes the screen.
 * Confirming the unbind clears the bound state, stops and disconnects the ScaleEngine, flags it
 * unbound, stores an empty ScaleInfo and closes the screen.
 */
package com.solbevio.btcontrol.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.CommonActivity;
import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.bluettooth.BoundDeviceActivity;
import com.solbevio.btcontrol.dialog.TipDialog;
import com.solbevio.code.business.ProductInfoSettings;
import com.solbevio.code.engine.ScaleEngine;
import com.solbevio.code.util.ScreenUtil2;
import com.solbevio.mode.config.ScaleInfo;
import com.solbevio.view.text.CustomTextView;

public class DeviceActivity extends CommonActivity {

    private static final String TAG = DeviceActivity.class.getSimpleName();


    private DeviceActivityViews views;

    private void initViews() {
        views = new DeviceActivityViews();

        views.boundStateLayout = (LinearLayout) findViewById(R.id.device_ble_bound_state);
        // Left and top padding take the value from getDp1Width; right and bottom padding are zero.
        int dp1Width = ScreenUtil2.getDp1Width(this);
        views.boundStateLayout.setPadding(dp1Width,dp1Width, 0, 0);
        views.boundButton = (CustomTextView) findViewById(R.id.device_ble_bound_bt);
        views.infoButton = (CustomTextView) findViewById(R.id.device_ble_info_bt);
        views.unboundButton = (CustomTextView) findViewById(R.id.device_ble_unbound_bt);
        views.backButton = (ImageView) findViewById(R.id.device_back);

        views.backButton.setOnClickListener(this);
        views.boundButton.setOnClickListener(this);
        views.infoButton.setOnClickListener(this);
        views.unboundButton.setOnClickListener(this);

        // The engine is fetched here and used later by the unbind dialog, so initViews must run
        // before that dialog can be confirmed.
        engine = ScaleEngine.getInstance(this);

        // Visibility is set only here, and initViews runs only from onCreate.
        if (ProductInfoSettings.getInstance(this).isBound()) {
            views.boundStateLayout.setVisibility(View.VISIBLE);
            views.infoButton.setVisibility(View.VISIBLE);
            views.unboundButton.setVisibility(View.VISIBLE);
            views.boundButton.setVisibility(View.GONE);
        } else {
            views.boundStateLayout.setVisibility(View.GONE);
            views.infoButton.setVisibility(View.GONE);
            views.unboundButton.setVisibility(View.GONE);
            views.boundButton.setVisibility(View.VISIBLE);
        }

    }

    private TipDialog unboundDialog;
    private ScaleEngine engine;


    private void showUnboundDialog() {
        // The dialog is built on the first unbind click and reused on later ones, so its listener
        // is attached one time.
        if (unboundDialog == null) {
            unboundDialog = new TipDialog(this);
            unboundDialog.setTipText(R.string.settingDeviceUnboundTip);
            unboundDialog.setSureButton(R.string.unbound, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unboundDialog.dismiss();
                    // Bound state 0 is written before the engine is touched, and the engine is
                    // stopped and disconnected before it is flagged unbound.
                    ProductInfoSettings.getInstance(DeviceActivity.this)
                            .setBoundState(0);
                    engine.stop();
                    engine.disconnect();
                    engine.setUnbound(true);
                    // A new, empty ScaleInfo replaces the stored scale information.
                    ProductInfoSettings.getInstance(DeviceActivity.this).saveScaleInfo(new ScaleInfo());
                    unboundDialog.dismiss();
                    DeviceActivity.this.finish();
                }
            });
        }
        unboundDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the references held in views, so a click from any
        // other view does nothing.
        if (v == views.boundButton) {
            startActivity(new Intent(this, BoundDeviceActivity.class));
        } else if (v == views.infoButton) {
            new DeviceInfoDialog(this).show();
        } else if (v == views.unboundButton) {
            showUnboundDialog();
        } else if (v == views.backButton){
            finish();
        }
    }

    /**
     * Holds the views that initViews looks up, so onClick can compare against them.
     */
    private class DeviceActivityViews {
        LinearLayout boundStateLayout;

        CustomTextView boundButton;
        CustomTextView infoButton;
        CustomTextView unboundButton;

        ImageView backButton;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because findViewById searches it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
        initViews();
    }


}
