// Stand-in for the Yandex Mobile Ads AdRequest and its Builder.
package com.yandex.mobile.ads.common;

public final class AdRequest {

    private AdRequest() {
    }

    /**
     * The builder offers no targeting setters here, unlike the library's.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
