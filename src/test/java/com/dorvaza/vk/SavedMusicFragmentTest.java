/*
 * Each test starts from fresh data with user 1001 signed in and the Home tab open. Setup also
 * installs Media as the provider behind the "media" authority and grants audio read permission, so
 * the app's media-store queries and deletes reach files on the Robolectric file system. Download
 * tests start from a Home row or a playlist row and check the single file that appears in the
 * public Music folder. The other tests create files directly through savedWith and check the
 * playback state kept in Constant after rows are clicked or deleted. row and firstRow always use
 * adapter position 0, so callers wait for that holder before using them.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.message.VkSavedSongsUpdatedMessage;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.PlaylistSongsActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.testsupport.Stub;
import com.dorvaza.utils.Constant;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Download from a VK row into the Saved tab and delete it there; a failing download is reported. */
@RunWith(RobolectricTestRunner.class)
public class SavedMusicFragmentTest {

    /**
     * Set by setup; MainActivity opened on the Home tab.
     */
    private FragmentActivity activity;

    @Before
    public void signIn() {
        Stub.fresh();
        Stub.signIn("1001");
        // MediaStore content URIs use the "media" authority, so registering Media under it routes
        // the app's media queries to this class.
        Robolectric.buildContentProvider(Media.class).create("media");
        // Granted in advance, so no permission request interrupts the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        activity = Stub.openTab(VkFragment.Tab.Home);
    }

    @Test
    public void downloadShowsInSavedAndDeleteRemovesIt() {
        RecyclerView home = firstRow(HomeFragment.class), saved = Stub.find(activity.getSupportFragmentManager(), SavedMusicFragment.class).requireView().findViewById(R.id.recycler_view);
        String title = ((TextView) row(home).findViewById(R.id.title)).getText().toString();
        // button6 is the row's download button; the wait below ends once the Saved tab lists the
        // file.
        row(home).findViewById(R.id.button6).performClick();
        Stub.waitFor(() -> saved.getAdapter().getItemCount() == 1 && saved.findViewHolderForAdapterPosition(0) != null);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        assertEquals(1, files.length);
        // The file name must start with the row title followed by a space, and the file must be
        // longer than 44 bytes.
        assertTrue(files[0].getName().startsWith(title + " ") && files[0].length() > 44);

        // button666 deletes the saved file. The file must disappear from disk as well as from the
        // list, which goes through Media.delete.
        row(saved).findViewById(R.id.button666).performClick();
        Stub.waitFor(() -> saved.getAdapter().getItemCount() == 0);
        assertFalse(files[0].exists());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void failedDownloadIsReported() throws Exception {
        RecyclerView home = firstRow(HomeFragment.class);
        // Reads HomeFragment's private arrayList by reflection. The rows are bound from this list,
        // so replacing an entry changes what the download button uses.
        Field list = HomeFragment.class.getDeclaredField("arrayList");
        list.setAccessible(true);
        List<SubjectData> songs = (List<SubjectData>) list.get(Stub.find(activity.getSupportFragmentManager(), HomeFragment.class));
        SubjectData s = songs.get(0);
        songs.set(0, new SubjectData(s.SubjectName, s.SubjectArtist, "https://", s.Image, s.duration));
        row(home).findViewById(R.id.button6).performClick();
        String failed = activity.getString(R.string.downloading_failed);
        Stub.waitFor(() -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the failure the row offers its download button again.
        assertEquals(View.VISIBLE, row(home).findViewById(R.id.button6).getVisibility());
    }

    @Test
    public void playlistRowMenuDownloads() {
        RecyclerView tiles = Stub.find(activity.getSupportFragmentManager(), PlaylistsFragment.class).requireView().findViewById(R.id.recycler_view);
        Stub.waitFor(() -> tiles.findViewHolderForAdapterPosition(0) != null);
        row(tiles).findViewById(R.id.rl_myplaylist).performClick();
        // The playlist screen is built by hand from the intent Robolectric recorded for the tile
        // click.
        Activity screen = Robolectric.buildActivity(PlaylistSongsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rv_song_by_playlist);
        Stub.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        String title = ((TextView) row(rv).findViewById(R.id.tv_songlist_name)).getText().toString();
        row(rv).findViewById(R.id.iv_songlist_option).performClick();
        Stub.clickPopupItem(R.id.popup_download);
        // The delete button replacing the download option marks the download as finished.
        Stub.waitFor(() -> row(rv).findViewById(R.id.delete_button).getVisibility() == View.VISIBLE);
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith(title + " ") && files[0].length() > 44);
    }

    @Test
    public void deleteAfterPlaybackMovedOnKeepsThePlayingSong() throws Exception {
        RecyclerView saved = savedWith("A", "B", "C");
        // Clicking row 0 starts playback of the Saved list. playPos is then set to 1, as if
        // playback had moved on to B.
        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        Constant.playPos = 1;
        // Deletes C at position 2, after the playing song. Index 1 must still name B, so the play
        // position may only move when a row before it is removed.
        saved.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.button666).performClick();
        Stub.waitFor(() -> saved.getAdapter().getItemCount() == 2);
        assertEquals("B_vk.mp3", Constant.arrayList_play.get(Constant.playPos).getTitle());
    }

