/*
 * Shuts down an executor and blocks until it ends, skipping the shared common fork-join pool and
 * executors already terminated. It waits in one-day slices; the first interrupt escalates to
 * shutdownNow, later interrupts are swallowed, and the thread's interrupt flag is restored once
 * termination is seen.
 */
package com.dorvaza.vk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class ExecutorServiceCloser {

    public static void close(ExecutorService executorService) {
        if (executorService == ForkJoinPool.commonPool()) {
            return;
        }
        if (executorService.isTerminated()) {
            return;
        }
        executorService.shutdown();
        boolean terminated = false;
        boolean interrupted = false;
        while (!terminated) {
            try {
                terminated = executorService.awaitTermination(1, TimeUnit.DAYS);
            } catch (InterruptedException e) {
                if (!interrupted) {
                    executorService.shutdownNow();
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

}
