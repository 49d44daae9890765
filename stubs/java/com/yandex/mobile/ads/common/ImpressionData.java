// Stand-in for the Yandex Mobile Ads ImpressionData (a parameter type only).
package com.yandex.mobile.ads.common;

/**
 * Empty here; the library's ImpressionData exposes the raw impression data.
 */
public interface ImpressionData {
}
