/*
 * Activity kinds that ActivityManager tracks by set membership, so each kind counts at most once.
 */
package com.dorvaza.utils;

public enum ActivityType {
    Main,
    Playlist,
    Login,
    About,
    Equalizer,
    ForgotPassword,
    OfflineMusic,
    OfflineSongs,
    Report,
    Settings,
    Splash,
    WebView,
    LoginVk,
    LoginVerifyMethod,
    LoginCode,
    LoginPassword,
    Snippets,
    AudioCatalog
}
