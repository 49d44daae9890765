/*
 * Loads and shows one Yandex interstitial ad per instance, gating every show behind a cooldown
 * that is shared across instances through a static timestamp mirrored in SharedPreferences.
 * Callers call load, optionally asking for an immediate show, and later call show. The load
 * listener stores the ad and attaches event callbacks that record the impression time and reload
 * after dismissal. Before each show a pending flag is persisted. If that show neither records an
 * impression nor reports a failure, the next attempt skips the cooldown. A failed load or a
 * dismissal calls clear, so the next load sends a fresh request.
 */
package com.dorvaza.ad;

import android.app.Activity;
import android.content.Context;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;

public class MyInterstitialAd {

    private static final String PREFS = "interstitial_global_cooldown";
    private static final String KEY_LAST_SHOWN_AT = "last_shown_at";
    private static final String KEY_PENDING = "pending_interstitial";

    /**
     * A value of -1 means preferences have not been read yet, and volatile makes writes from
     * callbacks visible to other threads.
     */
    private static volatile long lastAdShownAt = -1;

    private static long getLastShownAt(Context ctx) {
        // The timestamp is read lazily, once. With a null context and nothing cached, the method
        // returns 0, which canShowNow treats as never shown.
        if (lastAdShownAt < 0 && ctx != null) {
            lastAdShownAt = ctx.getApplicationContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getLong(KEY_LAST_SHOWN_AT, 0L);
        }
        return lastAdShownAt >= 0 ? lastAdShownAt : 0L;
    }

    private static void setLastShownAt(Context ctx, long ts) {
        // The cache is updated first, and apply persists the value asynchronously.
        lastAdShownAt = ts;
        if (ctx != null) {
            ctx.getApplicationContext()
                    .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .edit().putLong(KEY_LAST_SHOWN_AT, ts).apply();
        }
    }

    public static boolean hasPendingDebt(Context ctx) {
        if (ctx == null) return false;
        return ctx.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(KEY_PENDING, false);
    }

    private static void setPendingDebt(Context ctx, boolean pending) {
        if (ctx == null) return;
        ctx.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_PENDING, pending).apply();
    }

    public static boolean canShowNow(Context ctx, long cooldownMillis) {
        long last = getLastShownAt(ctx);
        // Example: with last 240000 ms ago and a 300000 ms cooldown, 240000 < 300000 gives false.
        // A last value of 0 always passes.
        return last <= 0 || (System.currentTimeMillis() - last) >= cooldownMillis;
    }

    /**
     * This is 300000 ms, which is five minutes.
     */
    public static final long GLOBAL_COOLDOWN_MS = 5 * 60 * 1000L;

    // A show that started but never reached an impression may be retried regardless of the cooldown.
    private static boolean mayShow(Context ctx) {
        return hasPendingDebt(ctx) || canShowNow(ctx, GLOBAL_COOLDOWN_MS);
    }


    private InterstitialAdLoader interstitialAdLoader;
    private InterstitialAd mInterstitialAd;
    private boolean isShowOnLoad = false;

    public void load(final Context context) {
        load(context, false);
    }

    public void load(final Context context, boolean isShowOnLoad) {
        this.isShowOnLoad = isShowOnLoad;
        // While a loader exists, even after its ad has loaded, load only updates isShowOnLoad and
        // sends no new request until clear runs.
        if (interstitialAdLoader != null) {
            return;
        }
        interstitialAdLoader = new InterstitialAdLoader(context);
        interstitialAdLoader.setAdLoadListener(new InterstitialAdLoadListener() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                mInterstitialAd.setAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdFailedToShow(AdError adError) {
                        // Dropping the flag here puts the next show back under the cooldown.
                        setPendingDebt(context, false);
                    }

                    @Override
                    public void onAdDismissed() {
                        clear();
                        // This reloads without show-on-load, because load(context) passes false.
                        load(context);
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdImpression(ImpressionData impressionData) {
                        // The cooldown counts from the impression, not from the show call.
                        setLastShownAt(context, System.currentTimeMillis());
                        setPendingDebt(context, false);
                    }
                });
                if (MyInterstitialAd.this.isShowOnLoad) {
                    // A non-Activity context leaves isShowOnLoad set. Otherwise the flag is reset
                    // whether or not the cooldown allowed the show.
                    if (context instanceof Activity) {
                        if (mayShow(context)) {
                            setPendingDebt(context, true);
                            mInterstitialAd.show((Activity) context);
                        }
                        MyInterstitialAd.this.isShowOnLoad = false;
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {
                // Dropping the loader lets the next load() make a new request.
                clear();
            }
        });

        final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration.Builder(AdUnitId.Interstitial).build();
        interstitialAdLoader.loadAd(adRequestConfiguration);
    }

    public void clear() {
        if (mInterstitialAd != null) {
            // Listeners are detached so a dropped ad or loader cannot call back into this
            // instance.
            mInterstitialAd.setAdEventListener(null);
        }
        mInterstitialAd = null;

        if (interstitialAdLoader != null) {
            interstitialAdLoader.setAdLoadListener(null);
        }
        interstitialAdLoader = null;
    }

    public void show(final Activity activity) {
        // Show does nothing until an ad has loaded, and it keeps the ad, so it can be shown again
        // until dismissal clears it.
        if (mInterstitialAd != null && mayShow(activity)) {
            setPendingDebt(activity, true);
            mInterstitialAd.show(activity);
        }
    }
}
