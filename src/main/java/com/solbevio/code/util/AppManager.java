/*
 * Keeps a process-wide stack of live activities that activities add and remove themselves from, so
 * any code can finish one screen, all screens of a class, or every screen. The same stack answers
 * whether the app is running: an empty stack means not running, and otherwise the platform's
 * process list tells foreground from background. None of these methods is synchronized, so they
 * expect to be called from the main thread.
 */
package com.solbevio.code.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.solbevio.btcontrol.homePage.NewMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the live activities, so screens can be closed from elsewhere.
 */
public class AppManager {

    /** The app's process runs an activity in the foreground. */
    public static final int APP_FOREGROUND = 1001;
    /** Activities are alive but none is in the foreground. */
    public static final int APP_BACKGROUND = 1002;
    /** No activity is alive. */
    public static final int APP_NOT_RUNNING = 1003;

    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // A second add of the same activity is ignored, so each activity is held once and one
        // remove takes it out.
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    public void finishActivity(Class<?> cls) {
        // The loop runs over a copy because finishActivity removes from the stack, which would
        // otherwise break the iteration.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
        // The stack is cleared here rather than relying on the activities to remove themselves
        // when they are destroyed.
        activityStack.clear();
    }

    public void exitApp(Activity activity) {
        finishAllActivity();
        // Finishes the given activity as well, even when it was never added to the stack.
        activity.finish();
    }

    /**
     * APP_FOREGROUND, APP_BACKGROUND or APP_NOT_RUNNING.
     */
    public static int getAppType(Context context) {
        // The platform is not asked at all when no activity has been added.
        if (getInstance().activityStack.isEmpty()) {
            return APP_NOT_RUNNING;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts as foreground; a visible but lower
                    // importance gives APP_BACKGROUND.
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            ? APP_FOREGROUND : APP_BACKGROUND;
                }
            }
        }
        // This is also the result when the process list is unavailable or does not contain this
        // process.
        return APP_BACKGROUND;
    }

    /**
     * Whether the main screen is among the live activities.
     */
    public static boolean hasMainActivity(Context context) {
        for (Activity activity : getInstance().activityStack) {
            // Activities that are already finishing are skipped, so one that is closing does not
            // count as present.
            if (activity instanceof NewMainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
