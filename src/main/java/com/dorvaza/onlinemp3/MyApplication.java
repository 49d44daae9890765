/*
 * Initializes TokenRefreshCoordinator, NetworkMonitor and AppForegroundTracker with the
 * application, records a session start and preloads an interstitial ad, once per process before
 * any activity is created.
 */
package com.dorvaza.onlinemp3;

import android.app.Application;

import com.dorvaza.utils.AppForegroundTracker;
import com.dorvaza.utils.AppUsageStats;
import com.dorvaza.utils.InterstitialAdManager;
import com.dorvaza.utils.NetworkMonitor;
import com.dorvaza.vk.auth.TokenRefreshCoordinator;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        TokenRefreshCoordinator.init(this);
        NetworkMonitor.init(this);
        AppForegroundTracker.init(this);
        AppUsageStats.recordSessionStart(this);
        InterstitialAdManager.preload(this);
    }
}
