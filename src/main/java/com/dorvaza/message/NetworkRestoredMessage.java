/*
 * An empty event that its own send posts on GlobalBus.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;

/** The device went from offline to online. */
public class NetworkRestoredMessage {

    public void send() {
        GlobalBus.getBus().post(this);
    }
}
