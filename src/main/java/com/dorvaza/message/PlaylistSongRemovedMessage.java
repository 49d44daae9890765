/*
 * Names a removed track only by title and artist, with no id, and posts itself on GlobalBus, not
 * as sticky.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;

/** A track (by title and artist) was removed from the local playlists. */
public class PlaylistSongRemovedMessage {
    public final String title, artist;

    public PlaylistSongRemovedMessage(String title, String artist) {
        this.title = title;
        this.artist = artist;
    }

    public void send() {
        GlobalBus.getBus().post(this);
    }
}
