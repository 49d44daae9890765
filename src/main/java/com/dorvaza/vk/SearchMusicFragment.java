/*
 * Runs a paged song search: the query typed in the search box goes to a VkSongsRequester, and its
 * listener callbacks are posted to the UI thread to fill arrayList, which the VkSongsAdapter
 * shows. Scrolling to the bottom drives paging, 100 songs at a time, and currentSongOffset,
 * songsCount and isRequestActive are shared between the scroll listener, the search methods and
 * the callbacks. A failed request shows an error panel; its buttons, swipe-to-refresh and
 * network-restored events can start the search again. While started, the fragment and its adapter
 * listen on the global bus, and onResume picks up a query passed in the Activity intent.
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
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.dorvaza.message.VkSearchRequestedMessage;
import com.dorvaza.onlinemp3.MusicActivity;
import com.dorvaza.onlinemp3.R;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The parent fragment must be a VkFragment, because the error panel's buttons cast
 * requireParentFragment() to it.
 */
public class SearchMusicFragment extends NecessaryPermissionFragment {

    /**
     * The adapter is given this same list, so it is cleared and appended in place and never
     * replaced; it is changed only on the UI thread.
     */
    private final ArrayList<SubjectData> arrayList = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private FrameLayout errorFrame;
    private View hint;
    private EditText searchText;
    private VkSongsAdapter vkSongsAdapter;
    private BannerAdView mBannerAdView;
    private SharedPreferences mSettings;
    /**
     * True from the start of a page request until onRequestSucceed or onRequestFailed, so the
     * scroll listener does not ask for another page while one is loading.
     */
    private boolean isRequestActive;
    private Methods methods;
    private VkSongsRequester requester;
    /**
     * Offset of the last requested page, always a multiple of 100.
     */
    private int currentSongOffset;
    /**
     * Total results the requester reported for the current query; it stays 0 until that report
     * arrives, which blocks paging past the first page.
     */
    private int songsCount;

