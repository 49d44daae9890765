/*
 * Holds mutable static player state shared by the music screens and the player code. Nothing here
 * is synchronized, and every field lives as long as the process.
 */
package com.dorvaza.utils;

import com.dorvaza.data.Song;
import com.dorvaza.onlinemp3.MusicActivity;

import java.util.ArrayList;

/** The app's shared player state. */
public class Constant {
    /** The play queue; PlayerService plays arrayList_play.get(playPos). */
    public static final ArrayList<Song> arrayList_play = new ArrayList<>();
    /**
     * Index into arrayList_play of the current song; MusicActivity shows it one-based.
     */
    public static int playPos = 0;
    /** Where the queue came from, e.g. "vkSaved" or "snippet:..."; never null at start. */
    public static String addedFrom = "";
    /** The queue was replaced and the player must rebuild its media sources. */
    public static boolean isNewAdded = false;
    /** The queue streams from the network (false: local files). */
    public static boolean isOnline = false;
    /** Local files are encrypted and go through EncryptedFileDataSourceFactory. */
    public static boolean isDownloaded = false;
    public static boolean isPlayed = false;
    /**
     * Toggled by the player panel's buttons, which dim their icon while the flag is off.
     */
    public static boolean isShuffled = false;
    public static boolean isRepeat = false;
    /** The last VK search query, spaces as %20. */
    public static String search_item = "";

    public static String urlFacebook = "";
    public static String urlInstagram = "";
    public static String urlTwitter = "";
    public static String urlYoutube = "";

    /**
     * A strong static reference; MusicActivity.onDestroy clears it, so a finished screen is not
     * kept.
     */
    private static MusicActivity musicActivity;

    /** The music screen that is showing the player, or null. */
    public static MusicActivity getMusicActivity() {
        return musicActivity;
    }

    public static void setMusicActivity(MusicActivity activity) {
        musicActivity = activity;
    }
}
