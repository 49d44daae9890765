/*
 * Shows the songs of one playlist and starts playback from it. A local (offline) playlist is read
 * from the database on a worker thread, and a VK playlist is fetched page by page through
 * VkPlaylistRequester. Both paths put their results in arrayList, which the adapter, the song
 * counter and the queue builder all read. Playback fills the shared queue in Constant and sends a
 * play action to PlayerService. For offline playlists a menu item searches VK again for tracks
 * with online URLs and writes the fresh URLs back to the database on a background thread.
 * onDestroy signals and interrupts that work, and each result is applied on the UI thread only
 * while the activity is still alive.
 */
package com.dorvaza.onlinemp3;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.dorvaza.adapter.PlaylistSongsAdapter;
import com.dorvaza.data.OfflinePlaylist;
import com.dorvaza.data.Playlist;
import com.dorvaza.data.Song;
import com.dorvaza.interfaces.PlaylistSongsListener;
import com.dorvaza.interfaces.VkPlaylistRequesterListener;
import com.dorvaza.message.EqualizerChangedMessage;
import com.dorvaza.message.PlaylistChangedMessage;
import com.dorvaza.message.PlaylistSongRemovedMessage;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.Constant;
import com.dorvaza.utils.ContentUri;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.RussianPlurals;
import com.dorvaza.utils.TrackAvailability;
import com.dorvaza.utils.VerticalScrollDirection;
import com.dorvaza.vk.VkFragment;
import com.dorvaza.vk.VkPlaylistRequester;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistSongsActivity extends MusicActivity {

    /**
     * Item id for the refresh entry added in code, offset from Menu.FIRST so onOptionsItemSelected
     * can tell it apart.
     */
    private static final int MENU_REFRESH_VK = Menu.FIRST + 1000;

    /**
     * Created for each refresh run and set back to null when the run ends or the activity is
     * destroyed, so the UI-thread callbacks check it for null before use.
     */
    private ProgressDialog refreshProgress;
    private Thread refreshThread;
    /**
     * Written on the refresh thread and cancelled from onDestroy on the main thread, hence
     * volatile.
     */
    private volatile Call refreshCall;
    /**
     * Blocks a second refresh while one is running; it is cleared on the UI thread when the worker
     * finishes, cancelled or not.
     */
    private volatile boolean isRefreshing = false;
    /**
     * Set only by onDestroy; the refresh loop reads it before each song and again when deciding
     * whether to show the summary.
     */
    private volatile boolean cancelRefresh = false;
    /**
     * Keeps offline loads from overlapping; it is set on the UI thread and cleared either on the
     * UI thread or on the worker when that worker is interrupted.
     */
    private volatile boolean isLoadingOffline = false;
    private Thread loadOfflineThread;
    private PlaylistSongsAdapter.PlaylistType playlistType;

    RecyclerView rv;
    PlaylistSongsAdapter adapter;
    TextView tv_no_song;
    Methods methods;
    private SharedPreferences sharedPreferences;
    ImageView iv_playall, iv_playlist, iv_playlist2;
    CircularProgressBar progressBar;
    FrameLayout frameLayout;
    AppBarLayout appBarLayout;
    private AlertDialog noPermissionDialog;

    /**
     * Offset passed to the requester for the next VK page; it starts at 0 and grows by 100 each
     * time the list is scrolled to the bottom.
     */
    private int currentSongOffset;
    /**
     * Total reported by the requester; it caps VK paging and is the count shown for VK playlists,
     * since arrayList holds only the pages loaded so far.
     */
    private int totalSongsCount;
    private VkPlaylistRequester requester;
    private ActivityResultLauncher<String[]> launcher;

    Playlist playlist;
    SearchView searchView;
    Toolbar toolbar_playlist;
    private SwipeRefreshLayout swipeRefreshLayout;
    boolean isRequestActive = false;
    /**
     * The one list shown by the adapter and used to build the play queue; in this class it is
     * replaced or changed only on the UI thread.
     */
    final ArrayList<Song> arrayList = new ArrayList<>();

    /**
     * Becomes "myplay" plus the playlist title in onCreate (a title of Rock gives "myplayRock")
     * and is compared with Constant.addedFrom to tell whether the current queue came from this
     * playlist.
     */
    String addedFrom = "myplay";

    /**
     * Offline playlists are read in full from the database on a new thread, and a call made while
     * one read is still running only stops the swipe spinner. VK playlists ask the requester for
     * the page at currentSongOffset, and the songs arrive later through the listener built in
     * onCreate.
     */
    private void tryLoadSongs() {
        if (playlistType == PlaylistSongsAdapter.PlaylistType.Offline) {
            if (isLoadingOffline) {
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                return;
            }
            isLoadingOffline = true;
            progressBar.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            loadOfflineThread = new Thread(() -> {
                ArrayList<Song> result = null;
                try {
                    // A failing read leaves result null, which the UI step below treats as "keep
                    // the current list".
                    result = dbHelper.loadAllPlaylistSongs(playlist.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When onDestroy interrupted the thread, nothing is posted to the UI; only the
                // flag is cleared so the state stays consistent.
                if (Thread.currentThread().isInterrupted()) {
                    // Interrupted by onDestroy
                    isLoadingOffline = false;
                    return;
                }
                ArrayList<Song> finalResult = result;
                runOnUiThread(() -> {
                    isLoadingOffline = false;
                    // The flag is cleared before this check so it never stays set, even if the
                    // activity is gone by the time the post runs.
                    if (isFinishing() || isDestroyed()) return;
                    progressBar.setVisibility(View.GONE);
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    if (finalResult == null) return;
                    // The list is replaced rather than appended, so a swipe refresh of an offline
                    // playlist does not duplicate songs.
                    arrayList.clear();
                    arrayList.addAll(finalResult);
                    if (adapter != null) adapter.notifyDataSetChanged();
                    setEmpty();
                });
            });
            loadOfflineThread.start();
        } else {
            progressBar.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            requester.loadPlaylistSongs(currentSongOffset);
        }
    }

    /**
     * Builds the header text such as "5" plus the plural form of the song word. RussianPlurals
     * picks a plural type for the number, and that type is passed as the quantity to
     * getQuantityString so the right plural resource form is chosen.
     */
    private String getSongsAmountTitle() {
        final int songsAmount = playlistType == PlaylistSongsAdapter.PlaylistType.Vk ?
                totalSongsCount : arrayList.size();
        final int pluralType = RussianPlurals.getPluralType(songsAmount);
        return songsAmount + " " + getResources().getQuantityString(R.plurals.song, pluralType);
    }

    /**
     * Looks up every track with an online URL through VK {@code audio.search} and stores
     * the fresh URL (and cover, if any) of the first result with the same title and artist.
     */
    private void refreshVkTracks() {
        // A second tap on the menu item while a refresh runs does nothing.
        if (isRefreshing) return;

        // The search needs a logged-in VK token.
        if (!appSettings.isLogged()) {
            Toast.makeText(this, R.string.refresh_vk_tracks_not_logged, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!methods.isNetworkAvailable()) {
            Toast.makeText(this, R.string.err_internet_not_conn, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only tracks with an online URL are refreshed.
        final ArrayList<Song> vkSongs = new ArrayList<>();
        // The loop copies matching songs into a new list, so later changes to arrayList do not
        // shift the worker's indices, although the Song objects themselves are shared and are
        // updated in place.
        for (Song s : arrayList) {
            if (TrackAvailability.isOnlineUrl(s)) vkSongs.add(s);
        }
        if (vkSongs.isEmpty()) {
            Toast.makeText(this, R.string.refresh_vk_tracks_no_vk, Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog cannot be dismissed by the user; it closes only when the worker ends or
        // onDestroy runs.
        refreshProgress = new ProgressDialog(this);
        refreshProgress.setMessage(getString(R.string.refresh_vk_tracks_progress, 0, vkSongs.size()));
        refreshProgress.setCancelable(false);
        refreshProgress.show();

        isRefreshing = true;
        cancelRefresh = false;

        // The token is read once, so every request in this run uses the same value.
        final String token = sharedPreferences.getString("Token", "");
        refreshThread = new Thread(() -> {
                // One client is built per run; the 15-second connect and read timeouts limit how
                // long a single stalled request can hold up the loop.
                OkHttpClient client = new OkHttpClient.Builder()
                        .addInterceptor(new com.dorvaza.utils.ApiRedirectInterceptor())
                        .connectTimeout(15, TimeUnit.SECONDS)
                        .readTimeout(15, TimeUnit.SECONDS)
                        .build();

                int updated = 0;
                final int total = vkSongs.size();
                // The label lets the error check inside the try block end the whole run rather
                // than just the inner item loop.
                outer:
                for (int i = 0; i < total; i++) {
                    // Checked before each song, so a cancel takes effect at the next song at the
                    // latest.
                    if (cancelRefresh || Thread.currentThread().isInterrupted()) break;
                    final Song song = vkSongs.get(i);
                    // Title and artist are joined with a space and trimmed, so a title "Song" with
                    // an empty artist gives the query "Song".
                    final String query = (song.getTitle() + " " + song.getArtist()).trim();

                    final int idx = i;
                    // Posted to the UI thread with a 1-based index, so the first song shows 1 of
                    // total.
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed() || refreshProgress == null) return;
                        refreshProgress.setMessage(getString(R.string.refresh_vk_tracks_progress,
                                idx + 1, total));
                    });

                    try {
                        String url = "https://api.vk.com/method/audio.search?access_token="
                                + token + "&q="
                                + URLEncoder.encode(query, "UTF-8")
                                + "&count=5&v=5.89";

                        Request request = new Request.Builder()
                                .url(url)
                                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                                .build();

                        // Kept in the field so onDestroy can cancel it; a cancelled call makes
                        // execute throw, and the catch below handles it.
                        refreshCall = client.newCall(request);
                        Response response = refreshCall.execute();

                        // A failed HTTP reply skips this song and also skips the pause at the end
                        // of the step.
                        if (!response.isSuccessful() || response.body() == null) continue;

                        String body = response.body().string();
                        JSONObject jObject = new JSONObject(body);

                        // VK error codes 9 and 5 stop the whole refresh; other errors skip the track.
                        if (jObject.has("error")) {
                            JSONObject err = jObject.optJSONObject("error");
                            int code = err == null ? 0 : err.optInt("error_code", 0);
                            // Error codes 9 and 5 stop the run; any other error code, or an error
                            // without a code (read as 0), moves on to the next song.
                            if (code == 9 || code == 5) break outer;
                            continue;
                        }

                        // The response and items are read as strings and parsed again; if a key is
                        // missing a JSONException is thrown and caught below, so that song is
                        // skipped.
                        JSONObject resp = new JSONObject(jObject.getString("response"));
                        JSONArray items = new JSONArray(resp.getString("items"));

                        // Take the first result with a URL and the same title and artist.
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject obj = items.getJSONObject(j);
                            String t = obj.optString("title", "");
                            String a = obj.optString("artist", "");
                            String newUrl = obj.optString("url", "");
                            if (newUrl.isEmpty()) continue;
                            if (!t.equalsIgnoreCase(song.getTitle())
                                    || !a.equalsIgnoreCase(song.getArtist())) continue;

                            // The cover comes from album.thumb.photo_300; if any level is missing
                            // it stays empty and the song keeps its current image.
                            String newImage = "";
                            if (obj.has("album")) {
                                JSONObject alb = new JSONObject(obj.getString("album"));
                                if (alb.has("thumb")) {
                                    newImage = new JSONObject(alb.getString("thumb"))
                                            .optString("photo_300", "");
                                }
                            }

                            // The database is written first and then the in-memory song, so the
                            // list shows the new URL when the adapter is notified at the end of
                            // the run.
                            dbHelper.updatePlaylistSongUrl(song.getId(), newUrl, newImage);
                            song.setUrl(newUrl);
                            if (!newImage.isEmpty()) song.setImageBig(newImage);
                            updated++;
                            break;
                        }

                        // Pause between requests.
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final int finalUpdated = updated;
                // Worked out on the worker thread so the UI step knows to skip the summary toast
                // after a cancel.
                final boolean cancelled = cancelRefresh || Thread.currentThread().isInterrupted();
                runOnUiThread(() -> {
                    isRefreshing = false;
                    if (isFinishing() || isDestroyed()) return;
                    if (refreshProgress != null && refreshProgress.isShowing()) {
                        try {
                            refreshProgress.dismiss();
                        } catch (Exception e) {
                            // ignore
                        }
                    }
                    refreshProgress = null;
                    // A cancelled run only closes the dialog; it neither reports a count nor
                    // redraws.
                    if (cancelled) return;

                    Toast.makeText(getApplicationContext(),
                            getString(R.string.refresh_vk_tracks_done, finalUpdated, total),
                            Toast.LENGTH_LONG).show();
                    // Redraws so the updated URLs and covers appear.
                    if (adapter != null) adapter.notifyDataSetChanged();
                });
        });
        refreshThread.start();
    }

    /**
     * A track is playable if {@link TrackAvailability#isPlayable} allows it; tracks with an
     * online URL additionally need a logged-in user.
     */
    private boolean isTrackPlayable(Song song) {
        // For example, a song with an online URL and no logged-in user gives false, while a local
        // song that passes TrackAvailability.isPlayable gives true.
        if (!TrackAvailability.isPlayable(this, song)) return false;
        return appSettings.isLogged() || !TrackAvailability.isOnlineUrl(song);
    }

    /**
     * Fills the player queue. For offline playlists only playable tracks go into the queue.
     *
     * @param displayPos      position of the requested track in {@code arrayList}
     * @param requireClicked  {@code true} — fail with a toast if the requested track is not playable
     * @return position of the requested track in the queue, or {@code -1} if nothing can be played
     */
    private int buildFilteredPlayQueue(int displayPos, boolean requireClicked) {
        // Callers only build a queue after checking that arrayList is not empty; for VK playlists
        // displayPos is returned unchanged.
        if (playlistType != PlaylistSongsAdapter.PlaylistType.Offline) {
            // VK playlists go into the queue unfiltered.
            Constant.arrayList_play.clear();
            Constant.arrayList_play.addAll(arrayList);
            return displayPos;
        }

        if (arrayList.isEmpty()) return -1;
        // Keeps the index in range: with 5 songs, 9 becomes 4 and -2 becomes 0.
        final int clamped = Math.min(Math.max(displayPos, 0), arrayList.size() - 1);
        final Song clicked = arrayList.get(clamped);
        // The message is chosen the same way as in the adapter's onClick: when no user is logged
        // in and the song has an online URL it asks for login, and otherwise it says the track is
        // unavailable.
        if (requireClicked && !isTrackPlayable(clicked)) {
            Toast.makeText(this,
                    appSettings.isLogged() || !TrackAvailability.isOnlineUrl(clicked)
                            ? R.string.track_unavailable : R.string.vk_track_needs_auth,
                    Toast.LENGTH_SHORT).show();
            return -1;
        }

        final ArrayList<Song> filtered = new ArrayList<>();
        int newPos = 0;
        boolean found = false;
        // Example: for songs A, B, C, D where B cannot be played and clamped is 2 (C), the queue
        // is A, C, D and newPos is 1; with clamped 1 (B) and requireClicked false, newPos stays 0.
        for (int i = 0; i < arrayList.size(); i++) {
            final Song song = arrayList.get(i);
            if (!isTrackPlayable(song)) continue;
            // If the requested track was filtered out, the queue starts from its first track.
            if (!found && i == clamped) { newPos = filtered.size(); found = true; }
            filtered.add(song);
        }
        if (filtered.isEmpty()) {
            Toast.makeText(this, R.string.no_playable_tracks, Toast.LENGTH_SHORT).show();
            return -1;
        }
        // Counts the unplayable songs so the user is told how many were left out.
        final int skipped = arrayList.size() - filtered.size();
        if (skipped > 0) {
            Toast.makeText(this,
                    getString(R.string.skipped_unavailable_tracks, skipped), Toast.LENGTH_SHORT).show();
        }
        // The shared queue is replaced only after every check has passed, so a failed build leaves
        // the current queue untouched.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(filtered);
        return newPos;
    }

    /**
     * Filters the list through the adapter's Filter while the user types, but only while the
     * search view is expanded; returning false on submit leaves submit handling to SearchView.
     */
    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            if (adapter != null && !searchView.isIconified()) {
                adapter.getFilter().filter(newText);
                adapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    /**
     * Picks the banner unit by playlist type and requests a fresh 468 by 60 inline ad; it is
     * called again on play-all, on search taps and on swipe refresh, so each of those loads a new
     * ad.
     */
    private void loadAd() {
        final String adUnitId;
        if (playlistType == PlaylistSongsAdapter.PlaylistType.Vk)
            adUnitId = "YOUR_VK_BANNER_AD_UNIT_ID";
        else
            adUnitId = "YOUR_OFFLINE_BANNER_AD_UNIT_ID";

        BannerAdView mBannerAdView = findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId(adUnitId);
        mBannerAdView.setAdSize(BannerAdSize.inlineSize(this, 468, 60));
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.loadAd(adRequest);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered at the start of onCreate, since activity result launchers must be registered
        // before the activity is started.
        launcher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::processPermissions);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        // The layout is inflated into the content frame that the base activity provides.
        getLayoutInflater().inflate(R.layout.activity_song_by_playlist, contentFrameLayout);

        sharedPreferences = getApplicationContext().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        progressBar = findViewById(R.id.pb_song_by_playlist);
        playlist = (Playlist) getIntent().getSerializableExtra("item");

        // Without a playlist extra there is nothing to show, so the activity closes before any
        // view or requester is set up.
        if (playlist == null) {
            finish();
            return;
        }

        // An OfflinePlaylist gives the Offline type and any other Playlist gives Vk; almost every
        // branch below depends on this choice.
        playlistType = playlist instanceof OfflinePlaylist ?
                PlaylistSongsAdapter.PlaylistType.Offline : PlaylistSongsAdapter.PlaylistType.Vk;
        addedFrom += playlist.getTitle();

        methods = new Methods(this);
        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColorDark(this.getWindow());
        this.toolbar.setVisibility(View.GONE);
        appBarLayout = findViewById(R.id.mainappbar);
        toolbar_playlist = findViewById(R.id.toolbar_playlist);
        toolbar_playlist.setTitle(playlist.getTitle());
        setSupportActionBar(toolbar_playlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        // Built for both types but used only on the VK path of tryLoadSongs; the token and user id
        // are taken from preferences at this point.
        requester = new VkPlaylistRequester(
                sharedPreferences.getString("Token", ""),
                sharedPreferences.getString("UserID", ""),
                playlist.getId(),
                new VkPlaylistRequesterListener() {
                    @Override
                    public void onSuccess(ArrayList<Song> songs) {
                        // Listener calls are moved to the UI thread because they change arrayList
                        // and views.
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.GONE);
                            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                            // Adds only songs whose id is not already in the list, so pages that
                            // overlap do not show duplicates; the check is linear for each new
                            // song.
                            for (final Song song : songs) {
                                boolean exists = false;
                                for (final Song existingSong : arrayList)
                                    if (existingSong.getId().equals(song.getId())) {
                                        exists = true;
                                        break;
                                    }
                                if (!exists) arrayList.add(song);
                            }
                            adapter.notifyDataSetChanged();
                            showSongs();
                            // Clearing this flag lets the next scroll to the bottom request
                            // another page.
                            isRequestActive = false;
                            tv_no_song.setText(getSongsAmountTitle());
                        });
                    }

                    @Override
                    public void onNewToken(String newToken) {
                        // Saves the new token in preferences so refresh runs and later activities
                        // use it.
                        SharedPreferences.Editor mPrefEditor = sharedPreferences.edit();
                        mPrefEditor.putString("Token", newToken);
                        mPrefEditor.apply();
                    }

                    @Override
                    public void onNewTotalSongCount(int totalSongCount) {
                        totalSongsCount = totalSongCount;
                    }

                    @Override
                    public void onAuthError() {
                        runOnUiThread(() -> {
                            progressBar.setVisibility(View.GONE);
                            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                            // Auth errors also clear the flag so paging is not left locked.
                            isRequestActive = false;
                            methods.showAuthExpiredDialog();
                        });
                    }

                    @Override
                    public void onRequestFailed() {
                        runOnUiThread(() -> {
                            if (isFinishing() || isDestroyed()) return;
                            progressBar.setVisibility(View.GONE);
                            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                            isRequestActive = false;
                            Toast.makeText(getApplicationContext(), R.string.err_internet_not_conn, Toast.LENGTH_SHORT).show();
                        });
                    }
                });

        rv = findViewById(R.id.rv_song_by_playlist);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        // Fixed size is declared so item updates do not ask the RecyclerView to measure itself
        // again.
        rv.setHasFixedSize(true);
        frameLayout = findViewById(R.id.fl_empty);

        // Hidden until tryLoadSongs shows it for the first load.
        progressBar.setVisibility(View.GONE);
        loadAd();

        iv_playlist = findViewById(R.id.iv_collapse_playlist);
        iv_playlist2 = findViewById(R.id.iv_collapse_playlist2);
        tv_no_song = findViewById(R.id.tv_playlist_no_song);
        iv_playall = findViewById(R.id.iv_playlist_playall);

        try {
            // Uses the fourth photo URL; any exception, such as a list with fewer than four
            // entries, falls back to the placeholder.
            Picasso.get().load(playlist.getPhotoUrls().get(3)).into(iv_playlist2);
        } catch (Exception e) {
            e.printStackTrace();
            Picasso.get().load(R.drawable.placeholder_song).into(iv_playlist2);
        }

        iv_playall.setOnClickListener(view -> {
            // Nothing to play when the list is empty.
            if (arrayList.isEmpty()) return;

            // Reuse the queue if it was already built from this playlist.
            final int newPos;
            // When the queue already came from this playlist it is kept and playback starts at its
            // first position; otherwise a new queue is built, and a negative result means nothing
            // is playable.
            if (Constant.addedFrom.equals(addedFrom) && !Constant.arrayList_play.isEmpty()) {
                newPos = 0;
            } else {
                // Build the queue starting from the first track.
                newPos = buildFilteredPlayQueue(0, false);
                if (newPos < 0) return;
                // Marks the queue as coming from this playlist and announces the change before the
                // service is started.
                Constant.addedFrom = addedFrom;
                Constant.isNewAdded = true;
                new PlaylistChangedMessage().send();
            }

            // The service is told whether the queue is online (VK) or offline.
            Constant.isOnline = playlistType == PlaylistSongsAdapter.PlaylistType.Vk;
            Constant.playPos = newPos;
            Intent playIntent = new Intent(this, PlayerService.class);
            playIntent.setAction("action.ACTION_PLAY");
            PlayerService.startPlayerService(this, playIntent);

            loadAd();
        });

        final AppBarLayout appBarLayout = findViewById(R.id.mainappbar);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout1, verticalOffset) -> {
            // Fades the header as the app bar collapses: alpha is 1 minus |offset| divided by the
            // scroll range, so with a range of 300 an offset of -150 gives 0.5 and a full collapse
            // gives 0.
            tv_no_song.setAlpha(1 - Math.abs((float) verticalOffset / appBarLayout1.getTotalScrollRange()));
            iv_playlist.setAlpha(1 - Math.abs((float) verticalOffset / appBarLayout1.getTotalScrollRange()));
            iv_playlist2.setAlpha(1 - Math.abs((float) verticalOffset / appBarLayout1.getTotalScrollRange()));
        });

        // The adapter must exist before loading, since onSuccess notifies it without a null check.
        setAdapter();
        initializeRefreshLayout();
        tryLoadSongs();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        // Lets the search action collapse into an icon and take space only when there is room.
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryTextListener);
        searchView.setOnSearchClickListener(view -> {
            // Opening search collapses the header so the filtered list has room.
            appBarLayout.setExpanded(false);
            loadAd();
        });

        // The refresh button is shown only for offline playlists.
        if (playlistType == PlaylistSongsAdapter.PlaylistType.Offline) {
            MenuItem refreshItem = menu.add(0, MENU_REFRESH_VK, 0, R.string.refresh_vk_tracks);
            refreshItem.setIcon(R.drawable.ic_refresh);
            refreshItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed so the player panel and dialog rules apply to it too.
            onBackPressed();
        } else if (item.getItemId() == MENU_REFRESH_VK) {
            refreshVkTracks();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAdapter() {
        // Wires the adapter's callbacks to playback, counters, file deletion, permissions and
        // search; the trailing arguments pass the list type and addedFrom.
        adapter = new PlaylistSongsAdapter(this, arrayList, new PlaylistSongsListener() {
            @Override
            public void onClick(int index) {
                // Ignores positions outside the list, such as stale clicks after a removal.
                if (index < 0 || index >= arrayList.size()) return;
                final Song clicked = arrayList.get(index);

                // An unplayable track in an offline playlist only shows a message.
                if (playlistType == PlaylistSongsAdapter.PlaylistType.Offline
                        && !isTrackPlayable(clicked)) {
                    Toast.makeText(PlaylistSongsActivity.this,
                            appSettings.isLogged() || !TrackAvailability.isOnlineUrl(clicked)
                                    ? R.string.track_unavailable : R.string.vk_track_needs_auth,
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                final int newPos;
                // When this playlist's queue is still active, the clicked song is looked up by id
                // and the queue is kept, so its order and position survive.
                if (Constant.addedFrom.equals(addedFrom) && !Constant.arrayList_play.isEmpty()) {
                    // The queue is already built from this playlist: find the clicked track in it.
                    int idx = -1;
                    for (int i = 0; i < Constant.arrayList_play.size(); i++) {
                        if (Constant.arrayList_play.get(i).getId().equals(clicked.getId())) {
                            idx = i;
                            break;
                        }
                    }
                    if (idx >= 0) {
                        newPos = idx;
                    } else {
                        // Track missing from the queue — rebuild it.
                        newPos = buildFilteredPlayQueue(index, true);
                        if (newPos < 0) return;
                        Constant.addedFrom = addedFrom;
                        Constant.isNewAdded = true;
                        new PlaylistChangedMessage().send();
                    }
                } else {
                    newPos = buildFilteredPlayQueue(index, true);
                    if (newPos < 0) return;
                    Constant.addedFrom = addedFrom;
                    Constant.isNewAdded = true;
                    new PlaylistChangedMessage().send();
                }

                Constant.isOnline = playlistType == PlaylistSongsAdapter.PlaylistType.Vk;
                Constant.playPos = newPos;
                Intent playIntent = new Intent(PlaylistSongsActivity.this, PlayerService.class);
                playIntent.setAction("action.ACTION_PLAY");
                PlayerService.startPlayerService(PlaylistSongsActivity.this, playIntent);
            }

            @Override
            public void onItemZero() {
                setEmpty();
            }

            @Override
            public void onRemoveClick() {
                final String songsAmount = getSongsAmountTitle();
                runOnUiThread(() -> tv_no_song.setText(songsAmount));
            }

            @Override
            public void onDelete(int index, Exception ex, int REQUEST_URI_R, int REQUEST_URI_Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ex instanceof RecoverableSecurityException) {
                    try {
                        ContentResolver resolver = getContentResolver();
                        // The index is assumed to be within arrayList; it comes from the adapter
                        // that reported the failed delete.
                        final String filename = arrayList.get(index).getAudioFileName();
                        final ArrayList<Uri> arrayListUri = new ArrayList<>(Collections.singletonList(ContentUri.fromAbsolutePath(resolver, filename)));
                        PendingIntent editPendingIntent = MediaStore.createDeleteRequest(getContentResolver(), arrayListUri);
                        startIntentSenderForResult(editPendingIntent.getIntentSender(), REQUEST_URI_R, null, 0, 0, 0, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ex instanceof RecoverableSecurityException) {
                    RecoverableSecurityException exception = (RecoverableSecurityException) ex;
                    try {
                        startIntentSenderForResult(exception.getUserAction().getActionIntent().getIntentSender(), REQUEST_URI_Q, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public boolean checkPermissions() {
                // Uses the activity's check, which may start a permission request and return false
                // right away.
                return PlaylistSongsActivity.this.checkPermissions();
            }

            @Override
            public void onSongDownloaded() {
            }

            @Override
            public void onSearch(String query) {
                Intent intent = new Intent(PlaylistSongsActivity.this, MainActivity.class);
                intent.putExtra("vk_fragment_tab_to_load", VkFragment.Tab.Search.ordinal());
                intent.putExtra("search", query);
                ActivityManager.startActivity(PlaylistSongsActivity.this, ActivityType.Main, intent);
            }
        }, "playlist", playlistType, addedFrom);
        rv.setAdapter(adapter);

        // Sets the counter and the empty or list view for the initial empty list before any load.
        setEmpty();
        addOnScrollListener();
    }

    /**
     * Shows the list and hides the empty screen, with play-all visible only when there are songs.
     */
    private void showSongs() {
        rv.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
        iv_playall.setVisibility(arrayList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showErrorScreen() {
        rv.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        // Old children are removed so repeated calls do not stack error views.
        frameLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.layout_err_nodata, null);
        TextView tv_empty_msg = myView.findViewById(R.id.tv_empty_msg);
        tv_empty_msg.setText(getString(R.string.empty_playlist));

        // There is nothing to retry for an empty playlist, so that button is hidden; the other two
        // open the Saved and MediaLibrary tabs of the main activity.
        myView.findViewById(R.id.btn_empty_try).setVisibility(View.GONE);

        myView.findViewById(R.id.btn_empty_downloads).setOnClickListener(view -> {
            Intent intent = new Intent(PlaylistSongsActivity.this, MainActivity.class);
            intent.putExtra("vk_fragment_tab_to_load", VkFragment.Tab.Saved.ordinal());
            ActivityManager.startActivity(PlaylistSongsActivity.this, ActivityType.Main, intent);
        });
        myView.findViewById(R.id.btn_empty_music_lib).setOnClickListener(view -> {
            Intent intent = new Intent(PlaylistSongsActivity.this, MainActivity.class);
            intent.putExtra("vk_fragment_tab_to_load", VkFragment.Tab.MediaLibrary.ordinal());
            ActivityManager.startActivity(PlaylistSongsActivity.this, ActivityType.Main, intent);
        });
        frameLayout.addView(myView);
    }

    /**
     * Refreshes the counter and then shows either the list or the empty screen based on arrayList.
     */
    private void setEmpty() {
        progressBar.setVisibility(View.GONE);
        tv_no_song.setText(getSongsAmountTitle());

        iv_playall.setVisibility(arrayList.isEmpty() ? View.GONE : View.VISIBLE);
        if (arrayList.size() > 0) {
            showSongs();
        } else {
            showErrorScreen();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player panel, then closes the description dialog, and
        // only then leaves the activity.
        if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else if (dialog_desc != null && dialog_desc.isShowing()) {
            dialog_desc.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Ask whatever worker is running to stand down: the flag stops the VK loop at
        // the next song, cancel/interrupt kill the call and break out of Thread.sleep.
        // onDestroy does NOT wait for the thread — it would freeze the UI.
        cancelRefresh = true;
        if (refreshCall != null) {
            try {
                refreshCall.cancel();
            } catch (Exception e) {
                // ignore
            }
        }
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
        if (loadOfflineThread != null && loadOfflineThread.isAlive()) {
            loadOfflineThread.interrupt();
        }
        if (refreshProgress != null && refreshProgress.isShowing()) {
            try {
                refreshProgress.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
        refreshProgress = null;
        // Detaching the listener keeps late search callbacks from reaching the adapter after
        // teardown.
        if (searchView != null) searchView.setOnQueryTextListener(null);
        // The adapter is told to close its database before the base class is destroyed.
        if (adapter != null) adapter.closeDatabase();
        super.onDestroy();
    }

    private void addOnScrollListener() {
        // When a VK list can no longer scroll down and no request is in flight, the offset moves
        // by 100 and a page is requested while it stays within the total: with 250 songs, offsets
        // 100 and 200 load and 300 does not.
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!isRequestActive && !recyclerView.canScrollVertically(VerticalScrollDirection.Down.direction))
                    if (playlistType != PlaylistSongsAdapter.PlaylistType.Offline) {
                        currentSongOffset += 100;
                        if (currentSongOffset <= totalSongsCount) {
                            isRequestActive = true;
                            tryLoadSongs();
                        }
                    }
            }
        });
    }

    private void initializeRefreshLayout() {
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        // A swipe reloads only when the empty screen is visible; otherwise the spinner is stopped
        // at once.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadAd();
            if (frameLayout.getVisibility() == View.VISIBLE) {
                tryLoadSongs();
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> {
            // Pull-to-refresh starts only when the list is already scrolled to the top.
            return rv != null && rv.canScrollVertically(VerticalScrollDirection.Up.direction);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the adapter, which handles the delete requests started in
        // onDelete.
        adapter.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.Playlist;
    }

    private void showDialog() {
        // Reuses the existing dialog; the OK button cancels it and clears the field so the next
        // call builds a new one. The text explains how to give storage access in the system
        // settings.
        if (noPermissionDialog == null) {
            noPermissionDialog = new MaterialAlertDialogBuilder(this)
                    .setTitle("Невозможно загрузить музыку!")
                    .setMessage("Вы отменили или не выдали доступ к памяти телефона." +
                            "\n1. Откройте на устройстве приложение \"Настройки\"." +
                            "\n2. Нажмите Приложения." +
                            "\n3. Выберите нужное приложение. Если его нет в списке, нажмите Показать все приложения, а затем выберите Muzloo." +
                            "\n4. Выберите Разрешения и дайте доступ к \"Хранилищу\".")
                    .setCancelable(true)
                    .setPositiveButton("ok", (dialog, which) -> {
                        dialog.cancel();
                        noPermissionDialog = null;
                    })
                    .show();
        } else {
            noPermissionDialog.show();
        }
    }

    private void processPermissions(Map<String, Boolean> result) {
        // Shows the dialog if any permission was denied; an empty result map counts as all
        // granted.
        final boolean permissionGranted = result.values().stream()
                .allMatch(value -> value);
        if (!permissionGranted) {
            showDialog();
        }
    }

    /**
     * Chooses the permissions by API level: audio, image and video media on Android 13 and later,
     * read and write storage from Q up to that, and only write storage below Q. A false return
     * means a request was launched and its outcome arrives later in processPermissions.
     */
    protected Boolean checkPermissions() {
        // Returns true if the permissions are already granted; otherwise requests them and returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_MEDIA_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                launcher.launch(new String[]{
                        android.Manifest.permission.READ_MEDIA_AUDIO,
                        android.Manifest.permission.READ_MEDIA_IMAGES,
                        android.Manifest.permission.READ_MEDIA_VIDEO
                });
                return false;
            }
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                launcher.launch(new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                });
                return false;
            }
            return true;
        } else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                launcher.launch(new String[]{
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                });
                return false;
            }
            return true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEqualizerChange(EqualizerChangedMessage message) {
        // Redraws rows so they pick up the equalizer change.
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaylistSongRemoved(PlaylistSongRemovedMessage message) {
        // Only offline lists are kept in sync with removals announced elsewhere.
        if (playlistType != PlaylistSongsAdapter.PlaylistType.Offline) return;
        // Remove every track with the same title and artist from the shown list.
        for (int i = arrayList.size() - 1; i >= 0; i--) {
            final Song s = arrayList.get(i);
            if (s.getTitle().equals(message.title) && s.getArtist().equals(message.artist)) {
                arrayList.remove(i);
                adapter.notifyItemRemoved(i);
            }
        }
        tv_no_song.setText(getSongsAmountTitle());
        // setEmpty switches to the empty screen when the last song is gone.
        if (arrayList.isEmpty()) setEmpty();
    }
}
