/*
 * Receives the results of VK playlist operations: each loaded playlist, the end of loading, a
 * removal by position, a creation, token changes and failures.
 */
package com.dorvaza.interfaces;

import com.dorvaza.data.VkPlaylist;

/** Called from OkHttp threads. */
public interface VkPlaylistsRequesterListener {
    void onNewPlaylistLoaded(VkPlaylist playlist);

    void afterSuccessfulLoading();

    void afterSuccessfulPlaylistRemoving(int position);

    void onNewToken(String token);

    void onNewPlaylistCreated(VkPlaylist playlist);

    void onRequestFailed();

    void onAuthError();
}
