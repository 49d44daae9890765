/*
 * Callbacks from a list of playlist songs, adding removal, file deletion, permission checks,
 * downloads and search to item clicks.
 */
package com.dorvaza.interfaces;

public interface PlaylistSongsListener extends ClickListenerPlayList {
    void onRemoveClick();

    /** Deleting the file at index threw ex; requestR / requestQ are the request codes to use. */
    void onDelete(int index, Exception ex, int requestR, int requestQ);

    boolean checkPermissions();

    void onSongDownloaded();

    void onSearch(String query);
}
