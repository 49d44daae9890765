// Stand-in for the Yandex Mobile Ads InterstitialAd: show() shows nothing and reports shown, impression, dismissed.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd {
    private InterstitialAdEventListener listener;

    InterstitialAd() {
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing appears, and dismissal follows at once rather than when the user closes the ad.
     */
    public void show(Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (listener != null) listener.onAdShown();
        });
        handler.post(() -> {
            if (listener != null) listener.onAdImpression(new ImpressionData() { });
        });
        handler.post(() -> {
            if (listener != null) listener.onAdDismissed();
        });
    }
}
