/*
 * Keeps a running count of track starts in private shared preferences. On every tenth start it
 * shows an interstitial, but only if the app is in the foreground, the ad manager's cooldown
 * allows it, and a live top activity exists, and it posts the show call to that activity's UI
 * thread.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts track starts and shows an interstitial every {@link #FREQUENCY} starts.
 */
public final class PlaybackInterstitialTrigger {

    private static final int FREQUENCY = 10;
    /**
     * Five minutes, 5 * 60 * 1000 = 300000 ms, passed to the ad manager's cooldown check.
     */
    private static final long COOLDOWN_MS = 5 * 60 * 1000L;
    private static final String PREFS = "playback_interstitial_prefs";
    private static final String KEY_COUNT = "track_play_count";

    private static final Object LOCK = new Object();

    private PlaybackInterstitialTrigger() {
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Call when a track starts playing.
     */
    public static void onTrackStarted(Context ctx) {
        if (ctx == null)
            return;
        int count;
        // Makes the read-increment-write atomic within the process, so two concurrent starts
        // cannot read the same count.
        synchronized (LOCK) {
            SharedPreferences p = prefs(ctx);
            count = p.getInt(KEY_COUNT, 0) + 1;
            p.edit().putInt(KEY_COUNT, count).apply();
        }
        if (count % FREQUENCY != 0)
            return;

        if (!AppForegroundTracker.isForeground())
            return;
        if (!InterstitialAdManager.canShowNow(ctx, COOLDOWN_MS))
            return;

        Activity top = AppForegroundTracker.getTopActivity();
        if (top == null || top.isFinishing() || top.isDestroyed())
            return;
        top.runOnUiThread(() -> InterstitialAdManager.tryShow(top));
    }
}
