/*
 * Callbacks for a list of playlists: a tapped position, and emptiness.
 */
package com.dorvaza.interfaces;

public interface ClickListenerPlayList {
    void onClick(int position);

    /** The list has become empty. */
    void onItemZero();
}
