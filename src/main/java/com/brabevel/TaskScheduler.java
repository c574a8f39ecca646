/*
 * Runs tasks after a delay given in seconds on a shared pool of six scheduler threads.
 */
package com.brabevel;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    public static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(6);

    public static void schedule(Runnable task, long delay) {
        executor.schedule(task, delay, TimeUnit.SECONDS);
    }
}
