/*
 * Receives the songs from a VK playlist request, along with its total count, token refreshes and
 * failures.
 */
package com.dorvaza.interfaces;

import com.dorvaza.data.Song;

import java.util.ArrayList;

/** Called from OkHttp threads. */
public interface VkPlaylistRequesterListener {
    void onSuccess(ArrayList<Song> songs);

    void onNewToken(String token);

    void onNewTotalSongCount(int totalSongCount);

    void onAuthError();

    void onRequestFailed();
}
