/*
 * Taps on a VK playlist tile and on its popup menu.
 */
package com.dorvaza.interfaces;

public interface VkPlaylistsListener {
    void onPlaylistClick(int position);

    void onPlaylistPopupMenuClick(String playlistId, int position);
}
