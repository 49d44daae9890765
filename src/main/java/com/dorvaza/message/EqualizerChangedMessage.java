/*
 * Posts itself on GlobalBus as a plain event, with no data.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;

/** The player's play, pause or buffering state changed; rows redraw their equalizer. */
public class EqualizerChangedMessage {

    public void send() {
        GlobalBus.getBus().post(this);
    }
}
