/*
 * Drives the app's offline library and playlist screens under Robolectric. The first test writes a
 * song fetched from Stub.server into the public Music folder and waits for the library to list it.
 * It then adds the song to a playlist created from the add-to-playlist sheet, opens that playlist,
 * and checks that tapping the row starts PlayerService with a one-song queue. The second test
 * removes a row while the playlist adapter is filtered and checks which songs remain, both in the
 * queue and once the filter is cleared. The third checks the empty-playlist screen.
 */
package com.dorvaza.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvaza.adapter.PlaylistSongsAdapter;
import com.dorvaza.data.OfflinePlaylist;
import com.dorvaza.data.Song;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.PlayerService;
import com.dorvaza.onlinemp3.PlaylistSongsActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.testsupport.Stub;
import com.dorvaza.utils.Constant;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.vk.VkFragment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Media library: a downloaded song goes into a new local playlist, which opens and plays it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMusicFragmentTest {

    /**
     * Robolectric's application for this run; granted permissions and started services are read
     * from its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void songToNewPlaylistOpensAndPlays() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        // The title asserted at the end is this file name without the _vk suffix and the .mp3
        // extension.
        File song = new File(music, "Маяк Северный Ветер_vk.mp3");
        // The file's bytes are whatever Stub.server returns for this audio path.
        try (InputStream in = new URL(Stub.server().baseUrl() + "/audio/456239002.wav").openStream()) {
            Files.write(song.toPath(), in.readAllBytes());
        }
        // Granted before openTab, so the permission is already in place when the library screen
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        FragmentActivity main = Stub.openTab(VkFragment.Tab.MediaLibrary);

        OfflineMusicFragment library = Stub.find(main.getSupportFragmentManager(), OfflineMusicFragment.class);
        RecyclerView songs = Stub.find(library.getChildFragmentManager(), OfflineMusicFragment.SongsPage.class).requireView().findViewById(R.id.rv_offline_songs);
        // Waits until the first row is bound; the count check then shows that the written file is
        // the only song listed.
        Stub.waitFor(() -> songs.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, songs.getAdapter().getItemCount());
        // The row's option icon opens a popup, and popup_add_song opens the add-to-playlist sheet,
        // which becomes the latest dialog.
        songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_songlist_option).performClick();
        Stub.clickPopupItem(R.id.popup_add_song);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Creating a playlist opens a second dialog on top, so the sheet is kept in its own
        // variable for use after the create dialog is submitted.
        sheet.findViewById(R.id.button_create_playlist).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        create.<EditText>findViewById(R.id.et_add_playlist).setText("В пути");
        create.findViewById(R.id.button_add_playlist).performClick();
        // The new playlist appears as the first choice in the sheet; tapping it adds the song to
        // that playlist.
        RecyclerView choices = sheet.findViewById(R.id.rv_add_to_playlist);
        Stub.waitFor(() -> choices.findViewHolderForAdapterPosition(0) != null);
        choices.findViewHolderForAdapterPosition(0).itemView.performClick();

        // Page 1 of the ViewPager2 holds MuzlooPlaylistsFragment; passing false switches pages
        // without animation.
        library.requireView().<ViewPager2>findViewById(R.id.vp_offline_music).setCurrentItem(1, false);
        RecyclerView tiles = Stub.find(library.getChildFragmentManager(), MuzlooPlaylistsFragment.class).requireView().findViewById(R.id.rv_myplaylist);
        Stub.waitFor(() -> tiles.findViewHolderForAdapterPosition(0) != null);
        tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_myplaylist).performClick();
        // The tile click only records the intent on the activity's shadow, so the test builds
        // PlaylistSongsActivity from that recorded intent itself.
        Activity playlist = Robolectric.buildActivity(PlaylistSongsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = playlist.findViewById(R.id.rv_song_by_playlist);
        Stub.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // The play-all button is visible now that the playlist has a row.
        assertEquals(View.VISIBLE, playlist.findViewById(R.id.iv_playlist_playall).getVisibility());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_songlist).performClick();

        // The row tap starts PlayerService with ACTION_PLAY; the queued song's URL is the local
        // file's absolute path.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.ACTION_PLAY, started.getAction());
        assertEquals(1, Constant.arrayList_play.size());
        assertEquals("Маяк Северный Ветер", Constant.arrayList_play.get(0).getTitle());
        assertEquals(song.getAbsolutePath(), Constant.arrayList_play.get(0).getUrl());
    }

    @Test
    public void removingWhileFilteredKeepsTheRestOfThePlaylist() {
        // Signs in as user 1001 before DBHelper writes the playlist and its songs.
        Stub.signIn("1001");
        DBHelper db = new DBHelper(app);
        // addPlayList returns a list whose first element is the new playlist; its id keys the
        // three songs added below.
        String pid = db.addPlayList("Утро", true).get(0).getId();
        // Two of the three titles contain "Утро", so filtering on lower-case "утро" leaves two
        // rows: "Утро в горах" and "Утро у моря".
        for (String title : new String[]{"Утро в горах", "Ночь", "Утро у моря"})
            db.addToPlayList(new Song("", "Маяк", Stub.server().baseUrl() + "/audio/456239002.wav", "", title, "", "", "0", "0", "0", false, true, 0), pid);
        Intent open = new Intent(app, PlaylistSongsActivity.class).putExtra("item", new OfflinePlaylist(pid, "Утро", new ArrayList<>()));
        Activity screen = Robolectric.buildActivity(PlaylistSongsActivity.class, open).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_song_by_playlist);
        Stub.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        // Play-all loads the playlist into Constant.arrayList_play, the queue whose contents are
        // checked after the removal.
        screen.findViewById(R.id.iv_playlist_playall).performClick();

        Filter filter = ((PlaylistSongsAdapter) rows.getAdapter()).getFilter();
        filter.filter("утро");
        // Filtering runs asynchronously, so the wait needs both the new count and a bound second
        // row; filtered position 1 is "Утро у моря", which sits at position 2 in the full list.
        Stub.waitFor(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_songlist_option).performClick();
        Stub.clickPopupItem(R.id.popup_add_song);
        // The remaining queue shows that the removed song is the one shown at filtered position 1,
        // not "Ночь", which sits at position 1 of the unfiltered list.
        assertEquals(List.of("Утро в горах", "Ночь"), Constant.arrayList_play.stream().map(Song::getTitle).toList());

        filter.filter("");
        // After the removal the filtered list holds one row; clearing the filter must bring back
        // both remaining songs.
        Stub.waitFor(() -> rows.getAdapter().getItemCount() != 1);
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    @Test
    public void emptyPlaylistShowsEmptyScreen() {
        DBHelper db = new DBHelper(app);
        // A playlist with no songs, passed to the screen as the intent's "item" extra.
        OfflinePlaylist empty = db.addPlayList("Пусто", true).get(0);
        db.close();
        Intent open = new Intent(app, PlaylistSongsActivity.class).putExtra("item", empty);
        Activity playlist = Robolectric.buildActivity(PlaylistSongsActivity.class, open).setup().get();
        // The progress bar hides once loading ends, and only then is the empty view's visibility
        // meaningful.
        Stub.waitFor(() -> playlist.findViewById(R.id.pb_song_by_playlist).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, playlist.findViewById(R.id.fl_empty).getVisibility());
    }
}
