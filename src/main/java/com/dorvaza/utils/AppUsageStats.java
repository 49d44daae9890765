/*
 * Keeps usage counters in usage_prefs: install time, session count and download count, with days
 * since install derived from them. recordSessionStart is meant to run once per session. On its
 * first run it seeds install time and sessions from review_prefs, so earlier counts carry over.
 * InAppReviewHelper and InterstitialDownloadTrigger read these values to gate the review prompt
 * and ads.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppUsageStats {

    private static final String PREFS = "usage_prefs";
    private static final String LEGACY_PREFS = "review_prefs";

    private static final String KEY_INSTALL_TIME = "install_time";
    private static final String KEY_SESSION_COUNT = "session_count";
    private static final String KEY_DOWNLOAD_COUNT = "download_count";

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final Object DOWNLOAD_LOCK = new Object();

    private AppUsageStats() {}

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void recordSessionStart(Context ctx) {
        SharedPreferences p = prefs(ctx);
        SharedPreferences.Editor e = p.edit();

        // Current count; the migration below can only raise it, never lower it.
        int sessionBase = p.getInt(KEY_SESSION_COUNT, 0);
        // First run with these prefs: carry over install time and sessions from the older prefs file
        if (!p.contains(KEY_INSTALL_TIME)) {
            SharedPreferences legacy = ctx.getApplicationContext()
                    .getSharedPreferences(LEGACY_PREFS, Context.MODE_PRIVATE);
            long migratedInstall = legacy.getLong(KEY_INSTALL_TIME, 0L);
            // Keeps the legacy install time if it is positive, otherwise uses the current time.
            e.putLong(KEY_INSTALL_TIME, migratedInstall > 0 ? migratedInstall : System.currentTimeMillis());
            int migratedSessions = legacy.getInt(KEY_SESSION_COUNT, 0);
            // Takes the larger count: 0 here and 7 in the legacy file gives a base of 7, which is
            // stored as 8.
            if (migratedSessions > sessionBase) sessionBase = migratedSessions;
        }

        e.putInt(KEY_SESSION_COUNT, sessionBase + 1);
        e.apply();
    }

    public static int recordDownload(Context ctx) {
        // The lock makes read, increment and write one step within the process, so two concurrent
        // downloads get distinct counts such as 4 and 5.
        synchronized (DOWNLOAD_LOCK) {
            SharedPreferences p = prefs(ctx);
            int newCount = p.getInt(KEY_DOWNLOAD_COUNT, 0) + 1;
            p.edit().putInt(KEY_DOWNLOAD_COUNT, newCount).apply();
            return newCount;
        }
    }

    public static long getInstallTime(Context ctx) {
        return prefs(ctx).getLong(KEY_INSTALL_TIME, 0L);
    }

    public static int getSessionCount(Context ctx) {
        return prefs(ctx).getInt(KEY_SESSION_COUNT, 0);
    }

    public static int getDownloadCount(Context ctx) {
        return prefs(ctx).getInt(KEY_DOWNLOAD_COUNT, 0);
    }

    public static long getDaysSinceInstall(Context ctx) {
        long installTime = getInstallTime(ctx);
        // Zero when no install time was recorded, that is, before the first recordSessionStart.
        if (installTime <= 0) return 0L;
        // Integer division rounds down: 47 hours after install gives 1 day.
        return (System.currentTimeMillis() - installTime) / DAY_MS;
    }
}
