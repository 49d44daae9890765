/*
 * Exercises VkSongsRequester under Robolectric against the stub server: search, the user's music
 * after an add or a delete, recommendations, and a rejected token. Each load builds a fresh
 * requester with a Load listener, runs one call, and polls until a terminal callback sets
 * Load.end. Add and delete instead wait on their own boolean callback. Stub.fresh() runs before
 * every test, because the add and delete tests change track lists that other tests read.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvaza.interfaces.VkSongsRequesterListener;
import com.dorvaza.testsupport.Stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VkSongsRequesterTest {

    @Before
    public void freshData() {
        Stub.fresh();
    }

    /**
     * Only terminal callbacks set end, so waiting for end != null covers success, failure and auth
     * error alike. items is copy-on-write and the strings are volatile because the test thread
     * reads them while callbacks write them.
     */
    static class Load implements VkSongsRequesterListener {
        final List<SubjectData> items = new CopyOnWriteArrayList<>();
        volatile String total, newToken, end;

        @Override public void onFailure() { end = "failure"; }
        @Override public void onNewItem(SubjectData item) { items.add(item); }
        @Override public void onSuccessfulSongsLoading() { end = "ok"; }
        @Override public void onNewToken(String token) { newToken = token; }
        @Override public void onNewTotalSongCount(String count) { total = count; }
        @Override public void onAuthError() { end = "auth"; }
    }

    private static VkSongsRequester requester(String token, String userId, Load l) {
        return new VkSongsRequester(token, userId, RuntimeEnvironment.getApplication().getFilesDir().getPath(), l);
    }

    /**
     * Starts the request through call and then blocks until a terminal callback, so the returned
     * Load holds everything that was reported.
     */
    private static Load load(String token, String userId, Consumer<VkSongsRequester> call) {
        Load l = new Load();
        call.accept(requester(token, userId, l));
        Stub.waitFor(() -> l.end != null);
        return l;
    }

    /**
     * Issues a valid token for userId first, so the call is not rejected for its token.
     */
    private static Load load(String userId, Consumer<VkSongsRequester> call) {
        return load(Stub.server().issueToken(userId), userId, call);
    }

    /**
     * Returns the boolean that addAudio or deleteAudio reports; the Load passed to the requester
     * is never waited on here.
     */
    private static boolean change(String userId, boolean add, long audioId, long ownerId) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        VkSongsRequester r = requester(Stub.server().issueToken(userId), userId, new Load());
        if (add) r.addAudio(audioId, ownerId, ok::set);
        else r.deleteAudio(audioId, ownerId, ok::set);
        Stub.waitFor(() -> ok.get() != null);
        return ok.get();
    }

    @Test
    public void searchMatchesArtistAndTitleWords() {
        Load l = load("1001", r -> r.searchSongs("lumen harbor", 0));
        assertEquals("ok", l.end);
        assertEquals("1", l.total);
        assertEquals("Harbor Lights", l.items.get(0).SubjectName);
        assertEquals("Lumen Drift", l.items.get(0).SubjectArtist);
    }

    @Test
    public void addedTrackComesFirstInMyMusic() {
        // Adds a track from a negative owner id to user 1002. The next load expects that track
        // first, listed under owner 1002, with a Link under the stub's /audio/ path.
        assertTrue(change("1002", true, 456239030L, -2000102L));
        Load l = load("1002", r -> r.loadSongs(0));
        assertEquals(456239030L, l.items.get(0).id);
        assertEquals(1002L, l.items.get(0).ownerId);
        assertTrue(l.items.get(0).Link.startsWith(Stub.server().baseUrl() + "/audio/"));
    }

    @Test
    public void deletedTrackLeavesMyMusic() {
        assertTrue(change("1001", false, 456239002L, 1001L));
        Load l = load("1001", r -> r.loadSongs(0));
        // A total of 11 after one delete means user 1001 must start with 12 tracks.
        assertEquals("11", l.total);
        for (SubjectData s : l.items) assertFalse(s.id == 456239002L);
    }

    @Test
    public void recommendationsLeaveOutMyMusic() {
        Load l = load("1002", r -> r.loadRecommendedSongs(100));
        assertEquals("ok", l.end);
        assertFalse(l.items.isEmpty());
        // The test treats ids 456239017 to 456239024 as user 1002's own tracks, and none of them
        // may appear among the recommendations.
        for (SubjectData s : l.items) assertFalse(s.id >= 456239017L && s.id <= 456239024L);
    }

    @Test
    public void rejectedTokenEndsInAuthErrorOrRefreshesFromStoredToken() {
        Load l = load("bad-token", "1003", r -> r.loadSongs(0));
        // Up to four loads are tried in all, stopping at the first one that ends in auth; the
        // assert below then requires that one of them did.
        for (int i = 0; i < 3 && !"auth".equals(l.end); i++) l = load("bad-token", "1003", r -> r.loadSongs(0));
        assertEquals("auth", l.end);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        // Once a valid token is stored under Token, the same bad-token load must report it via
        // onNewToken. That token must belong to user 1003 and match what is stored.
        prefs.edit().putString("Token", Stub.server().issueToken("1003")).commit();
        Load retry = load("bad-token", "1003", r -> r.loadSongs(0));
        assertNotNull(retry.newToken);
        assertEquals("1003", Stub.server().userIdForToken(retry.newToken));
        assertEquals(retry.newToken, prefs.getString("Token", ""));
    }
}
