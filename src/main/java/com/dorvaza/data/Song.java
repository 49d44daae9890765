/*
 * Holds one track's identity, text, source and cover, with a duration in seconds, and maps its
 * source to a local file name. Only url and imageBig can change after construction; the
 * constructor fixes the rest.
 */
package com.dorvaza.data;

import android.os.Environment;

import java.io.Serializable;

/**
 * One playable track of the play queue and of the local playlists. Posted as a sticky event for
 * the track that is playing.
 */
public class Song implements Serializable {
    /**
     * Fixed so that a Song written by Java serialization reads back as long as its fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;

    private final String id, artist, title;
    private String url, imageBig;
    private final boolean isLicensed;
    private final int duration;
    /**
     * Both are zero until setVkIds is called.
     */
    private long vkId, vkOwnerId;

    /**
     * Arguments 6 to 11 are passed as "", "", "0", "0", "0", false by every caller and are not
     * kept: nothing reads them.
     */
    public Song(String id, String artist, String url, String imageBig, String title,
                String text1, String text2, String count1, String count2, String count3,
                boolean flag, boolean isLicensed, int duration) {
        this.id = id;
        this.artist = artist;
        this.url = url;
        this.imageBig = imageBig;
        this.title = title;
        this.isLicensed = isLicensed;
        this.duration = duration;
    }

    public String getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageBig() {
        return imageBig;
    }

    public void setImageBig(String imageBig) {
        this.imageBig = imageBig;
    }

    public boolean getIsLicensed() {
        return isLicensed;
    }

    /** In seconds. */
    public int getDuration() {
        return duration;
    }

    /** VK audio id and owner id of the track this song was made from. */
    public void setVkIds(long vkId, long vkOwnerId) {
        this.vkId = vkId;
        this.vkOwnerId = vkOwnerId;
    }

    /**
     * Same rule as SubjectData.getAudioFileName: a remote url (starting with 'h') maps to the
     * download path in the public Music directory, anything else is returned unchanged.
     */
    public String getAudioFileName() {
        // For a url starting with "http", title "Night" and artist "Band", the result ends in
        // "/Night Band_vk.mp3". A local path such as "/sdcard/a.mp3" comes back as it is. The
        // media library scan looks for this same suffix.
        if (url.startsWith("h")) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath()
                    + "/" + title + " " + artist + "_vk.mp3";
        }
        return url;
    }
}
