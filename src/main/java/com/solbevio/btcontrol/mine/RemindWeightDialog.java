/*
 * Shows the reminder prompt that the alarm notification opens; its OK button stops MusicService
 * and closes the prompt.
 */
package com.solbevio.btcontrol.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.app.R;
import com.solbevio.btcontrol.service.MusicService;

public class RemindWeightDialog extends Activity implements View.OnClickListener {

    private RemindWeightDialogViews views;

    class RemindWeightDialogViews {

        TextView okButton;

    }

    private void initViews() {

        views = new RemindWeightDialogViews();
        views.okButton = (TextView) findViewById(R.id.items_dialog_ok);

        views.okButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_remind_weight_dialog);
        initViews();
    }

    @Override
    public void onClick(View v) {
        if (v == views.okButton) {
            Intent intent = new Intent();
            // The intent names the same package and class that AlarmReceiver starts, so
            // stopService reaches the music service; stopping a service that is not running has no
            // effect.
            intent.setClassName(getPackageName(),
                    MusicService.class.getName());
            stopService(intent);
            finish();
        }
    }
}