    @Test
    public void rowWhoseFileIsGonePlaysNothing() throws Exception {
        RecyclerView saved = savedWith("A", "B");
        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;
        // The file is removed outside the app, so the list still shows B while its file is gone.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "B_vk.mp3").delete());
        saved.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** The Saved tab listing one saved file per name, the first name on top. */
    private RecyclerView savedWith(String... names) throws Exception {
        // As on a device, the Music folder lies in the external storage that FileProvider's external-path
        // names; FileProvider keeps the roots of the first test that used it, so they are read again.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is a private static field, so it is read with a null target. Clearing it makes
        // FileProvider rebuild its roots from the storage directory set above.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        // Creates the folder if needed; mkdirs does nothing when it already exists.
        dir.mkdirs();
        for (int i = 0; i < names.length; i++) {
            File f = new File(dir, names[i] + "_vk.mp3");
            // One byte is enough; the files only need to exist.
            Files.write(f.toPath(), new byte[]{1});
            // Gives earlier names newer times. For A, B, C this is 3,000,000, 2,000,000 and
            // 1,000,000 ms, so A is newest and, as the comment above says, listed on top.
            f.setLastModified(1_000_000L * (names.length - i));
        }
        RecyclerView saved = Stub.find(activity.getSupportFragmentManager(), SavedMusicFragment.class).requireView().findViewById(R.id.recycler_view);
        // The message is sent after the files are written, so the Saved tab reads the folder with
        // all of them present.
        new VkSavedSongsUpdatedMessage().send();
        // Waits until the last row is bound, so callers can use any position up to names.length -
        // 1.
        Stub.waitFor(() -> saved.getAdapter().getItemCount() == names.length && saved.findViewHolderForAdapterPosition(names.length - 1) != null);
        return saved;
    }

    /** The tab's list once its first row shows a download button. */
    private RecyclerView firstRow(Class<? extends Fragment> type) {
        RecyclerView rv = Stub.find(activity.getSupportFragmentManager(), type).requireView().findViewById(R.id.recycler_view);
        Stub.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null
                && row(rv).findViewById(R.id.button6).getVisibility() == View.VISIBLE);
        return rv;
    }

    private static View row(RecyclerView rv) {
        // Throws NullPointerException if position 0 has no bound holder, which is why every caller
        // waits for it first.
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Stands in for Android's media provider, absent under Robolectric: existing files by path, deletable. */
    public static class Media extends ContentProvider {
        /**
         * A path's index in this list is the _id that query returns and that delete later parses
         * back out of the URI.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id"});
            // Only the first selection argument is read, as a file path. A missing file gives an
            // empty cursor. Every match appends a new entry, so querying the same path twice hands
            // out two ids.
            if (args != null && new File(args[0]).exists()) {
                paths.add(args[0]);
                c.addRow(new Object[]{paths.size() - 1});
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Looks up the path by the id at the end of the URI and reports one row deleted only
            // if the file was removed. An id that was never handed out throws
            // IndexOutOfBoundsException from the list.
            return new File(paths.get((int) ContentUris.parseId(uri))).delete() ? 1 : 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
