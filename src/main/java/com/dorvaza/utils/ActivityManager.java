/*
 * Keeps a static set of activity kinds that are open and not yet reported closed, and sends an
 * AppClosedMessage when that set runs empty. Openings go through startActivity, which records the
 * kind before launching the intent. Closings must be reported through notifyActivityClosed.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.content.Intent;

import com.dorvaza.message.AppClosedMessage;
import com.dorvaza.message.OfflineMusicActivityOpenedMessage;

import java.util.HashSet;

public class ActivityManager {

    /**
     * Null until the first opening and set back to null after the closed message, so the next
     * opening starts a fresh set.
     */
    private static HashSet<ActivityType> workingActivities;

    private static void notifyActivityOpened(ActivityType activityType) {
        if (workingActivities == null) workingActivities = new HashSet<>();
        workingActivities.add(activityType);

        if (activityType == ActivityType.OfflineMusic)
            new OfflineMusicActivityOpenedMessage().send();
    }

    public static void startActivity(Context context, ActivityType activityToStart, Intent intent) {
        notifyActivityOpened(activityToStart);
        context.startActivity(intent);
    }

    public static void notifyActivityClosed(ActivityType activityType) {
        if (workingActivities != null) workingActivities.remove(activityType);

        // A close reported before any opening also sends the closed message. Because this is a
        // set, two open screens of one kind count once, and closing either removes the kind.
        if (workingActivities == null || workingActivities.isEmpty()) {
            new AppClosedMessage().send();
            workingActivities = null;
        }
    }

}
