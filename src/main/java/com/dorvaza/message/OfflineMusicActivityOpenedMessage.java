/*
 * An empty event; send posts it on GlobalBus, not as sticky.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;

/** The offline music screen was opened. */
public class OfflineMusicActivityOpenedMessage {

    public void send() {
        GlobalBus.getBus().post(this);
    }
}
