/*
 * Counts down the label of a verification button on a Timer thread. Each remaining second is
 * posted to a Handler that writes "Ns" and, at the end, restores the prompt text and makes the
 * view clickable again. The timer is static, so each new instance replaces it for all instances.
 * Nothing here disables the view; setVerifyClickable does that.
 */
package com.solbevio.code.business;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.solbevio.code.R;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCountdown {
    private static Timer timer;
    private Activity activity;
    private TextView textView;

    public VerifyCountdown(Activity activity, TextView textView) {
        super();
        this.activity = activity;
        this.textView = textView;
        timer = new Timer();
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case 0:
                    textView.setText(msg.arg1 + "s");
                    break;
                case 1:
                    textView.setText(R.string.registerGetVerification);
                    textView.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    public void startCountdown() {
        // The whole countdown runs inside one run() call, starting after 100 ms. An interrupt
        // skips that second's decrement and the loop goes on. Message 1 is sent when the count
        // reaches 0 or when the activity starts finishing, whichever comes first.
        timer.schedule(new TimerTask() {
            // The values sent run from 179 down to 0, one per second.
            int count = 180;

            @Override
            public void run() {
                while (count > 0 && !activity.isFinishing()) {
                    try {
                        Thread.sleep(1000);
                        --count;
                        Message message = new Message();
                        message.what = 0;
                        message.arg1 = count;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(1);
            }
        }, 100);
    }

    public void setHintText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setVerifyClickable(boolean clickable) {
        if (textView != null) {
            textView.setClickable(clickable);
        }
    }
}
