/*
 * Debounces delayed signals on one daemon Timer thread. Each schedule call cancels the task that
 * is still pending and queues a new one, so only the last call in a burst posts message code 256
 * to the given Handler.
 */
package com.solbevio.view.scroll.timer;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可重复触发单次的延时线程。
 */
public class DelayedMessenger {

    private Timer timer;

    private DelayTask task;
    private Handler handler;

    public DelayedMessenger(Handler handler) {
        this.handler = handler;
        timer = new Timer(true);
    }

    public void schedule(long delay) {
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            task = new DelayTask();
            timer.schedule(task, delay);
        }
    }

    class DelayTask extends TimerTask {
        @Override
        public void run() {
            // obtainMessage binds the message to handler, so sendToTarget delivers it on the
            // handler's looper thread rather than on the timer thread.
            Message msg = handler.obtainMessage(256);
            msg.sendToTarget();
        }
    }
}
