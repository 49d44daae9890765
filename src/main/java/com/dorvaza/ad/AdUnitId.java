/*
 * Holds ad unit identifier strings as constants, one per placement; the interstitial loader builds
 * its request from Interstitial.
 */
package com.dorvaza.ad;

public class AdUnitId {
    public static final String Interstitial = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static final String OfflineSectionBanner = "YOUR_OFFLINE_SECTION_BANNER_AD_UNIT_ID";
    public static final String VkSectionBanner = "YOUR_VK_SECTION_BANNER_AD_UNIT_ID";
    public static final String AppOpen = "YOUR_APP_OPEN_AD_UNIT_ID";
}
