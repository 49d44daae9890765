/*
 * Drives the snippets flow under Robolectric against the replacement server shared through Stub.
 * In the first test, a signed-in user taps the first card on the Recommended tab, which must start
 * SnippetsActivity. That activity is built from the recorded intent, a clip is played, and the
 * open-playlist button must start AudioCatalogActivity and fill the play queue held in Constant.
 * The second test cuts the network before anything is cached and expects the empty frame. The
 * third seeds the snippet cache directly, with a first audio whose link is a file path, and checks
 * that tapping the second audio plays that one.
 */
package com.dorvaza.onlinemp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvaza.testsupport.Stub;
import com.dorvaza.utils.Constant;
import com.dorvaza.vk.RecommendedMusicFragment;
import com.dorvaza.vk.SnippetData;
import com.dorvaza.vk.SubjectData;
import com.dorvaza.vk.VkFragment;
import com.dorvaza.vk.VkSongsCache;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Snippets: the promo card opens them, a clip plays, "open playlist" lists the playlist. */
@RunWith(RobolectricTestRunner.class)
public class SnippetsActivityTest {

    /**
     * Robolectric records startActivity calls instead of launching anything, so each next screen
     * is built by hand from the recorded intent, which carries its extras along.
     */
    @Test
    public void snippetPlaysAndOpensItsPlaylist() {
        Application app = RuntimeEnvironment.getApplication();
        Stub.signIn("1001");
        MainActivity home = Stub.openTab(VkFragment.Tab.Recommended);
        RecyclerView list = Stub.find(home.getSupportFragmentManager(), RecommendedMusicFragment.class).requireView().findViewById(R.id.recycler);
        // Rows are bound only after the data arrives and a layout pass runs, so
        // findViewHolderForAdapterPosition returns null until then.
        Stub.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SnippetsActivity.class.getName(), started.getComponent().getClassName());

        // setup() takes the activity through create, start and resume.
        SnippetsActivity snippets = Robolectric.buildActivity(SnippetsActivity.class, started).setup().get();
        ViewPager2 pager = snippets.findViewById(R.id.vp_snippets);
        // The test expects four cards from the server's data for this user, and it also waits
        // until the current card is bound so that card() is not null.
        Stub.waitFor(() -> pager.getAdapter().getItemCount() == 4 && card(pager) != null);
        ViewPager2 audios = card(pager).findViewById(R.id.vp_snippet_audios);
        Stub.waitFor(() -> card(audios) != null);
        card(audios).findViewById(R.id.iv_audio_play).performClick();
        // Play goes out as a started service, which the application's shadow records.
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("action.ACTION_PLAY", play.getAction());
        // playPos is the index in the play queue, so 0 means the first clip of the card was the
        // one queued to play.
        assertEquals(0, Constant.playPos);

        card(pager).findViewById(R.id.btn_snippet_open_playlist).performClick();
        Intent open = shadowOf(snippets).getNextStartedActivity();
        assertEquals(AudioCatalogActivity.class.getName(), open.getComponent().getClassName());
        // The snippet travels in the intent as a Serializable extra named "snippet".
        SnippetData snippet = (SnippetData) open.getSerializableExtra("snippet");
        assertNotNull(snippet.getPlaylistCredentials());
        // Opening the playlist also replaces the play queue with the snippet's audios, checked
        // here by size and by the first URL.
        assertEquals(snippet.audios.size(), Constant.arrayList_play.size());
        assertEquals(snippet.audios.get(0).Link, Constant.arrayList_play.get(0).getUrl());
        AudioCatalogActivity catalog = Robolectric.buildActivity(AudioCatalogActivity.class, open).setup().get();
        RecyclerView tracks = catalog.findViewById(R.id.rv_catalog);
        // The catalog holds six tracks for this playlist in the server's data, and the wait also
        // requires the first row to be bound.
        Stub.waitFor(() -> tracks.getAdapter().getItemCount() == 6 && tracks.findViewHolderForAdapterPosition(0) != null);
        assertEquals(View.VISIBLE, tracks.getVisibility());
    }

    @Test
    public void offlineWithNoCachedCardsShowsEmptyScreen() {
        Stub.signIn("1001");
        // A null active network makes the app see no connection. signIn has wiped the caches, so
        // there are no cards to fall back on.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SnippetsActivity snippets = Robolectric.buildActivity(SnippetsActivity.class).setup().get();
        assertEquals(View.VISIBLE, snippets.findViewById(R.id.fl_snippets_empty).getVisibility());
    }

    @Test
    public void audioSkippedBeforeTheTappedOneStillPlaysTheTappedOne() {
        Application app = RuntimeEnvironment.getApplication();
        Stub.signIn("1001");
        String base = Stub.server().baseUrl();
        SnippetData snippet = new SnippetData();
        // The first audio's link is a file path rather than a URL on the server.
        snippet.audios.add(new SubjectData("Удалённый", "Северный Ветер", "/sdcard/Music/нет.mp3", "", 120));
        snippet.audios.add(new SubjectData("Лёд на реке", "Северный Ветер", base + "/audio/456239001.wav", "", 232));
        snippet.audios.add(new SubjectData("Маяк", "Северный Ветер", base + "/audio/456239002.wav", "", 188));
        // Cards saved under user 1001 are what the activity finds when it opens, in place of a
        // server load.
        VkSongsCache.saveSnippets(app, "1001", List.of(snippet));
        SnippetsActivity snippets = Robolectric.buildActivity(SnippetsActivity.class).setup().get();
        ViewPager2 pager = snippets.findViewById(R.id.vp_snippets);
        Stub.waitFor(() -> card(pager) != null);
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0. card() is not used for
        // the audios because it only returns the current item, and position 1 is needed here.
        RecyclerView audios = (RecyclerView) card(pager).<ViewPager2>findViewById(R.id.vp_snippet_audios).getChildAt(0);
        Stub.waitFor(() -> audios.findViewHolderForAdapterPosition(1) != null);
        audios.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_audio_play).performClick();
        assertEquals("action.ACTION_PLAY", shadowOf(app).getNextStartedService().getAction());
        // Whatever becomes of the file-path audio in the queue, the entry at playPos must be the
        // tapped one. For example, if the first audio is dropped, the queue has two entries and
        // playPos is 0; if it is kept, playPos is 1.
        assertEquals(snippet.audios.get(1).Link, Constant.arrayList_play.get(Constant.playPos).getUrl());
    }

    /**
     * Returns the view of the pager's current page, or null while that page is not bound yet,
     * which is why callers wrap it in waitFor.
     */
    private static View card(ViewPager2 pager) {
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pager.getCurrentItem());
        return h == null ? null : h.itemView;
    }
}
