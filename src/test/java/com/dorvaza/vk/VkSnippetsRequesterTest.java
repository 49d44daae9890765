/*
 * Checks under Robolectric that snippet cards loaded by VkSnippetsRequester lead on to their
 * content. The first card's playlist credentials must load a playlist of six tracks, and the third
 * card's navUrl must load a catalog of six items. One requester serves all three loads. Results
 * come back through listeners into AtomicReferences, which Stub.waitFor polls.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dorvaza.interfaces.VkCatalogRequesterListener;
import com.dorvaza.interfaces.VkSnippetsRequesterListener;
import com.dorvaza.testsupport.Stub;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VkSnippetsRequesterTest {

    /**
     * Failure and auth errors store an empty list, so the wait for a non-null value always ends,
     * and the size asserts report the problem instead of the test hanging.
     */
    static class Catalog implements VkCatalogRequesterListener {
        final AtomicReference<ArrayList<SubjectData>> audios = new AtomicReference<>();

        @Override public void onCatalogLoaded(ArrayList<SubjectData> a) { audios.set(a); }
        @Override public void onFailure() { audios.set(new ArrayList<>()); }
        @Override public void onAuthError() { onFailure(); }
        @Override public void onNewToken(String token) { }
    }

    @Test
    public void snippetCardsOpenTheirPlaylistOrCatalog() {
        VkSnippetsRequester requester = new VkSnippetsRequester(Stub.server().issueToken("1001"));
        AtomicReference<ArrayList<SnippetData>> snippets = new AtomicReference<>();
        requester.loadSnippets(20, new VkSnippetsRequesterListener() {
            @Override public void onSnippetsLoaded(ArrayList<SnippetData> s) { snippets.set(s); }
            @Override public void onFailure() { snippets.set(new ArrayList<>()); }
            @Override public void onAuthError() { onFailure(); }
            @Override public void onNewToken(String token) { }
        });
        Stub.waitFor(() -> snippets.get() != null);
        // Twenty snippets are requested but exactly four cards are expected, so the indices 0 and
        // 2 used below exist.
        assertEquals(4, snippets.get().size());

        SnippetData.PlaylistCredentials card = snippets.get().get(0).getPlaylistCredentials();
        assertNotNull(card);
        Catalog playlist = new Catalog();
        requester.loadPlaylistAudios(card.ownerId, card.playlistId, null, playlist);
        Catalog mix = new Catalog();
        requester.loadCatalogByNavUrl(snippets.get().get(2).navUrl, mix);
        // Both loads are started before this single wait, so they are in flight together on the
        // shared requester.
        Stub.waitFor(() -> playlist.audios.get() != null && mix.audios.get() != null);
        assertEquals(6, playlist.audios.get().size());
        assertEquals("Soft Feedback", playlist.audios.get().get(0).SubjectName);
        assertEquals(6, mix.audios.get().size());
    }
}
