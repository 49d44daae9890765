package com.dorvaza.data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable; fields are package-private and left for code in com.dorvaza.data to set.
 */
public abstract class Playlist implements Serializable {
    String id, title;
    List<String> photoUrls;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }
}
