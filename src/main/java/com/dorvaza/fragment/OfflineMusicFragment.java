/*
 * Hosts a two-tab pager: device songs on the first page and local playlists on the second, opening
 * on the page given as the argument. SongsPage gathers songs on a background thread from
 * MediaStore and from downloaded files in the public Music directory, then fills its
 * PlaylistSongsAdapter on the main thread. Tapping a song copies the whole list into the shared
 * play queue in Constant, posts PlaylistChangedMessage and starts PlayerService with ACTION_PLAY.
 * Songs reload on every resume while permissions are granted, and again when they are granted
 * later.
 */
package com.dorvaza.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.dorvaza.adapter.PlaylistSongsAdapter;
import com.dorvaza.data.Song;
import com.dorvaza.interfaces.PlaylistSongsListener;
import com.dorvaza.message.PlaylistChangedMessage;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.PlayerService;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.BackgroundExecutor;
import com.dorvaza.utils.Constant;
import com.dorvaza.vk.VkFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * The media library: page 0 lists the songs on the device, page 1 the local playlists.
 */
public class OfflineMusicFragment extends Fragment {

    /**
     * 0 opens the songs tab and 1 the playlists tab; ViewPager2 clamps any other value into that
     * range.
     */
    public static OfflineMusicFragment newInstance(int page) {
        OfflineMusicFragment fragment = new OfflineMusicFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_music, container, false);
        ViewPager2 pager = view.findViewById(R.id.vp_offline_music);
        // Tabs switch the pages; swipes stay with the pager this fragment may sit in.
        pager.setUserInputEnabled(false);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // A new fragment each time; FragmentStateAdapter saves and restores their state
                // itself.
                return position == 0 ? new SongsPage() : new MuzlooPlaylistsFragment();
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        new TabLayoutMediator(view.findViewById(R.id.tabs_offline_music), pager, (tab, position) ->
                tab.setText(position == 0 ? R.string.frame_tab_songs : R.string.frame_tab_playlists)).attach();
        // Only on first creation. After recreation the pager restores the page the user last had,
        // which the argument would otherwise override.
        if (savedInstanceState == null) {
            pager.setCurrentItem(requireArguments().getInt("page", 0), false);
        }
        return view;
    }

    /** The songs in MediaStore and the app's downloads in the public Music directory. */
    public static class SongsPage extends NecessaryPermissionFragment {

        private static final String ADDED_FROM = "offline";
        /**
         * The same list object the adapter shows, so loadSongs refills it in place and then
         * notifies.
         */
        private final ArrayList<Song> songs = new ArrayList<>();
        private PlaylistSongsAdapter adapter;
        private RecyclerView recyclerView;
        private TextView emptyView;

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.page_offline_songs, container, false);
            recyclerView = view.findViewById(R.id.rv_offline_songs);
            emptyView = view.findViewById(R.id.tv_offline_songs_empty);
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
            // Only taps, emptiness, permission checks and search are handled; the other callbacks
            // do nothing on this page.
            adapter = new PlaylistSongsAdapter(requireActivity(), songs, new PlaylistSongsListener() {
                @Override
                public void onClick(int index) {
                    play(index);
                }

                @Override
                public void onItemZero() {
                    // Switches to the empty text once the adapter has removed the last song.
                    showSongs();
                }

                @Override
                public void onRemoveClick() {
                }

                @Override
                public void onDelete(int index, Exception ex, int REQUEST_URI_R, int REQUEST_URI_Q) {
                }

                @Override
                public boolean checkPermissions() {
                    return SongsPage.this.checkPermissions();
                }

                @Override
                public void onSongDownloaded() {
                }

                @Override
                public void onSearch(String query) {
                    // Hands the query to MainActivity, asking it to open the VK search tab with
                    // it.
                    Intent intent = new Intent(requireActivity(), MainActivity.class);
                    intent.putExtra("vk_fragment_tab_to_load", VkFragment.Tab.Search.ordinal());
                    intent.putExtra("search", query);
                    ActivityManager.startActivity(requireContext(), ActivityType.Main, intent);
                }
            }, "", PlaylistSongsAdapter.PlaylistType.Offline, ADDED_FROM);
            recyclerView.setAdapter(adapter);
            // Permissions granted after a request trigger the same load that onResume runs.
            setOnPermissionsGranted(this::loadSongs);
            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Every resume reloads, so files downloaded or deleted in the meantime show up.
            // Without permission, the list already held decides what is visible.
            if (checkPermissions()) loadSongs();
            else showSongs();
        }

        @Override
        public void onDestroy() {
            // The adapter holds a database handle; adapter is null if the view was never created.
            if (adapter != null) adapter.closeDatabase();
            super.onDestroy();
        }

        private void loadSongs() {
            // Taken now on the main thread, because requireContext throws once the fragment is
            // detached, which may happen before the background task runs.
            Context context = requireContext().getApplicationContext();
            BackgroundExecutor.submit(() -> {
                ArrayList<Song> found = findSongs(context);
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The result can arrive after the fragment has left or lost its view; it is
                    // dropped then.
                    if (!isAdded() || getView() == null) return;
                    songs.clear();
                    songs.addAll(found);
                    adapter.notifyDataSetChanged();
                    showSongs();
                });
            });
        }

        private void showSongs() {
            recyclerView.setVisibility(songs.isEmpty() ? View.GONE : View.VISIBLE);
            emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
        }

        private void play(int index) {
            // An index from a stale row plays nothing.
            if (index < 0 || index >= songs.size()) return;
            // The queue and flags are set before the message is posted and the service started, so
            // both see the new queue; playPos indexes into it.
            Constant.arrayList_play.clear();
            Constant.arrayList_play.addAll(songs);
            Constant.addedFrom = ADDED_FROM;
            Constant.isNewAdded = true;
            Constant.isOnline = false;
            Constant.playPos = index;
            new PlaylistChangedMessage().send();
            Intent intent = new Intent(requireContext(), PlayerService.class);
            intent.setAction(PlayerService.ACTION_PLAY);
            PlayerService.startPlayerService(requireContext(), intent);
        }

        private static ArrayList<Song> findSongs(Context context) {
            ArrayList<Song> result = new ArrayList<>();
            HashSet<String> paths = new HashSet<>();
            String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
            // Only entries flagged as music, sorted by title. Column indexes 0 to 3 below follow
            // the projection order.
            try (Cursor c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                    MediaStore.Audio.Media.TITLE + " ASC")) {
                while (c != null && c.moveToNext()) {
                    String path = c.getString(0);
                    // Skips entries with no path, files no longer on disk, and paths already
                    // added.
                    if (path == null || !new File(path).exists() || !paths.add(path)) continue;
                    // MediaStore durations are in milliseconds: 215000 becomes 215 seconds.
                    result.add(song(path, c.getString(1), c.getString(2), "", (int) (c.getLong(3) / 1000)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Downloads not yet scanned into MediaStore, described by what the download stored.
            SharedPreferences media = context.getSharedPreferences("media", Context.MODE_PRIVATE);
            File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
            if (files != null) {
                for (File file : files) {
                    String path = file.getAbsolutePath();
                    // Only non-empty files with the download suffix are taken. A file MediaStore
                    // already listed keeps MediaStore's data, because paths.add returns false for
                    // it here.
                    if (!file.getName().endsWith("_vk.mp3") || file.length() == 0 || !paths.add(path)) continue;
                    // Strips the suffix to get a fallback title: "Night Band_vk.mp3" gives "Night
                    // Band".
                    String name = file.getName().substring(0, file.getName().length() - "_vk.mp3".length());
                    // The "media" preferences are keyed by the absolute path plus a suffix.
                    // Missing keys fall back to the file name, an empty artist and cover, and a
                    // zero duration.
                    result.add(song(path, media.getString(path + "_name", name), media.getString(path + "_artist", ""),
                            media.getString(path + "_image", ""), media.getInt(path + "_duration", 0)));
                }
            }
            return result;
        }

        private static Song song(String path, String title, String artist, String image, int duration) {
            // The id is the path's hash code in decimal, so the same file gets the same id on
            // every scan. A null title falls back to the file name and a null artist to an empty
            // string.
            return new Song(String.valueOf(path.hashCode()), artist == null ? "" : artist, path, image,
                    title == null ? new File(path).getName() : title,
                    "", "", "0", "0", "0", false, true, duration);
        }
    }
}
