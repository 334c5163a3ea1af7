/*
 * Posts a message with code 0x100 to the given Handler once after a delay, using a daemon Timer
 * thread; each scheduleTask call cancels the still-pending task first, so only the latest schedule
 * is left waiting.
 */
package com.solbevio.code.business;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 封装定时器的延迟发送任务工具类
 */

public class DelayedMessenger {
    private Timer timer;
    private Handler handler;
    private MessageTask task;

    public DelayedMessenger(Handler handler) {
        this.handler = handler;
        timer = new Timer(true);
    }

    public void scheduleTask(long delay) {
        if (timer != null) {
            if (task != null) {
                task.cancel();
            }
            task = new MessageTask();
            timer.schedule(task, delay);
        }
    }

    class MessageTask extends TimerTask{

        @Override
        public void run() {
            handler.obtainMessage(0x100).sendToTarget();
        }
    }
}
