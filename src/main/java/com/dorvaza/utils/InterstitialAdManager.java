/*
 * Routes preloading, app-open loading and showing through one process-wide MyInterstitialAd
 * instance. The review grace check is the negation of that ad's canShowNow with a 30-second
 * window.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.content.Context;

import com.dorvaza.ad.MyInterstitialAd;

public final class InterstitialAdManager {

    private static final long REVIEW_GRACE_MS = 30_000L;

    private static final MyInterstitialAd ad = new MyInterstitialAd();

    private InterstitialAdManager() {}

    public static void preload(Context ctx) {
        if (ctx == null) return;
        ad.load(ctx.getApplicationContext());
    }

    public static void loadAppOpen(Activity activity, boolean showWhenLoaded) {
        if (activity == null) return;
        ad.load(activity, showWhenLoaded);
    }

    public static boolean canShowNow(Context ctx, long cooldownMs) {
        return MyInterstitialAd.canShowNow(ctx, cooldownMs);
    }

    public static boolean tryShow(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return false;
        ad.show(activity);
        // Returns true once show has been called, whatever show then does.
        return true;
    }

    public static boolean isWithinReviewGracePeriod(Context ctx) {
        return !MyInterstitialAd.canShowNow(ctx, REVIEW_GRACE_MS);
    }
}
