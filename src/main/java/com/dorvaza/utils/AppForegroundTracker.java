/*
 * Tracks how many activities are resumed and which one resumed last, using activity lifecycle
 * callbacks, so other code can ask whether the app is in the foreground. init must run with the
 * Application before the answers mean anything. Later calls to init are ignored.
 */
package com.dorvaza.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    private static final Object LOCK = new Object();
    private static volatile boolean initialized = false;
    private static volatile int resumedCount = 0;
    private static volatile Activity topActivity = null;

    private AppForegroundTracker() {}

    public static void init(Application app) {
        if (app == null) return;
        synchronized (LOCK) {
            if (initialized) return;
            initialized = true;
        }
        // Registration runs outside the lock; the flag already set above keeps any second caller
        // out.
        app.registerActivityLifecycleCallbacks(new AppForegroundTracker());
    }

    public static boolean isForeground() {
        return resumedCount > 0;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override public void onActivityStarted(Activity activity) {}

    @Override public void onActivityResumed(Activity activity) {
        synchronized (LOCK) {
            resumedCount++;
            topActivity = activity;
        }
    }

    @Override public void onActivityPaused(Activity activity) {
        synchronized (LOCK) {
            // Clamped at zero so an unmatched pause cannot drive the count negative.
            if (resumedCount > 0) resumedCount--;
            // Cleared only if the pausing activity is the one recorded, so a pause arriving after
            // another activity resumed keeps the newer one.
            if (topActivity == activity) topActivity = null;
        }
    }

    @Override public void onActivityStopped(Activity activity) {}

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override public void onActivityDestroyed(Activity activity) {}
}
