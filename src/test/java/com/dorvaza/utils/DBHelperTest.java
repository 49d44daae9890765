/*
 * Exercises DBHelper's playlist storage in the Robolectric app's database. The tests create
 * playlists, add songs, update a song's URL, remove one song, and remove a track from every
 * playlist by title and artist. Each test opens a new helper and closes it afterwards; the first
 * test expects the list to hold only the playlist it adds.
 */
package com.dorvaza.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvaza.data.OfflinePlaylist;
import com.dorvaza.data.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private DBHelper db;

    /**
     * Every song made here shares the artist "Исполнитель" and a duration of 180, the last
     * argument. Only the title, URL and cover differ.
     */
    private static Song song(String title, String url, String image) {
        return new Song("0", "Исполнитель", url, image, title, "", "", "0", "0", "0", false, true, 180);
    }

    @Before
    public void setUp() {
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void playlistKeepsSongsAndTheirUpdates() {
        // addPlayList returns the whole list after inserting, which the second test uses to get
        // both playlists at once.
        ArrayList<OfflinePlaylist> playlists = db.addPlayList("В дорогу", true);
        assertEquals(1, playlists.size());
        assertEquals("В дорогу", playlists.get(0).getTitle());
        String pid = playlists.get(0).getId();

        Song first = song("Первая", "http://127.0.0.1/a.wav", "http://127.0.0.1/a.png");
        db.addToPlayList(first, pid);
        db.addToPlayList(song("Вторая", "http://127.0.0.1/b.wav", "http://127.0.0.1/b.png"), pid);
        assertTrue(db.isInPlaylist(pid, first));

        // Songs come back in the order they were added, and each with a database id that later
        // calls use.
        ArrayList<Song> songs = db.loadAllPlaylistSongs(pid);
        assertEquals(2, songs.size());
        assertEquals("Первая", songs.get(0).getTitle());
        // The duration must survive the round trip through the database.
        assertEquals(180, songs.get(0).getDuration());

        // A new URL without a cover keeps the stored cover.
        db.updatePlaylistSongUrl(songs.get(0).getId(), "http://127.0.0.1/a2.wav", "");
        db.removeFromPlayList(songs.get(1).getId(), true);

        songs = db.loadAllPlaylistSongs(pid);
        assertEquals(1, songs.size());
        assertEquals("http://127.0.0.1/a2.wav", songs.get(0).getUrl());
        assertEquals("http://127.0.0.1/a.png", songs.get(0).getImageBig());
        // A playlist's photo URLs come from its songs' covers, so after the removal only the
        // remaining song's cover is listed.
        assertEquals(Collections.singletonList("http://127.0.0.1/a.png"), db.loadPlayLists(true).get(0).getPhotoUrls());
    }

    @Test
    public void deletedTrackLeavesEveryPlaylist() {
        db.addPlayList("Один", true);
        // Both playlists come back here, so the loop adds the same track to each.
        ArrayList<OfflinePlaylist> playlists = db.addPlayList("Два", true);
        Song track = song("Песня", "http://127.0.0.1/c.wav", "");
        for (OfflinePlaylist p : playlists) db.addToPlayList(track, p.getId());
        // Same artist but another title, so the removal by title and artist must leave it in
        // place.
        db.addToPlayList(song("Другая", "http://127.0.0.1/d.wav", ""), playlists.get(1).getId());

        db.removeFromAllPlaylistsByTitleArtist("Песня", "Исполнитель");

        assertFalse(db.isInPlaylist(playlists.get(0).getId(), track));
        assertTrue(db.loadAllPlaylistSongs(playlists.get(0).getId()).isEmpty());
        // The second playlist keeps exactly the song with the other title.
        assertEquals(1, db.loadAllPlaylistSongs(playlists.get(1).getId()).size());
    }
}
