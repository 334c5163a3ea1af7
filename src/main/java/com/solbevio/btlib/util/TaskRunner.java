/*
 * All tasks share one cached pool for the process: it makes threads as needed and reuses idle
 * ones, and tasks run in no set order.
 */
package com.solbevio.btlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread.
 */
public class TaskRunner {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void run(Runnable task) {
        executor.execute(task);
    }
}
