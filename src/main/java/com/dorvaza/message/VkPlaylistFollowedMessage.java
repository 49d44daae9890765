/*
 * An empty event posted sticky on GlobalBus, so later subscribers can still receive it.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;

/** A VK playlist was followed; sticky so that the playlists screen reloads when it next shows. */
public class VkPlaylistFollowedMessage {

    public void sendSticky() {
        GlobalBus.getBus().postSticky(this);
    }
}
