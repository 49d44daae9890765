/*
 * An empty, non-sticky event that send posts on GlobalBus.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;

/** The play queue (Constant.arrayList_play) was replaced or changed. */
public class PlaylistChangedMessage {

    public void send() {
        GlobalBus.getBus().post(this);
    }
}
