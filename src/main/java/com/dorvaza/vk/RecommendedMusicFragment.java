/*
 * Shows a shuffled list of recommended songs under a promo row, loaded through VkSongsRequester
 * and mirrored in VkSongsCache per user ID. A load runs either visibly, with list cleared and
 * spinner shown, or silently over songs already on screen; both paths end in onRequestSucceed or
 * onRequestFailed, which reset the shared request flags. A 15-second watchdog, a swipe debounce
 * and the isRequestActive flag keep loads from piling up. Event-bus messages and the add/remove
 * callbacks keep each song's added state in step with Constant.addedSongIds and MyMusicIdsHolder.
 */
package com.dorvaza.vk;

import android.annotation.SuppressLint;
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
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvaza.fragment.NecessaryPermissionFragment;
import com.dorvaza.interfaces.Lambda1;
import com.dorvaza.interfaces.VkSongsRequesterListener;
import com.dorvaza.message.EqualizerChangedMessage;
import com.dorvaza.message.NetworkRestoredMessage;
import com.dorvaza.message.VkMyMusicChangedMessage;
import com.dorvaza.message.VkSavedSongsUpdatedMessage;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.onlinemp3.SnippetsActivity;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.ContentUri;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.VerticalScrollDirection;
import com.dorvaza.vk.utils.MyUtils;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendedMusicFragment extends NecessaryPermissionFragment {

    /**
     * Static, so it outlives this fragment instance and stays true for the rest of the process;
     * onResume uses it to allow at most one background refresh of a fresh cache per process.
     */
    private static boolean hasRefreshedSinceProcessStart = false;

    /**
     * Backing list handed to VkSongsAdapter at construction, so every change here must be followed
     * by a notifyDataSetChanged call for the screen to match.
     */
    private final ArrayList<SubjectData> arrayList = new ArrayList<>();
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private VkSongsAdapter vkSongsAdapter;
    private Context appContext;
    private SharedPreferences mSettings;
    private Methods methods;
    private VkSongsRequester requester;
    private FrameLayout errorFrame;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SnippetsPromoAdapter snippetsPromoAdapter;
    private String userId = "";
    /**
     * True from tryLoadSongs until a success or failure handler runs; while set, swipes are
     * ignored and the watchdog may still fail the request.
     */
    private boolean isRequestActive = false;
    /**
     * While set, tryLoadSongs keeps the current songs on screen instead of clearing them and
     * showing the spinner.
     */
    private boolean isSilentRefreshActive = false;

    private static final long WATCHDOG_TIMEOUT_MS = 15_000L;
    private static final long SWIPE_DEBOUNCE_MS = 3_000L;
    private long lastSwipeTimestamp = 0L;

    private final Handler watchdogHandler = new Handler(Looper.getMainLooper());
    private Runnable watchdogRunnable = null;

    private BannerAdView mBannerAdView;

    /**
     * Replaces any pending timeout with a new one; if the request is still active after
     * WATCHDOG_TIMEOUT_MS, a notice is shown and the request is treated as failed.
     */
    private void armWatchdog() {
        cancelWatchdog();
        watchdogRunnable = () -> {
            if (!isRequestActive) {
                return;
            }
            if (appContext != null) {
                Toast.makeText(appContext, R.string.refresh_timeout_notice, Toast.LENGTH_SHORT).show();
            }
            onRequestFailed();
        };
        watchdogHandler.postDelayed(watchdogRunnable, WATCHDOG_TIMEOUT_MS);
    }

    /**
     * Called first by both result handlers and by onStop, so a finished or stopped request never
     * gets a late timeout.
     */
    private void cancelWatchdog() {
        if (watchdogRunnable != null) {
            watchdogHandler.removeCallbacks(watchdogRunnable);
            watchdogRunnable = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // Once permissions are granted, a saved-songs update is broadcast so listeners can re-read
        // the saved songs.
        setOnPermissionsGranted(() -> GlobalBus.getBus().post(new VkSavedSongsUpdatedMessage()));
    }

    /**
     * Skips the callback when the fragment has no activity, so requester callbacks that arrive
     * after detaching do nothing.
     */
    private void runIfActivityEnabled(Lambda1<Activity> lambda) {
        if (getActivity() == null) {
            return;
        }
        lambda.invoke(getActivity());
    }

    private void initializeErrorFrame(View view) {
        errorFrame = view.findViewById(R.id.error_frame);
        // Inflated with no parent and then added by hand to the error frame, which is why the lint
        // warning is suppressed.
        @SuppressLint("InflateParams")
        View errorView = ((LayoutInflater) requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_err_internet, null);
        errorFrame.addView(errorView);

        errorView.findViewById(R.id.btn_empty_try).setOnClickListener(v -> {
            tryLoadSongs();
            loadAd();
        });
        // Both navigation buttons cast the parent fragment, so this fragment must be hosted inside
        // a VkFragment or a click throws ClassCastException.
        errorView.findViewById(R.id.btn_empty_downloads).setOnClickListener(v -> {
            ((VkFragment) requireParentFragment()).moveToSaved();
        });
        errorView.findViewById(R.id.btn_empty_music_lib).setOnClickListener(v -> {
            ((VkFragment) requireParentFragment()).moveToTab(VkFragment.Tab.MediaLibrary);
        });
    }

    /**
     * Starts a load; with no network it fails at once without arming the watchdog, so the error
     * frame or the current list shows straight away.
     */
    private void tryLoadSongs() {
        // A visible load empties the list before the spinner appears; a silent refresh leaves the
        // old songs in place until new ones replace them.
        if (!isSilentRefreshActive) {
            arrayList.clear();
            if (vkSongsAdapter != null) {
                vkSongsAdapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorFrame.setVisibility(View.GONE);
        }
        // Set before the network check so the swipe guard sees the request even when it fails
        // synchronously.
        isRequestActive = true;
        if (methods.isNetworkAvailable()) {
            armWatchdog();
            requester.loadRecommendedSongs(100);
        } else {
            onRequestFailed();
        }
    }

    private void onRequestFailed() {
        cancelWatchdog();
        // A failure keeps any songs already listed on screen and only shows the error frame when
        // there is nothing to show.
        if (!arrayList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            errorFrame.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            errorFrame.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        // The swipe layout is re-enabled here because scrolling or a swipe may have left it
        // disabled or spinning.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
        isSilentRefreshActive = false;
        isRequestActive = false;
    }

    /**
     * Shows the list after arrayList has been filled by the caller, then returns to the top so the
     * new or shuffled order is seen from its start.
     */
    private void onRequestSucceed() {
        cancelWatchdog();
        recyclerView.setVisibility(View.VISIBLE);
        errorFrame.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
        vkSongsAdapter.notifyDataSetChanged();

        Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
        recyclerView.scrollToPosition(0);
        isSilentRefreshActive = false;
        isRequestActive = false;
    }

    /**
     * Each call issues a fresh banner request; it runs on view creation, on the retry button and
     * on every accepted swipe.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.loadAd(adRequest);
    }

    @SuppressLint({"NotifyDataSetChanged", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommended_music, container, false);
        mBannerAdView = rootView.findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId("R-M-XXXXXXX-X");
        // Banner is sized as an inline block of 468 by 60.
        mBannerAdView.setAdSize(BannerAdSize.inlineSize(requireContext(), 468, 60));
        loadAd();
        methods = new Methods(requireActivity());
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        // Swipe-to-refresh is a forced reload: it drops both the disk cache and the requester's
        // in-memory copy before loading, so the list is fetched from the network.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // A swipe during a running request is dropped without starting a second load.
            if (isRequestActive) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            long now = System.currentTimeMillis();
            // Debounce example: an accepted swipe at 10 000 ms and another at 12 500 ms differ by
            // 2 500, below 3 000, so the second is rejected and the timestamp stays at 10 000; a
            // swipe at 13 100 then passes. The timestamp starts at 0, so the first swipe always
            // passes.
            if (now - lastSwipeTimestamp < SWIPE_DEBOUNCE_MS) {
                swipeRefreshLayout.setRefreshing(false);
                if (appContext != null) {
                    Toast.makeText(appContext, R.string.swipe_too_fast_notice, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            lastSwipeTimestamp = now;
            loadAd();
            // The cache is keyed by user ID, so nothing is invalidated when no user ID is stored.
            if (appContext != null && userId != null && !userId.isEmpty()) {
                VkSongsCache.invalidateRecommended(appContext, userId);
            }
            if (requester != null) {
                requester.invalidateRecommendedInMemory();
            }
            tryLoadSongs();
        });
        arrayList.clear();
        progressBar = rootView.findViewById(R.id.progressBar4);
        recyclerView = rootView.findViewById(R.id.recycler);

        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        initializeErrorFrame(rootView);

        // Adapter callbacks route song actions back here: saved-song changes go out as bus
        // messages, searches go to the parent VkFragment, and deletions and my-music edits are
        // handled below.
        vkSongsAdapter = new VkSongsAdapter(getActivity(), arrayList, VkFragment.Tab.Recommended, new VkSongsAdapter.VkSongsAdapterListener() {
            @Override
            public void onRemoveButtonClick(int songPosition) {
                new VkSavedSongsUpdatedMessage().send();
            }

            @Override
            public void onSongDownloaded(int songPosition) {
                new VkSavedSongsUpdatedMessage().send();
            }

            @Override
            public boolean checkPermissions() {
                return RecommendedMusicFragment.this.checkPermissions();
            }

            @Override
            public void onSearch(String search) {
                ((VkFragment) requireParentFragment()).search(search);
            }

            // When a delete throws RecoverableSecurityException, the user is asked to confirm:
            // Android R and later build a MediaStore delete request for the file's content URI,
            // Android Q uses the action intent carried by the exception. The answer comes back
            // through onActivityResult with the given request code; other exceptions and older
            // versions do nothing here.
            @Override
            public void onDelete(int position, Exception exception, int DELETE_REQUEST_URI_R, int DELETE_REQUEST_URI_Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (exception instanceof RecoverableSecurityException) {
                        try {
                            ContentResolver contentResolver = requireActivity().getContentResolver();
                            String filename = arrayList.get(position).getAudioFileName();
                            ArrayList<Uri> arrayListUri = new ArrayList<>(Collections.singletonList(ContentUri.fromAbsolutePath(contentResolver, filename)));
                            // create deletion request
                            PendingIntent deletePendingIntent = MediaStore.createDeleteRequest(contentResolver, arrayListUri);

                            startIntentSenderForResult(deletePendingIntent.getIntentSender(), DELETE_REQUEST_URI_R, null, 0, 0, 0, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(requireContext(), R.string.error_file_delete, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (exception instanceof RecoverableSecurityException) {
                            try {
                                startIntentSenderForResult(((RecoverableSecurityException) exception).getUserAction().getActionIntent().getIntentSender(), DELETE_REQUEST_URI_Q, null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException sendEx) {
                                sendEx.printStackTrace();
                                Toast.makeText(requireContext(), R.string.error_file_delete, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }

            @Override
            public void onAddToMyMusic(SubjectData subjectData) {
                // The song's added state was already set by the caller; on success the cache is
                // updated, on failure the flag and the shared ID set are rolled back and a sticky
                // change message tells other screens to redraw.
                requester.addAudio(subjectData.id, subjectData.ownerId, success -> runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                    if (success) {
                        if (appContext != null && userId != null && !userId.isEmpty()) {
                            VkSongsCache.addToMyMusic(appContext, userId, subjectData);
                        }
                        MyUtils.Toast(requireContext(), "Добавлено в мою музыку");
                    } else {
                        subjectData.isAdded = false;
                        Constant.addedSongIds.remove(subjectData.id);
                        new VkMyMusicChangedMessage(subjectData, false).sendSticky();
                        MyUtils.Toast(requireContext(), "Ошибка при добавлении");
                    }
                })));
            }

            @Override
            public void onRemoveFromMyMusic(SubjectData subjectData) {
                // Mirror of adding: on failure the song is marked added again and restored to the
                // shared ID set.
                requester.deleteAudio(subjectData.id, subjectData.ownerId, success -> runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                    if (success) {
                        if (appContext != null && userId != null && !userId.isEmpty()) {
                            VkSongsCache.removeFromMyMusic(appContext, userId, subjectData.id);
                        }
                        MyUtils.Toast(requireContext(), "Удалено из моей музыки");
                    } else {
                        subjectData.isAdded = true;
                        Constant.addedSongIds.add(subjectData.id);
                        new VkMyMusicChangedMessage(subjectData, true).sendSticky();
                        MyUtils.Toast(requireContext(), "Ошибка при удалении");
                    }
                })));
            }
        });
        snippetsPromoAdapter = new SnippetsPromoAdapter(() -> {
            Intent intent = new Intent(requireContext(), SnippetsActivity.class);
            ActivityManager.startActivity(requireContext(), ActivityType.Snippets, intent);
        });
        // The promo row sits before the songs in one list, so it scrolls away with them.
        ConcatAdapter concatAdapter = new ConcatAdapter(snippetsPromoAdapter, vkSongsAdapter);
        recyclerView.setAdapter(concatAdapter);

        mSettings = requireActivity().getApplicationContext().getSharedPreferences("mysettings", Context.MODE_PRIVATE);

        // Application context is kept rather than the activity so cache calls and toasts from late
        // callbacks do not hold the activity.
        appContext = requireActivity().getApplicationContext();
        userId = mSettings.getString("UserID", "");
        // Token and user ID are read once here; a refreshed token is written back to the same
        // preferences by onNewToken.
        requester = new VkSongsRequester(appContext, mSettings.getString("Token", ""), userId, VkSongsAdapter.getRootDirPath(appContext), new VkSongsRequesterListener() {
            // Songs arrive one by one into this buffer and only replace arrayList when loading
            // completes, so a failed load never leaves a half-filled list.
            private final ArrayList<SubjectData> tempItems = new ArrayList<>();

            @Override
            public void onFailure() {
                // A failed silent refresh just clears the flags and keeps the current songs; a
                // visible load with an empty list falls back to cached songs, if any, before
                // showing the error.
                runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                    tempItems.clear();
                    cancelWatchdog();
                    if (isSilentRefreshActive) {
                        isSilentRefreshActive = false;
                        isRequestActive = false;
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                            swipeRefreshLayout.setEnabled(true);
                        }
                        return;
                    }
                    if (arrayList.isEmpty()
                            && appContext != null
                            && userId != null
                            && !userId.isEmpty()
                            && VkSongsCache.hasRecommended(appContext, userId)) {
                        ArrayList<SubjectData> cached =
                                VkSongsCache.loadRecommended(appContext, userId);
                        if (cached != null && !cached.isEmpty()) {
                            reconcileItemsAddedState(cached);
                            arrayList.addAll(cached);
                            Toast.makeText(appContext, R.string.offline_cache_notice, Toast.LENGTH_SHORT).show();
                            // Cached songs go through the success path so the list becomes visible
                            // and the flags reset like a normal load.
                            onRequestSucceed();
                            return;
                        }
                    }
                    onRequestFailed();
                }));
            }

            @Override
            public void onFloodControl() {
                // Rate limiting gets a long notice and the same empty-list fallback to the cache,
                // without the offline notice; with songs already listed, onRequestFailed keeps
                // them visible.
                runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                    tempItems.clear();
                    if (appContext != null) {
                        Toast.makeText(appContext, R.string.vk_flood_control_notice, Toast.LENGTH_LONG).show();
                    }
                    if (arrayList.isEmpty()
                            && appContext != null
                            && userId != null
                            && !userId.isEmpty()
                            && VkSongsCache.hasRecommended(appContext, userId)) {
                        ArrayList<SubjectData> cached =
                                VkSongsCache.loadRecommended(appContext, userId);
                        if (cached != null && !cached.isEmpty()) {
                            reconcileItemsAddedState(cached);
                            arrayList.addAll(cached);
                            onRequestSucceed();
                            return;
                        }
                    }
                    onRequestFailed();
                }));
            }

            @Override
            public void onAuthError() {
                // The screen is reset first, then the user is told the session has expired.
                runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                    onRequestFailed();
                    methods.showAuthExpiredDialog();
                }));
            }

            @Override
            public void onNewItem(SubjectData item) {
                // No UI-thread hop here because this only appends to the buffer that the
                // completion handler later reads on the UI thread.
                tempItems.add(item);
            }

            @Override
            public void onNewToken(String newToken) {
                // Persists the renewed token so the next requester built from preferences uses it.
                runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("Token", newToken);
                    editor.apply();
                }));
            }

            @Override
            public void onSuccessfulSongsLoading() {
                runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                    // Added state is fixed on the new items before they become visible.
                    reconcileItemsAddedState(tempItems);
                    arrayList.clear();
                    arrayList.addAll(tempItems);
                    tempItems.clear();
                    // The order is randomised on every successful load, and the cache stores that
                    // shuffled order.
                    Collections.shuffle(arrayList);
                    if (appContext != null && userId != null && !userId.isEmpty()) {
                        // A copy is saved so later changes to arrayList do not reach the object
                        // passed to the cache.
                        VkSongsCache.saveRecommended(appContext, userId, new ArrayList<>(arrayList));
                    }
                    onRequestSucceed();
                }));
            }

            @Override
            public void onNewTotalSongCount(String totalSongCount) {
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Swipe-to-refresh is allowed only when the list cannot scroll further up, so
                // pulling down mid-list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(!rv.canScrollVertically(VerticalScrollDirection.Up.direction));
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The sticky subscriber receives any pending VkMyMusicChangedMessage as soon as it
        // registers here.
        GlobalBus.getBus().register(this);
        GlobalBus.getBus().register(vkSongsAdapter);
        vkSongsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // The pending timeout is dropped so it cannot fire while the fragment is stopped.
        cancelWatchdog();
        GlobalBus.getBus().unregister(this);
        GlobalBus.getBus().unregister(vkSongsAdapter);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // With songs already listed, only their added state is refreshed; no reload happens on
        // resume.
        if (!arrayList.isEmpty()) {
            reconcileItemsAddedState(arrayList);
            if (vkSongsAdapter != null) {
                vkSongsAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Null means no usable cache; otherwise the cached songs are already on screen and the
        // value says whether the cache is fresh.
        Boolean cacheState = hydrateFromCacheIfPossible();
        if (cacheState == null) {
            tryLoadSongs();
            hasRefreshedSinceProcessStart = true;
        } else if (!methods.isNetworkAvailable()) {
            // Offline, the stored songs stay on screen, as after a failed load.
            Toast.makeText(appContext, R.string.offline_cache_notice, Toast.LENGTH_SHORT).show();
        } else if (!cacheState || !hasRefreshedSinceProcessStart) {
            // Online with cached songs shown, a background refresh runs when the cache is stale,
            // or once per process even when it is fresh.
            triggerSilentRefresh();
            hasRefreshedSinceProcessStart = true;
        }
    }

    /**
     * Fills the list from the cache and shows it, returning null when there is no user ID, no
     * cache entry or an empty entry.
     */
    private Boolean hydrateFromCacheIfPossible() {
        if (appContext == null || userId == null || userId.isEmpty()) {
            return null;
        }
        if (!VkSongsCache.hasRecommended(appContext, userId)) {
            return null;
        }
        ArrayList<SubjectData> cached = VkSongsCache.loadRecommended(appContext, userId);
        if (cached == null || cached.isEmpty()) {
            return null;
        }
        reconcileItemsAddedState(cached);
        arrayList.clear();
        arrayList.addAll(cached);

        recyclerView.setVisibility(View.VISIBLE);
        errorFrame.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (vkSongsAdapter != null) {
            vkSongsAdapter.notifyDataSetChanged();
        }

        // Freshness is checked after the songs are shown, so stale songs still appear while a
        // refresh is decided.
        return VkSongsCache.isRecommendedFresh(appContext, userId);
    }

    /**
     * Brings each song's isAdded flag and Constant.addedSongIds in line with the stored my-music
     * IDs for this user.
     */
    private void reconcileItemsAddedState(List<SubjectData> items) {
        boolean haveAuthority = false;
        if (appContext != null && userId != null && !userId.isEmpty()) {
            MyMusicIdsHolder.hydrateFromDisk(appContext, userId);
            haveAuthority = MyMusicIdsHolder.isFresh(userId, Long.MAX_VALUE);
        }
        // Without a fresh holder, the items' own flags are trusted and only added to the shared
        // set, never removed from it.
        if (!haveAuthority) {
            for (SubjectData it : items) {
                if (it.isAdded) {
                    Constant.addedSongIds.add(it.id);
                }
            }
            return;
        }
        // With a fresh holder, membership there overrides each song's flag and the shared set
        // gains or loses each ID to match.
        for (SubjectData it : items) {
            boolean inMyMusic = MyMusicIdsHolder.contains(it.id);
            it.isAdded = inMyMusic;
            if (inMyMusic) {
                Constant.addedSongIds.add(it.id);
            } else {
                Constant.addedSongIds.remove(it.id);
            }
        }
    }

    /**
     * Does nothing offline or when a silent refresh is already running; dropping the in-memory
     * copy makes the requester fetch again rather than reuse it.
     */
    private void triggerSilentRefresh() {
        if (isSilentRefreshActive) {
            return;
        }
        if (!methods.isNetworkAvailable()) {
            return;
        }
        isSilentRefreshActive = true;
        if (requester != null) {
            requester.invalidateRecommendedInMemory();
        }
        tryLoadSongs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEqualizerChange(EqualizerChangedMessage message) {
        try {
            // Errors from redrawing are printed and swallowed so an equalizer change cannot crash
            // this screen.
            vkSongsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The sticky event is removed after handling so it is not delivered again on the next
     * registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMyMusicChanged(VkMyMusicChangedMessage message) {
        if (vkSongsAdapter != null) {
            vkSongsAdapter.notifyDataSetChanged();
        }
        GlobalBus.getBus().removeStickyEvent(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkRestored(NetworkRestoredMessage message) {
        // Only an error screen is retried; a visible list is left as it is.
        if (errorFrame.getVisibility() == View.VISIBLE) {
            tryLoadSongs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delete confirmation results are passed to the adapter, which matches them by request
        // code.
        vkSongsAdapter.onActivityResult(requestCode, resultCode);
    }
}