    public SearchMusicFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        // Once permissions are granted, saved-song views are told through the bus to refresh.
        setOnPermissionsGranted(() -> GlobalBus.getBus().post(new VkSavedSongsUpdatedMessage()));
    }

    /**
     * Нет смысла выполнять многие манипуляции с View, если фрагмент уже убит.
     */
    private void runIfActivityEnabled(Lambda1<Activity> lambda) {
        // getActivity() is null once the fragment is detached, and requester callbacks can still
        // arrive after that.
        if (getActivity() == null) return;
        lambda.invoke(getActivity());
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.loadAd(adRequest);
    }

    /**
     * Puts the no-internet layout into the error frame and wires its three buttons; retry reloads
     * the banner and starts a fresh search from offset 0.
     */
    private void initializeErrorFrame(View view) {
        errorFrame = view.findViewById(R.id.error_frame);

        LayoutInflater inflater = (LayoutInflater) requireContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View errView = inflater.inflate(R.layout.layout_err_internet, null);
        errorFrame.addView(errView);

        View emptyTry = errView.findViewById(R.id.btn_empty_try);
        emptyTry.setOnClickListener(v -> {
            loadAd();
            searchSongs();
        });

        // "Open Downloads" — switch the VK sub-tab to Saved.
        View emptyDownloads = errView.findViewById(R.id.btn_empty_downloads);
        emptyDownloads.setOnClickListener(v ->
                ((VkFragment) requireParentFragment()).moveToSaved());

        // "Library" — switch the VK sub-tab to the media library.
        View emptyLib = errView.findViewById(R.id.btn_empty_music_lib);
        emptyLib.setOnClickListener(v ->
                ((VkFragment) requireParentFragment()).moveToTab(VkFragment.Tab.MediaLibrary));
    }

    /**
     * Start a brand-new search.
     */
    private void searchSongs() {
        // A new search drops the old results and restarts paging from offset 0 before the first
        // page is requested. The old total is dropped too, and paging waits for the first page.
        arrayList.clear();
        currentSongOffset = 0;
        songsCount = 0;
        // Set before the request so the scroll listener cannot start a page of its own while the
        // first page loads.
        isRequestActive = true;
        tryLoadSongs();
    }

    /**
     * Run the API query with the current offset (100 songs per page).
     */
    private void tryLoadSongs() {
        // The first page and every later page both come through here, and the query is read from
        // the box each time, so editing the text without pressing Enter changes what later pages
        // search for.
        errorFrame.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        String query = this.searchText.getText().toString();
        if (methods.isNetworkAvailable()) {
            requester.searchSongs(query, currentSongOffset);
        } else {
            // With no network nothing is sent, and the same failure path as an API error runs,
            // including the offset rollback.
            onRequestFailed();
        }
    }

    private void onRequestFailed() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        errorFrame.setVisibility(View.VISIBLE);
        // Example: a failed page at offset 200 rolls back to 100, so the next page computed from
        // the scroll listener is 200 again; at offset 0 there is nothing to roll back.
        if (currentSongOffset >= 100) {
            currentSongOffset -= 100; // so next time we continue from the right offset
        }
        isRequestActive = false;
    }

    private void onRequestSucceed() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        errorFrame.setVisibility(View.GONE);
        // The hint shows only when the finished request left no results at all.
        hint.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        // One full refresh, because onNewItem appends items one by one without notifying the
        // adapter.
        vkSongsAdapter.notifyDataSetChanged();
        isRequestActive = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vk_search, container, false);

        mBannerAdView = view.findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId("R-M-2474061-3");
        mBannerAdView.setAdSize(BannerAdSize.inlineSize(requireContext(), 468, 60));
        loadAd();

        methods = new Methods(requireActivity());

        mSettings = requireActivity().getApplicationContext()
                .getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        // The token is read once and passed to the requester; tokens from onNewToken are saved to
        // preferences, but this local value is not updated.
        final String token = mSettings.getString("Token", "");

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
        // A pull always reloads the banner but restarts the search only when the error panel is
        // showing; the refresh spinner is dismissed at once because progressBar shows the loading
        // state.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            loadAd();
            if(this.errorFrame.getVisibility() == View.VISIBLE) {
                searchSongs();
            }
        });
        view.setTag(null);

        //Some initialization
        this.progressBar = view.findViewById(R.id.progressBar4);
        this.recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.errorFrame = view.findViewById(R.id.error_frame);
        this.initializeErrorFrame(view);
        this.searchText = view.findViewById(R.id.searchText2);

        hint = view.findViewById(R.id.hint_container);
        // The FAQ link works only inside MusicActivity; in any other host the click does nothing.
        view.findViewById(R.id.hint_faq_link).setOnClickListener(v -> {
            if (requireActivity() instanceof MusicActivity) {
                ((MusicActivity) requireActivity()).openFaq();
            }
        });


        // The adapter reports row actions back here; download and remove only broadcast a
        // saved-songs update for the other tabs.
        this.vkSongsAdapter = new VkSongsAdapter(requireActivity(), this.arrayList, VkFragment.Tab.Search, new VkSongsAdapter.VkSongsAdapterListener() {
            @Override public void onRemoveButtonClick(int songPosition) {
                // Let the other tabs know that the saved songs changed.
                new VkSavedSongsUpdatedMessage().send();
            }
            @Override public void onSongDownloaded(int songPosition) {
                new VkSavedSongsUpdatedMessage().send();
            }
            @Override
            public boolean checkPermissions() {
                return SearchMusicFragment.this.checkPermissions();
            }
            @Override
            public void onSearch(String search) {
                SearchMusicFragment.this.searchText.setText(search);
                // Sends an Enter key event so the key listener below runs exactly the same path as
                // a typed search.
                SearchMusicFragment.this.searchText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_ENTER, 0));
            }

            // Asks the system to let the user approve deleting a file this app cannot delete
            // directly. The request code tells the adapter's onActivityResult which case the
            // answer belongs to. Any other exception type is ignored here.
            @Override
            public void onDelete(int position, Exception exception, int DELETE_REQUEST_URI_R, int DELETE_REQUEST_URI_Q) {
                // Android 11+ (R)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && exception instanceof RecoverableSecurityException) {
                    // The Android 11 check comes first because those devices also pass the Android
                    // 10 check; here a system delete request is built for the file's content URI.
                    try {
                        ContentResolver resolver = SearchMusicFragment.this.requireActivity().getContentResolver();
                        String filename = SearchMusicFragment.this.arrayList.get(position).getAudioFileName();
                        ArrayList<Uri> urisToModify = new ArrayList<>(Collections.singletonList(ContentUri.fromAbsolutePath(resolver, filename)));
                        PendingIntent pendingIntent = MediaStore.createDeleteRequest(resolver, urisToModify);
                        SearchMusicFragment.this.startIntentSenderForResult(pendingIntent.getIntentSender(), DELETE_REQUEST_URI_R, null, 0, 0, 0, null);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        Toast.makeText(requireContext(), R.string.error_file_delete, Toast.LENGTH_SHORT).show();
                    }
                }
                // Android 10 (Q)
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && exception instanceof RecoverableSecurityException) {
                    try {
                        // On Android 10 the exception itself carries the user action that grants
                        // access.
                        SearchMusicFragment.this.startIntentSenderForResult(((RecoverableSecurityException) exception)
                                .getUserAction().getActionIntent().getIntentSender(), DELETE_REQUEST_URI_Q, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException e2) {
                        e2.printStackTrace();
                        Toast.makeText(requireContext(), R.string.error_file_delete, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onAddToMyMusic(SubjectData subjectData) {
                // The result arrives later, so the UI work is posted to the UI thread and skipped
                // if the activity is gone. On failure the song is set back to not added, its id
                // leaves Constant.addedSongIds, and a sticky VkMyMusicChangedMessage tells other
                // screens.
                SearchMusicFragment.this.requester.addAudio(subjectData.id, subjectData.ownerId, success ->
                        SearchMusicFragment.this.runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                            if (success) {
                                MyUtils.Toast(SearchMusicFragment.this.requireContext(), "Добавлено в мою музыку");
                            } else {
                                subjectData.isAdded = false;
                                Constant.addedSongIds.remove(subjectData.id);
                                new VkMyMusicChangedMessage(subjectData, false).sendSticky();
                                MyUtils.Toast(SearchMusicFragment.this.requireContext(), "Ошибка при добавлении");
                            }
                        }))
                );
            }

            @Override
            public void onRemoveFromMyMusic(SubjectData subjectData) {
                // Mirror of onAddToMyMusic: on success the song is also dropped from the cached
                // my-music list, which needs a non-empty UserID; on failure the song is set back
                // to added.
                SearchMusicFragment.this.requester.deleteAudio(subjectData.id, subjectData.ownerId, success ->
                        SearchMusicFragment.this.runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                            if (success) {
                                String userId = mSettings.getString("UserID", "");
                                if (activity.getApplicationContext() != null && !userId.isEmpty()) {
                                    VkSongsCache.removeFromMyMusic(activity.getApplicationContext(), userId, subjectData.id);
                                }
                                MyUtils.Toast(SearchMusicFragment.this.requireContext(), "Удалено из моей музыки");
                            } else {
                                subjectData.isAdded = true;
                                Constant.addedSongIds.add(subjectData.id);
                                new VkMyMusicChangedMessage(subjectData, true).sendSticky();
                                MyUtils.Toast(SearchMusicFragment.this.requireContext(), "Ошибка при удалении");
                            }
                        }))
                );
            }
        });

        // Built after the adapter; the listener methods below are the only route by which search
        // results reach this fragment.
        this.requester = new VkSongsRequester(requireActivity().getApplicationContext(),
                token, mSettings.getString("UserID", ""),
                VkSongsAdapter.getRootDirPath(requireActivity().getApplicationContext()),
                new VkSongsRequesterListener() {
                    @Override
                    public void onFailure() {
                        SearchMusicFragment.this.runIfActivityEnabled(activity ->
                                activity.runOnUiThread(() -> SearchMusicFragment.this.onRequestFailed()));
                    }

                    @Override
                    public void onAuthError() {
                        SearchMusicFragment.this.runIfActivityEnabled(activity ->
                                activity.runOnUiThread(() -> {
                            // onRequestFailed runs first, so the spinner and the request flag are
                            // cleared before the dialog appears.
                            SearchMusicFragment.this.onRequestFailed();
                            SearchMusicFragment.this.methods.showAuthExpiredDialog();
                        }));
                    }

                    @Override
                    public void onNewItem(SubjectData song) {
                        // The adapter's list is changed on the UI thread only, where the list view
                        // reads it. Items keep their order, ahead of the posted success.
                        SearchMusicFragment.this.runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                            // avoid showing the same song twice (offsets can overlap)
                            boolean isDuplicate = false;
                            // Linear scan by id over everything loaded so far, so a song returned
                            // again on an overlapping page is dropped.
                            for (SubjectData added : SearchMusicFragment.this.arrayList) {
                                if (added.id == song.id) {
                                    isDuplicate = true;
                                    break;
                                }
                            }
                            if (!isDuplicate) {
                                SearchMusicFragment.this.arrayList.add(song);
                            }
                        }));
                    }

                    @Override
                    public void onSuccessfulSongsLoading() {
                        SearchMusicFragment.this.runIfActivityEnabled(activity ->
                                activity.runOnUiThread(() -> SearchMusicFragment.this.onRequestSucceed()));
                    }

                    @Override
                    public void onNewToken(String token) {
                        SearchMusicFragment.this.runIfActivityEnabled(activity -> {
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putString("Token", token);
                            editor.apply();
                        });
                    }

                    @Override
                    public void onNewTotalSongCount(String songCount) {
                        // This value is not posted to the UI thread; the scroll listener reads it
                        // to decide whether another page exists.
                        SearchMusicFragment.this.songsCount = Integer.parseInt(songCount);
                    }

                    @Override
                    public void onFloodControl() {
                        SearchMusicFragment.this.runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                            Context appContext = activity != null ? activity.getApplicationContext() : null;
                            if (appContext != null) {
                                android.widget.Toast.makeText(appContext, R.string.vk_flood_control_notice,
                                        android.widget.Toast.LENGTH_LONG).show();
                            }
                            // After the notice, flood control is handled like any failed request,
                            // so the offset rollback and the error panel apply.
                            SearchMusicFragment.this.onRequestFailed();
                        }));
                    }
                });
        recyclerView.setAdapter(this.vkSongsAdapter);

        this.searchText.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of Enter counts, so the matching key-up does not start a second
            // search.
            if (event.getAction()==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Enter starts a new search.
                progressBar.setVisibility(View.VISIBLE);
                searchSongs();
                return true;
            }
            return false;
        });
        // The button sends an Enter key event with action 0, which is ACTION_DOWN, so it reuses
        // the key listener's search path.
        view.findViewById(R.id.searchButton2).setOnClickListener(v -> searchText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_ENTER, 0)));
        searchText.setLongClickable(true);

        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Pull-to-refresh is enabled only while the list is scrolled to the top.
                swipeRefreshLayout.setEnabled(!recyclerView.canScrollVertically(VerticalScrollDirection.Up.direction));

                // A page is fetched only when the list cannot scroll further down and no request
                // is running.
                if (isRequestActive || recyclerView.canScrollVertically(VerticalScrollDirection.Down.direction)) {
                    return;
                }

                // Example: with songsCount 250, offsets 100 and 200 load in turn, then 300 exceeds
                // 250 and paging stops; with songsCount still 0, even offset 100 is refused.
                int nextSongOffset = currentSongOffset + 100;
                if (nextSongOffset <= songsCount) {
                    isRequestActive = true;
                    currentSongOffset = nextSongOffset;
                    tryLoadSongs();
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Activity intent may carry a search query.
        try {
            // The extra is cleared after use so the same query is not searched again on every
            // resume; the empty check then skips the cleared value.
            Activity activity = getActivity();
            if (activity != null && activity.getIntent() != null) {
                String search = activity.getIntent().getStringExtra("search");
                if (search != null && !search.isEmpty()) {
                    searchText.setText(search);
                    searchText.dispatchKeyEvent(
                            new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_ENTER, 0));
                    activity.getIntent().putExtra("search", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The user might have flipped saved-state somewhere else (from
        // Downloads or MyMusic) — reflect these changes in search results.
        reconcileAddedStateFromHolder();
        if (vkSongsAdapter != null) {
            vkSongsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Walk the current list of search results and align isAdded to the
     * {@link MyMusicIdsHolder} value.
     */
    private void reconcileAddedStateFromHolder() {
        // Returns early when there is nothing to align, no activity, no stored user id, or isFresh
        // rejects the holder's data for this user. Otherwise each result's isAdded flag and its
        // membership in Constant.addedSongIds follow MyMusicIdsHolder.
        if (arrayList.isEmpty()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        String userId = mSettings != null ? mSettings.getString("UserID", "") : "";
        if (userId == null || userId.isEmpty()) {
            return;
        }
        MyMusicIdsHolder.hydrateFromDisk(activity.getApplicationContext(), userId);
        if (!MyMusicIdsHolder.isFresh(userId, Long.MAX_VALUE)) {
            return;
        }
        for (SubjectData it : arrayList) {
            boolean inMyMusic = MyMusicIdsHolder.contains(it.id);
            it.isAdded = inMyMusic;
            if (inMyMusic) {
                Constant.addedSongIds.add(it.id);
            } else {
                Constant.addedSongIds.remove(it.id);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so bus events reach the fragment and the adapter only while started;
        // the refresh covers changes made while stopped.
        GlobalBus.getBus().register(this);
        GlobalBus.getBus().register(vkSongsAdapter);
        vkSongsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        GlobalBus.getBus().unregister(vkSongsAdapter);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMyMusicChanged(VkMyMusicChangedMessage message) {
        // Re-render to reflect the changed "my music" state.
        if (vkSongsAdapter != null) {
            vkSongsAdapter.notifyDataSetChanged();
        }
        // The sticky event is removed once handled, so it is not delivered again at the next
        // register in onStart.
        GlobalBus.getBus().removeStickyEvent(message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEqualizerChange(EqualizerChangedMessage equalizerChanged) {
        try {
            vkSongsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Retry the last failed request automatically when the network returns. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkRestored(NetworkRestoredMessage message) {
        // Retries only after a failure that left the error panel up, and only when the query is
        // not blank.
        if (errorFrame.getVisibility() == View.VISIBLE
                && searchText != null
                && !searchText.getText().toString().trim().isEmpty()) {
            searchSongs();
        }
    }

    /** External request to launch a VK search. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchRequested(VkSearchRequestedMessage request) {
        // Ignores requests that carry no query or arrive before the view exists.
        if (searchText == null || request.query == null) return;
        searchText.setText(request.query);
        progressBar.setVisibility(View.VISIBLE);
        searchSongs();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of the delete-permission requests started in onDelete come back here and go to
        // the adapter with their request code.
        this.vkSongsAdapter.onActivityResult(requestCode, resultCode);
    }
}
