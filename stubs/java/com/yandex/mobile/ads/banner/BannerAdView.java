// Stand-in for the Yandex Mobile Ads BannerAdView: an empty frame that loads no ad.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;

public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(BannerAdSize adSize) {
    }

    /**
     * Loads and shows nothing here; the real loadAd fetches a banner.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
