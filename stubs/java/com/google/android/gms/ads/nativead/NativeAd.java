// Stand-in for the Google Mobile Ads NativeAd (a type only).
package com.google.android.gms.ads.nativead;

/**
 * No getters here; the library's NativeAd exposes headline, body, icon and more.
 */
public abstract class NativeAd {
}
