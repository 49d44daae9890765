/*
 * Wraps EventBus.getDefault, so all code posts to and subscribes on the same bus.
 */
package com.dorvaza.utils;

import org.greenrobot.eventbus.EventBus;

/** The one event bus of the app, so that sticky events reach every subscriber. */
public class GlobalBus {
    private static final EventBus bus = EventBus.getDefault();

    public static EventBus getBus() {
        return bus;
    }
}
