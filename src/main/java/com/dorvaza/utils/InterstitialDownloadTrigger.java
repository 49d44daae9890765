/*
 * Decides after each completed download whether to try an interstitial ad. Nothing is counted
 * until the install is at least 5 days old and has 5 sessions. From then on, downloads are counted
 * in interstitial_prefs, and every sixth one tries an ad if the shared 5-minute cooldown allows
 * it.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class InterstitialDownloadTrigger {

    private static final String PREFS = "interstitial_prefs";
    private static final String KEY_UNLOCKED = "unlocked";
    private static final String KEY_COUNT_SINCE_UNLOCK = "count_since_unlock";

    private static final int MIN_SESSIONS = 5;
    private static final int MIN_DAYS = 5;
    private static final int FREQUENCY = 6;
    private static final long COOLDOWN_MS = 5L * 60 * 1000;

    private static final Object LOCK = new Object();

    private InterstitialDownloadTrigger() {}

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void onDownloadCompleted(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        Context appCtx = activity.getApplicationContext();

        long days = AppUsageStats.getDaysSinceInstall(appCtx);
        int sessions = AppUsageStats.getSessionCount(appCtx);
        if (days < MIN_DAYS || sessions < MIN_SESSIONS) return;

        int countSinceUnlock;
        synchronized (LOCK) {
            SharedPreferences p = prefs(appCtx);
            boolean wasUnlocked = p.getBoolean(KEY_UNLOCKED, false);
            // The first eligible download finds unlocked false and starts from 0, so counting
            // begins only once the thresholds are met.
            int current = wasUnlocked ? p.getInt(KEY_COUNT_SINCE_UNLOCK, 0) : 0;
            countSinceUnlock = current + 1;
            p.edit()
                    .putBoolean(KEY_UNLOCKED, true)
                    .putInt(KEY_COUNT_SINCE_UNLOCK, countSinceUnlock)
                    .apply();
        }

        // Counts 6, 12 and 18 pass. A sixth download blocked by the cooldown is not retried, so
        // the next chance comes at 12.
        if (countSinceUnlock % FREQUENCY != 0) return;
        if (!InterstitialAdManager.canShowNow(appCtx, COOLDOWN_MS)) return;

        // Showing is posted to the activity's UI thread, so this method can be called from any
        // thread.
        activity.runOnUiThread(() -> InterstitialAdManager.tryShow(activity));
    }
}
