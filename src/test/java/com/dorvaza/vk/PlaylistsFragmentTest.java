/*
 * Tests the VK Playlists tab under Robolectric against the stub server, for user 1001. Setup opens
 * the tab and waits until the grid shows the two starting playlists, "Утро" then "В дорогу", so
 * every test begins from that order. The tests create, open and delete playlists through the UI.
 * Each outcome is checked twice: in the grid through tiles, and in the server's own
 * audio.getPlaylists reply through serverPlaylists, which bypasses the app. The last test calls
 * the requester's listener directly to replay a load that delivers one playlist and then fails.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.data.VkPlaylist;
import com.dorvaza.interfaces.VkPlaylistsRequesterListener;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.PlaylistSongsActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.testsupport.Stub;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaylistsFragmentTest {

    /**
     * Rebuilt by setup for every test, so no test sees another's activity or grid.
     */
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void openPlaylistsTab() {
        // The wait below expects exactly the two starting playlists, and the create and delete
        // tests change the server's list, so the data is reset before signing in.
        Stub.fresh();
        Stub.signIn("1001");
        activity = Stub.openTab(VkFragment.Tab.Playlists);
        grid = Stub.find(activity.getSupportFragmentManager(), PlaylistsFragment.class).requireView().findViewById(R.id.recycler_view);
        // tiles gives "" for rows that are not bound yet, so this equality also means both rows
        // are laid out.
        Stub.waitFor(() -> tiles(grid).equals(List.of("Утро", "В дорогу")));
    }

    /**
     * Returns one entry per adapter item, in adapter order. A position with no bound view holder
     * gives "" instead of being skipped, so the list length always equals the item count. For
     * example, two items with only the first bound give ["Утро", ""].
     */
    private static List<String> tiles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            out.add(h == null ? "" : ((TextView) h.itemView.findViewById(R.id.tv_myplaylist)).getText().toString());
        }
        return out;
    }

    /**
     * Asks the server directly with a token newly issued for 1001 and returns the raw JSON body.
     * Callers search this text for a key and value instead of parsing it. try-with-resources
     * closes the response.
     */
    private static String serverPlaylists() throws Exception {
        String url = Stub.server().baseUrl() + "/method/audio.getPlaylists?owner_id=1001&v=5.89&access_token="
                + Stub.server().issueToken("1001");
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    @Test
    public void createdPlaylistIsShownAndOnServer() throws Exception {
        activity.findViewById(R.id.cv_my_playlist).performClick();
        // Clicking the my-playlist card opens a dialog, and the latest dialog Robolectric recorded
        // is that sheet.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_add_playlist)).setText("Вечерний джаз");
        sheet.findViewById(R.id.button_add_playlist).performClick();
        Stub.waitFor(() -> tiles(grid).contains("Вечерний джаз"));
        // The sheet must already be dismissed by the time the new tile appears.
        assertFalse(sheet.isShowing());
        // Matches the exact JSON form, with no space after the colon.
        assertTrue(serverPlaylists().contains("\"title\":\"Вечерний джаз\""));
    }

    @Test
    @Config(qualifiers = "ru")
    public void tileOpensPlaylistWithItsTracks() {
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_myplaylist).performClick();
        // Robolectric records the intent but does not start the activity, so it is built by hand
        // from that intent, extras included.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistSongsActivity.class.getName(), started.getComponent().getClassName());
        PlaylistSongsActivity screen = Robolectric.buildActivity(PlaylistSongsActivity.class, started).setup().get();
        RecyclerView songs = screen.findViewById(R.id.rv_song_by_playlist);
        // The first playlist holds four tracks, matching the total that VkPlaylistRequesterTest
        // expects for 5001.
        Stub.waitFor(() -> songs.getAdapter().getItemCount() == 4);
        // The ru qualifier above selects the Russian plural form of this count label.
        assertEquals("4 трека", ((TextView) screen.findViewById(R.id.tv_playlist_no_song)).getText().toString());
        // The adapter count can reach 4 before row 0 is bound, so there is a second wait.
        Stub.waitFor(() -> songs.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Slow Satellites", ((TextView) songs.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_songlist_name)).getText().toString());
    }

    @Test
    public void deletedPlaylistLeavesGridAndServer() throws Exception {
        // Position 1 is "В дорогу", id 5002; its more button opens the popup whose item is clicked
        // next.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_more_myplaylist).performClick();
        Stub.clickPopupItem(R.id.popup_option_playlist);
        Stub.waitFor(() -> tiles(grid).equals(List.of("Утро")));
        // The server may still list 5002 after the grid has changed, so the server is polled as
        // well.
        Stub.waitFor(() -> {
            try {
                return !serverPlaylists().contains("\"id\":5002");
            } catch (Exception e) {
                // The lambda cannot throw the checked exception from serverPlaylists, so it is
                // rethrown as an AssertionError and fails the test instead of being lost.
                throw new AssertionError(e);
            }
        });
        assertTrue(serverPlaylists().contains("\"id\":5001"));
    }

    @Test
    public void retryAfterPartlyLoadedFailureShowsEachPlaylistOnce() {
        PlaylistsFragment fragment = Stub.find(activity.getSupportFragmentManager(), PlaylistsFragment.class);
        // Reaches the listener in two steps: first the fragment's VkPlaylistsRequester field, then
        // that requester's listener field.
        VkPlaylistsRequesterListener listener = Stub.field(Stub.field(fragment, VkPlaylistsRequester.class), VkPlaylistsRequesterListener.class);
        listener.onNewPlaylistLoaded(new VkPlaylist("5001", "Утро", List.of())); // a load delivers one playlist, then fails
        listener.onRequestFailed();
        Stub.waitFor(() -> fragment.requireView().findViewById(R.id.error_frame).getVisibility() == View.VISIBLE);

        // The retry reloads the playlists. If the playlist delivered before the failure were kept,
        // the grid would read ["Утро", "Утро", "В дорогу"].
        fragment.requireView().findViewById(R.id.btn_empty_try).performClick();
        Stub.waitFor(() -> grid.getVisibility() == View.VISIBLE);
        // Waits until every row is bound, so the comparison below sees real titles and not ""
        // placeholders.
        Stub.waitFor(() -> !tiles(grid).contains(""));
        assertEquals(List.of("Утро", "В дорогу"), tiles(grid));
    }
}
