// Stand-in for the Yandex Mobile Ads AdRequestConfiguration and its Builder.
package com.yandex.mobile.ads.common;

public final class AdRequestConfiguration {

    private AdRequestConfiguration() {
    }

    public static final class Builder {
        /**
         * The ad unit id is dropped here.
         */
        public Builder(String adUnitId) {
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration();
        }
    }
}
