package com.dorvaza.utils;

import com.dorvaza.data.Song;

/**
 * Song paired with the date it was added.
 */
public class SongWithAddedDate {
    public Song song;
    public long addedDate;

    /**
     * Both fields are public and not final, so holders may reassign them.
     */
    public SongWithAddedDate(Song song, long addedDate) {
        this.song = song;
        this.addedDate = addedDate;
    }
}
