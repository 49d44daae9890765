/*
 * Runs submitted tasks on a shared pool of two daemon threads with slightly lowered priority;
 * further tasks wait in the pool's queue.
 */
package com.dorvaza.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {

    private static final ExecutorService IO_EXECUTOR = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "app-bg");
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY - 1);
        return t;
    });

    private BackgroundExecutor() {}

    public static void submit(Runnable task) {
        IO_EXECUTOR.execute(task);
    }
}
