/*
 * Lists the user's saved "_vk.mp3" files from the public Music folder in a swipe-to-refresh list
 * and keeps the list in step with download and delete events from the event bus. updateList scans
 * the folder on a background thread, skips paths the adapter reports, and sorts newest first. It
 * then refills arrayList on the main thread and calls refreshView to swap between list, progress
 * bar and hint. Songs with no cached duration are measured in a thread pool, and the results are
 * saved to the "media" preferences. Deletions the system blocks are retried through system
 * permission prompts, whose results go back to the adapter in onActivityResult.
 */
package com.dorvaza.vk;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvaza.fragment.NecessaryPermissionFragment;
import com.dorvaza.message.EqualizerChangedMessage;
import com.dorvaza.message.VkSavedSongsUpdatedMessage;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.ContentUri;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.utils.VerticalScrollDirection;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SavedMusicFragment extends NecessaryPermissionFragment {
    private final ArrayList<SubjectData> arrayList = new ArrayList<>();
    private VkSongsAdapter vkSongsAdapter;
    /**
     * isNeedToUpdateList is set in onStop so the next onResume rescans the folder; updateList
     * clears it. refreshView clears isNeedToRefreshView.
     */
    private boolean isNeedToUpdateList = false, isNeedToRefreshView = false;
    private SharedPreferences preferences;
    private TextView hintView;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private BannerAdView mBannerAdView;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSongsUpdated(VkSavedSongsUpdatedMessage message) {
        // A message without a song forces a full rescan. A finished download rescans only if its
        // Link is not listed yet. Any other message removes the matching row in place.
        if (message.subjectData == null)
            updateList();
        else if (message.isDownloaded) {
            boolean exists = false;
            for (SubjectData item : arrayList)
                if (item.Link != null && item.Link.equals(message.subjectData.Link)) {
                    exists = true;
                    break;
                }
            if (!exists)
                updateList();
        } else {
            // Only the first entry whose Link matches is removed. Once the list is empty,
            // refreshView hides the list and shows the hint.
            for (int i = 0; i < arrayList.size(); i++)
                if (arrayList.get(i).Link != null && arrayList.get(i).Link.equals(message.subjectData.Link)) {
                    arrayList.remove(i);
                    vkSongsAdapter.notifyItemRemoved(i);
                    if (arrayList.isEmpty()) {
                        refreshView();
                    }
                    break;
                }
        }
    }

    /**
     * Shows the loading state at once and then does the file scan off the main thread, so a large
     * Music folder does not block the UI.
     */
    private void updateList() {
        isNeedToUpdateList = false;
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        hintView.setText(getString(R.string.songs_loading));
        hintView.setVisibility(View.VISIBLE);

        // The scan runs inside the callback given to the adapter. Every file whose path appears in
        // the list that callback receives is left out of the result.
        new Thread(() -> vkSongsAdapter.getDownloadingSongsPath(list -> {
            String musicDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();
            List<HashMap<String, String>> songList = getPlayList(musicDirPath);
            // If the scan fails, the method stops here and the loading hint and progress bar stay
            // as set above.
            if (songList == null)
                return;
            songList = songList.stream().filter(song -> !list.contains(song.get("file_path"))).collect(Collectors.toList());
            // Newest files first
            songList.sort((o1, o2) -> {
                long modified1 = (new File(o1.get("file_path"))).lastModified();
                long modified2 = (new File(o2.get("file_path"))).lastModified();
                // The arguments are swapped to sort newest first: with o1 modified at 100 and o2
                // at 200, compare(200, 100) is positive, so o1 goes after o2.
                return Long.compare(modified2, modified1);
            });
            List<HashMap<String, String>> songs = songList;
            // A detached fragment has no activity, so the UI update is skipped. The adapter's list
            // is refilled on the main thread, where the list view reads it.
            Activity activity = getActivity();
            if (activity == null)
                return;
            activity.runOnUiThread(() -> {
                arrayList.clear();
                fillUpSongsFromHashMap(songs);
                refreshView();
            });
        })).start();
    }

    /**
     * Calls notifyDataSetChanged before toggling visibility, so the rows are current when the list
     * becomes visible. An empty list hides the list and shows the saved-music hint instead.
     */
    private void refreshView() {
        vkSongsAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(arrayList.size() == 0 ? View.GONE : View.VISIBLE);
        hintView.setText(getString(R.string.saved_music_hint));
        hintView.setVisibility(arrayList.size() == 0 ? View.VISIBLE : View.GONE);
        isNeedToRefreshView = false;
    }

    /**
     * Builds one SubjectData per scanned map, in the sorted order. A duration of 0 means none was
     * cached in the preferences, so that item is also queued for measuring.
     */
    private void fillUpSongsFromHashMap(List<HashMap<String, String>> songs) {
        try {
            ArrayList<SubjectData> songsToGetDuration = new ArrayList<>();
            for (int i = 0; i < songs.size(); i++) {
                String fileName = songs.get(i).get("file_name"),
                        filePath = songs.get(i).get("file_path"),
                        fileArtist = songs.get(i).get("file_artist"),
                        fileImage = songs.get(i).get("file_image");
                // getPlayList always puts a "duration" entry, so requireNonNull holds for maps
                // built there. Any parse error is caught below, which can leave arrayList only
                // partly filled.
                int duration = Integer.parseInt(Objects.requireNonNull(songs.get(i).get("duration")));
                if (duration != 0) {
                    arrayList.add(new SubjectData(fileName, fileArtist, filePath, fileImage, duration));
                } else {
                    SubjectData item;
                    arrayList.add(item = new SubjectData(fileName, fileArtist, filePath, fileImage, duration));
                    songsToGetDuration.add(item);
                }
            }
            if (songsToGetDuration.size() == 0)
                return;

            // The pool has at most 16 threads. With 40 songs it gets 16 threads, and with 3 songs
            // it gets 3.
            int THREADS_COUNT = Math.min(16, arrayList.size());
            ExecutorService executor = Executors.newFixedThreadPool(THREADS_COUNT);
            SharedPreferences.Editor editor = preferences.edit();

            for (SubjectData item : songsToGetDuration) {
                executor.submit(() -> {
                    int offlineSongDuration;
                    // Each task stores the measured length under the file path plus "_duration",
                    // the same key getPlayList reads. The next scan then finds the value and skips
                    // measuring.
                    if (item.duration == 0) {
                        offlineSongDuration = vkSongsAdapter.getOfflineSongDuration(item.Link);
                        editor.putInt(item.Link + "_duration", offlineSongDuration);
                        item.duration = offlineSongDuration;
                    }
                });
            }
            // Once every measuring task has finished, redraws the list with the measured
            // durations and saves the cached values in one apply.
            new Thread(() -> {
                try {
                    // awaitTermination returns only after shutdown has been called and every task
                    // has finished. The shutdown call after this thread starts is what lets the
                    // wait end.
                    executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> vkSongsAdapter.notifyDataSetChanged());
                }
                editor.apply();
            }).start();
            // shutdown lets the queued tasks finish but accepts no new ones.
            executor.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Once the required permissions are granted, the list is loaded.
        setOnPermissionsGranted(this::updateList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a stop, onStop has set isNeedToUpdateList, so coming back rescans the folder.
        // Otherwise a pending refreshView is applied.
        checkPermissions();
        if (isNeedToUpdateList)
            updateList();
        else if (isNeedToRefreshView)
            refreshView();
    }

    /**
     * Sends a new banner request. It is also called from swipe-to-refresh, so a refresh reloads
     * the ad too.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saved_music, container, false);

        mBannerAdView = view.findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        mBannerAdView.setAdSize(BannerAdSize.inlineSize(requireContext(), 468, 60));
        loadAd();
        // preferences must be set before the updateList call below, because getPlayList reads
        // artist, image and duration from it.
        preferences = requireContext().getSharedPreferences("media", Context.MODE_PRIVATE);

        hintView = view.findViewById(R.id.hint_text);

        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        // The swipe spinner is hidden at once, because updateList shows its own progress bar while
        // it scans.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            updateList(); loadAd();
        });

        progressBar = view.findViewById(R.id.progressBar4);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Swipe-to-refresh is enabled only when the list cannot scroll further up, so a
                // downward swipe in mid-list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(!recyclerView.canScrollVertically(VerticalScrollDirection.Up.direction));
            }
        });

        vkSongsAdapter = new VkSongsAdapter(requireActivity(), arrayList, VkFragment.Tab.Saved, new VkSongsAdapter.VkSongsAdapterListener() {
            @Override
            public void onRemoveButtonClick(int songPosition) {
                // Positions here index arrayList, the same list that onDelete reads by position.
                SavedMusicFragment.this.arrayList.remove(songPosition);
            }

            @Override
            public void onSongDownloaded(int songPosition) {

            }

            @Override
            public boolean checkPermissions() {
                return SavedMusicFragment.this.checkPermissions();
            }

            @Override
            public void onSearch(String search) {
                ((VkFragment) requireParentFragment()).search(search);
            }

            // On Android R and later, a blocked delete becomes a MediaStore delete request for the
            // file's content Uri, sent with DELETE_REQUEST_URI_R. On Q, the exception's own user
            // action is launched with DELETE_REQUEST_URI_Q. Any other exception or SDK level does
            // nothing here.
            @Override
            public void onDelete(int position, Exception exception, int DELETE_REQUEST_URI_R, int DELETE_REQUEST_URI_Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && exception instanceof RecoverableSecurityException) {
                    try {
                        ContentResolver contentResolver = requireActivity().getContentResolver();
                        String filename = arrayList.get(position).getAudioFileName();
                        final ArrayList<Uri> arrayListUri = new ArrayList<>(Collections.singletonList(ContentUri.fromAbsolutePath(contentResolver, filename)));
                        final PendingIntent deletePendingIntent = MediaStore.createDeleteRequest(contentResolver, arrayListUri);
                        startIntentSenderForResult(deletePendingIntent.getIntentSender(), DELETE_REQUEST_URI_R, null, 0, 0, 0, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(requireContext(), R.string.error_file_delete, Toast.LENGTH_SHORT).show();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && exception instanceof RecoverableSecurityException) {
                    try {
                        startIntentSenderForResult(((RecoverableSecurityException) exception).getUserAction().getActionIntent().getIntentSender(), DELETE_REQUEST_URI_Q, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        Toast.makeText(requireContext(), R.string.error_file_delete, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // vkSongsAdapter is created above, before this call, because updateList uses the adapter
        // in its background scan.
        updateList();
        recyclerView.setAdapter(vkSongsAdapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered checks skip registering twice when onStart runs again without a
        // matching stop. EventBus throws on a second register call for the same subscriber.
        if (!GlobalBus.getBus().isRegistered(this))
            GlobalBus.getBus().register(this);
        if (!GlobalBus.getBus().isRegistered(vkSongsAdapter))
            GlobalBus.getBus().register(vkSongsAdapter);
        // Redraws the rows, because events may have been missed while the fragment was
        // unregistered.
        vkSongsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Both subscribers stop getting bus events while stopped. The flag makes onResume reload,
        // so changes missed in the meantime are picked up.
        GlobalBus.getBus().unregister(this);
        GlobalBus.getBus().unregister(vkSongsAdapter);
        isNeedToUpdateList = true;
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEqualizerChange(EqualizerChangedMessage message) {
        try {
            // Any exception while redrawing the rows is printed and otherwise ignored.
            vkSongsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Walks rootPath recursively. It collects non-empty files ending in "_vk.mp3" as maps of path,
     * name, cached artist, image and duration. A duration that was never cached reads as "0".
     */
    private ArrayList<HashMap<String, String>> getPlayList(String rootPath) {
        ArrayList<HashMap<String, String>> fileList = new ArrayList<>();
        try {
            File rootFolder = new File(rootPath);
            // listFiles returns null for a folder that cannot be read. The loop then throws, and
            // the catch below makes the whole scan return null.
            File[] files = rootFolder.listFiles();
            for (File file : files) {
                if (file.isDirectory()) {
                    ArrayList<HashMap<String, String>> subfolderList = getPlayList(file.getAbsolutePath());
                    if (subfolderList != null) {
                        fileList.addAll(subfolderList);
                    } else {
                        // A failure in any subfolder fails the whole scan, so no partial list is
                        // ever returned.
                        return null;
                    }
                } else if (file.getName().endsWith("_vk.mp3") && file.length() != 0) {
                    HashMap<String, String> song = new HashMap<>();
                    song.put("file_path", file.getAbsolutePath());
                    song.put("file_name", file.getName());
                    song.put("file_artist", preferences.getString(file.getAbsolutePath() + "_artist", ""));
                    song.put("file_image", preferences.getString(file.getAbsolutePath() + "_image", ""));
                    song.put("duration", String.valueOf(preferences.getInt(file.getAbsolutePath() + "_duration", 0)));

                    fileList.add(song);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return fileList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends the result of the delete prompts started in onDelete to the adapter, which matches
        // them by request code.
        vkSongsAdapter.onActivityResult(requestCode, resultCode);
    }
}
