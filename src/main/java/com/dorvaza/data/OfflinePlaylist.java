/*
 * A playlist kept in the local database, built from its id, title and cover urls.
 */
package com.dorvaza.data;

import java.util.List;

/** A local playlist; id is its DB id and photoUrls the covers of its first songs. */
public class OfflinePlaylist extends Playlist {

    public OfflinePlaylist(String id, String title, List<String> photoUrls) {
        this.id = id;
        this.title = title;
        this.photoUrls = photoUrls;
    }
}
