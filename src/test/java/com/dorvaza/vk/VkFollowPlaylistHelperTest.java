/*
 * Follows playlist 5004, owned by -2000101, on behalf of user 1003 and waits for either callback.
 * It then confirms the playlist through a full load of that user's playlists, reusing
 * VkPlaylistsRequesterTest.listOf.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorvaza.data.VkPlaylist;
import com.dorvaza.testsupport.Stub;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VkFollowPlaylistHelperTest {

    @Before
    public void freshData() {
        Stub.fresh();
    }

    @Test
    public void followedPlaylistJoinsTheUsersPlaylists() {
        Context ctx = RuntimeEnvironment.getApplication();
        Stub.signIn("1003");
        // Stays null until a callback runs; it then holds "ok" or the error tag. The atomic
        // reference makes the write visible to the waiting test thread.
        AtomicReference<String> result = new AtomicReference<>();
        VkFollowPlaylistHelper.follow(ctx, -2000101, 5004, null, new VkFollowPlaylistHelper.FollowCallback() {
            @Override public void onSuccess() { result.set("ok"); }
            @Override public void onError(String errorTag) { result.set(errorTag); }
        });
        Stub.waitFor(() -> result.get() != null);
        assertEquals("ok", result.get());
        boolean listed = false;
        // Any playlist with id 5004 sets listed; the loop does not stop early.
        for (VkPlaylist p : VkPlaylistsRequesterTest.listOf("1003")) listed |= p.getId().equals("5004");
        assertTrue(listed);
    }
}
