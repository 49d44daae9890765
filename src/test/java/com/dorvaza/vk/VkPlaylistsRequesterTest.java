/*
 * Rec records every VkPlaylistsRequester callback in fields that other threads can read.
 * requestFor builds a requester with a new token for the user, runs one call on it and waits until
 * that call completes or fails, then asserts that it did not fail. listOf uses requestFor for a
 * full load and is also used by VkFollowPlaylistHelperTest. The tests create and remove playlists
 * and check the server's list afterwards. Removal of an unknown id is driven without requestFor,
 * because failure is the expected result there.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvaza.data.VkPlaylist;
import com.dorvaza.interfaces.VkPlaylistsRequesterListener;
import com.dorvaza.testsupport.Stub;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VkPlaylistsRequesterTest {

    @Before
    public void freshData() {
        Stub.fresh();
    }

    static class Rec implements VkPlaylistsRequesterListener {
        /**
         * Callbacks are written on a request thread and read on the waiting thread, hence
         * CopyOnWriteArrayList and volatile fields.
         */
        final List<VkPlaylist> loaded = new CopyOnWriteArrayList<>();
        volatile VkPlaylist created;
        volatile Integer removedAt;
        volatile boolean loadedAll, failed;

        @Override public void onNewPlaylistLoaded(VkPlaylist p) { loaded.add(p); }
        @Override public void afterSuccessfulLoading() { loadedAll = true; }
        @Override public void afterSuccessfulPlaylistRemoving(int position) { removedAt = position; }
        @Override public void onNewToken(String token) { }
        @Override public void onNewPlaylistCreated(VkPlaylist p) { created = p; }
        @Override public void onRequestFailed() { failed = true; }
        /**
         * An auth error counts as a failure, like a failed request.
         */
        @Override public void onAuthError() { failed = true; }
    }

    static Rec requestFor(String userId, Consumer<VkPlaylistsRequester> call, Predicate<Rec> done) {
        Rec rec = new Rec();
        call.accept(new VkPlaylistsRequester(Stub.server().issueToken(userId), userId, rec));
        // Also stops waiting on failure, so a failing call ends the wait and the assertion below
        // reports it.
        Stub.waitFor(() -> rec.failed || done.test(rec));
        assertFalse(rec.failed);
        return rec;
    }

    static List<VkPlaylist> listOf(String userId) {
        // The list is returned only after afterSuccessfulLoading, so it holds every playlist from
        // the load.
        return requestFor(userId, VkPlaylistsRequester::loadVkPlaylists, r -> r.loadedAll).loaded;
    }

    @Test
    public void createdPlaylistIsListed() {
        // The playlist this call creates must then show up in a full load with the same id and
        // title.
        VkPlaylist created = requestFor("1002", r -> r.createPlaylist("Новый список"), r -> r.created != null).created;
        assertEquals("Новый список", created.getTitle());
        boolean listed = false;
        for (VkPlaylist p : listOf("1002")) listed |= p.getId().equals(created.getId()) && p.getTitle().equals("Новый список");
        assertTrue(listed);
    }

    @Test
    public void removedPlaylistLeavesTheList() {
        // Removes 5002 at position 1; the listener must get that same position back.
        Rec rec = requestFor("1001", r -> r.removePlaylist("5002", 1), r -> r.removedAt != null);
        assertEquals(Integer.valueOf(1), rec.removedAt);
        List<VkPlaylist> left = listOf("1001");
        for (VkPlaylist p : left) assertFalse(p.getId().equals("5002"));
        // The fifth photo URL of the first remaining playlist must point at the server's /cover/
        // path.
        assertTrue(left.get(0).getPhotoUrls().get(4).startsWith(Stub.server().baseUrl() + "/cover/"));
    }

    @Test
    public void refusedRemovalIsReported() {
        Rec rec = new Rec();
        // requestFor is not used because it asserts success, and here failure is the expected
        // result.
        new VkPlaylistsRequester(Stub.server().issueToken("1001"), "1001", rec).removePlaylist("9999", 0);
        Stub.waitFor(() -> rec.failed);
        // A refused removal never calls afterSuccessfulPlaylistRemoving.
        assertNull(rec.removedAt);
    }
}
