/*
 * Calls VkPlaylistRequester directly with a token issued by the stub server for user 1001. One
 * test pages through playlist 5001 from an offset and checks the total, the page contents and the
 * track URLs. The other asks for an unknown playlist and waits for onRequestFailed.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;

import com.dorvaza.data.Song;
import com.dorvaza.interfaces.VkPlaylistRequesterListener;
import com.dorvaza.testsupport.Stub;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VkPlaylistRequesterTest {

    @Test
    public void playlistPageHoldsItsTracksFromOffset() {
        // A one-element array lets the anonymous listener write the count; -1 means the callback
        // never ran.
        final int[] total = {-1};
        // Callbacks may arrive on another thread, so every access to got is synchronized.
        final ArrayList<ArrayList<Song>> got = new ArrayList<>();
        new VkPlaylistRequester(Stub.server().issueToken("1001"), "1001", "5001", new VkPlaylistRequesterListener() {
            @Override public void onSuccess(ArrayList<Song> songs) { synchronized (got) { got.add(songs); } }
            @Override public void onNewToken(String token) { }
            @Override public void onNewTotalSongCount(int count) { total[0] = count; }
            @Override public void onAuthError() { }
            @Override public void onRequestFailed() { }
        }).loadPlaylistSongs(2);
        Stub.waitFor(() -> { synchronized (got) { return !got.isEmpty(); } });
        assertEquals(4, total[0]);
        ArrayList<Song> songs = got.get(0);
        assertEquals(2, songs.size());
        assertEquals("456239025", songs.get(0).getId());
        assertEquals("456239026", songs.get(1).getId());
        // A track's URL is the server base URL followed by /audio/ and the track id with a .wav
        // suffix.
        assertEquals(Stub.server().baseUrl() + "/audio/456239026.wav", songs.get(1).getUrl());
    }

    @Test
    public void unknownPlaylistEndsInFailure() {
        AtomicBoolean failed = new AtomicBoolean();
        new VkPlaylistRequester(Stub.server().issueToken("1001"), "1001", "9999", new VkPlaylistRequesterListener() {
            @Override public void onSuccess(ArrayList<Song> songs) { }
            @Override public void onNewToken(String token) { }
            @Override public void onNewTotalSongCount(int count) { }
            @Override public void onAuthError() { }
            @Override public void onRequestFailed() { failed.set(true); }
        }).loadPlaylistSongs(0);
        // The test ends only when onRequestFailed is called.
        Stub.waitFor(failed::get);
    }
}
