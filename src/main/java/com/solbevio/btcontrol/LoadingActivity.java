/*
 * Shows a data sync's progress, then opens the main screen. DataSyncManager is started in onCreate
 * and reports values through a listener. Each accepted value is stored and shown as 100 minus that
 * value, so the reported number counts down to 0. A displayed 100 launches NewMainActivity and
 * finishes, and every finish resets DataSyncManager.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.helper.DataSyncManager;
import com.solbevio.btcontrol.homePage.NewMainActivity;
import com.solbevio.view.text.CustomTextView;

public class LoadingActivity extends Activity{

    private ProgressBar progressBar;
    private CustomTextView valueText;
    /**
     * Last raw value from the listener, not the displayed percentage; it is 0 before the first
     * report.
     */
    private int progress=0;

    private void updateProgress(int value){
        this.progress=value;
        // A raw 30 is shown as 70; a raw 0 shows 100 and moves on to the main screen.
        value=100-value;
        progressBar.setProgress(value);
        valueText.setText(value+"");
        if(value == 100){
            startActivity(new Intent(this, NewMainActivity.class));
            finish();
        }
    }

    @Override
    public void finish() {
        DataSyncManager.reset();
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        progressBar=(ProgressBar) findViewById(R.id.loading_progress);
        valueText=(CustomTextView)findViewById(R.id.loading_vaule);
        DataSyncManager.startSync(this);
        DataSyncManager.setProgressListener(new DataSyncManager.SyncProgressListener() {
            @Override
            public void onProgress(int value) {
                // Accepts the first report and after that only values that do not rise, so the bar
                // never moves backwards.
                if(progress==0||value<=progress) {
                    // These three values are replaced by 100, which shows as 0.
                    if(value==Integer.MIN_VALUE||value==Integer.MAX_VALUE||value==Integer.MIN_VALUE+100){
                        value=100;
                    }
                    updateProgress(value);
                }
            }
        });
    }
}
