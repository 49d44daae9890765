/*
 * Process-wide count of consecutive auth failures. It is atomic, so any thread can record a
 * failure or a success.
 */
package com.dorvaza.vk.auth;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts auth failures (a failed token refresh, error 5) in a row. A single one may be a passing
 * fault and is reported as an ordinary failure; from the second one in a row on it is surfaced as
 * an auth error. Any answer without an error resets the count.
 */
public final class VkAuthErrorGate {
    private static final int SURFACE_AFTER = 2;
    private static final AtomicInteger errorsInRow = new AtomicInteger();

    private VkAuthErrorGate() {
    }

    public static boolean recordErrorAndShouldSurface() {
        // Example: the first failure gives 1 and false. The second gives 2 and true, and every
        // later one stays true until recordSuccess sets the count back to 0.
        return errorsInRow.incrementAndGet() >= SURFACE_AFTER;
    }

    public static void recordSuccess() {
        errorsInRow.set(0);
    }
}
