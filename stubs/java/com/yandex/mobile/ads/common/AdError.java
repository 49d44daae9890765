// Stand-in for the Yandex Mobile Ads AdError (a parameter type only).
package com.yandex.mobile.ads.common;

/**
 * Empty here; the library's AdError carries a description.
 */
public final class AdError {
}
