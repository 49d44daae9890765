// Stand-in for Fetch's com.tonyodev.fetch2.NetworkType.
package com.tonyodev.fetch2;

/**
 * Only ALL here; the library also has WIFI_ONLY and others.
 */
public enum NetworkType {
    ALL
}
