// Stand-in for the Yandex Mobile Ads AdRequestError (a parameter type only).
package com.yandex.mobile.ads.common;

/**
 * Empty here; the library's version carries an error code and a description.
 */
public final class AdRequestError {
}
