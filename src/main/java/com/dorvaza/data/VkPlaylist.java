/*
 * A VK playlist that fills the id, title and cover-url fields Playlist declares, just as
 * OfflinePlaylist does.
 */
package com.dorvaza.data;

import java.util.List;

/** A playlist of the user's VK audio; photoUrls is empty or holds the seven cover sizes. */
public class VkPlaylist extends Playlist {

    public VkPlaylist(String id, String title, List<String> photoUrls) {
        this.id = id;
        this.title = title;
        this.photoUrls = photoUrls;
    }
}
