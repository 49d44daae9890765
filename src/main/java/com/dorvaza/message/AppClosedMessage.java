/*
 * Posts itself on the app-wide event bus; it carries no data.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;

/** Sent when the last open screen of the app has closed. */
public class AppClosedMessage {

    public void send() {
        GlobalBus.getBus().post(this);
    }
}
