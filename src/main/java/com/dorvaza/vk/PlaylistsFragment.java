/*
 * Shows the user's playlists in a two-column grid, loaded through VkPlaylistsRequester with the
 * token and user id that LoginActivityVk saved. All reloads go through tryLoadPlaylists, whether
 * from view creation, a swipe, the error screen's retry button, a network-restored event or a
 * followed-playlist event. The isRequestActive flag stops loads from overlapping, and
 * onRequestSucceed or onRequestFailed clears it while switching between the progress bar, the list
 * and the error frame. Requester callbacks move their work onto the UI thread and are skipped once
 * the fragment has no activity. Creating and removing playlists also go through the requester, and
 * removal updates the list before the server call.
 */
package com.dorvaza.vk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dorvaza.data.VkPlaylist;
import com.dorvaza.interfaces.Lambda1;
import com.dorvaza.interfaces.PlaylistDialogListener;
import com.dorvaza.interfaces.VkPlaylistsListener;
import com.dorvaza.interfaces.VkPlaylistsRequesterListener;
import com.dorvaza.message.NetworkRestoredMessage;
import com.dorvaza.message.VkPlaylistFollowedMessage;
import com.dorvaza.onlinemp3.PlaylistSongsActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.VerticalScrollDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistsFragment extends Fragment {
    private VkPlaylistsAdapter adapter;
    private List<VkPlaylist> playlists;
    private RecyclerView recyclerView;
    private VkPlaylistsRequester requester;
    private SharedPreferences sharedPreferences;
    private Methods methods;
    /**
     * Set by tryLoadPlaylists and cleared only by the success or failure handlers. While it is
     * true, new loads, swipes and followed-playlist events are ignored.
     */
    private boolean isRequestActive = false;
    private FrameLayout errorFrame;
    private ProgressBar progressBar;

    private static final long SWIPE_DEBOUNCE_MS = 3000L;
    /**
     * Starts at 0, so the first swipe always passes the debounce check.
     */
    private long lastSwipeTimestamp = 0L;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vk_playlists, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: fields must exist before the requester reads the preferences and the
        // adapter wraps the list. The error frame, progress bar and recycler view must all be
        // found before tryLoadPlaylists sets their visibility.
        initializeFields();
        initializeRequester();
        initializeAdapter();
        initializeErrorFrame(view);
        initializeProgressBar(view);
        initializeAddPlaylistButton(view);
        SwipeRefreshLayout swipeRefreshLayout = initializeRefreshLayout(view);
        initializeRecyclerView(view);
        tryLoadPlaylists();
        addOnScrollListener(swipeRefreshLayout);
    }

    private void initializeProgressBar(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
    }

    private void initializeErrorFrame(View view) {
        errorFrame = view.findViewById(R.id.error_frame);
        LayoutInflater layoutInflater = (LayoutInflater) requireContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The error layout is inflated without a parent and then added to the frame by hand.
        View layoutErrorInternet = layoutInflater.inflate(R.layout.layout_err_internet, null);
        errorFrame.addView(layoutErrorInternet);
        layoutErrorInternet.findViewById(R.id.btn_empty_try).setOnClickListener(
                v -> tryLoadPlaylists());
        // These buttons cast the parent to VkFragment, so this fragment must be hosted inside one.
        layoutErrorInternet.findViewById(R.id.btn_empty_downloads).setOnClickListener(
                v -> ((VkFragment) requireParentFragment()).moveToSaved());
        layoutErrorInternet.findViewById(R.id.btn_empty_music_lib).setOnClickListener(
                v -> ((VkFragment) requireParentFragment()).moveToTab(VkFragment.Tab.MediaLibrary));
    }

    private void tryLoadPlaylists() {
        if (isRequestActive)
            return;

        isRequestActive = true;
        // Clearing before the load keeps stale items off screen; the adapter check covers a call
        // made before initializeAdapter.
        playlists.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        errorFrame.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Without a network connection the failure path runs at once, showing the error frame and
        // resetting the flag.
        if (methods.isNetworkAvailable()) {
            requester.loadVkPlaylists();
        } else {
            // No network: show the error screen
            onRequestFailed();
        }
    }

    // Loading succeeded: show the list of playlists
    private void onRequestSucceed() {
        isRequestActive = false;
        errorFrame.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The whole list was replaced, so the adapter is refreshed in full rather than per item.
        adapter.notifyDataSetChanged();
    }

    // Loading failed: show the error screen
    private void onRequestFailed() {
        isRequestActive = false;
        progressBar.setVisibility(View.GONE);
        errorFrame.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    // Swipe reloads the list; swipes within SWIPE_DEBOUNCE_MS of the previous one are ignored.
    private SwipeRefreshLayout initializeRefreshLayout(View view) {
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.refresher);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The swipe spinner is stopped right away, because the fragment's own progress bar
            // shows the load.
            swipeRefreshLayout.setRefreshing(false);
            if (isRequestActive)
                return;

            long now = System.currentTimeMillis();
            // Example: a swipe at 10000 ms loads; one at 12000 ms is 2000 ms later and ignored;
            // one at 13500 ms is 3500 ms later and loads. Ignored swipes do not move the
            // timestamp.
            if (now - lastSwipeTimestamp < SWIPE_DEBOUNCE_MS)
                return;
            lastSwipeTimestamp = now;

            tryLoadPlaylists();
        });
        return swipeRefreshLayout;
    }

    private void initializeRequester() {
        // A missing token or user id is passed as "".
        requester = new VkPlaylistsRequester(
                sharedPreferences.getString(LoginActivityVk.APP_PREFERENCES_TOKEN, ""),
                sharedPreferences.getString(LoginActivityVk.APP_PREFERENCES_USER_ID, ""),
                new VkPlaylistsRequesterListener() {
                    // Loaded playlists are buffered here and copied into playlists only on the UI
                    // thread, when loading completes. A failure empties the buffer.
                    private final List<VkPlaylist> tempPlaylists = new ArrayList<>();

                    @Override
                    public void onNewPlaylistLoaded(VkPlaylist playlist) {
                        // Only the private buffer is touched here, so no switch to the UI thread
                        // is needed.
                        tempPlaylists.add(playlist);
                    }

                    @Override
                    public void afterSuccessfulLoading() {
                        runIfFragmentIsActive(activity -> activity.runOnUiThread(() -> {
                            // tryLoadPlaylists already emptied the list, so afterwards it holds
                            // exactly the buffered playlists.
                            playlists.addAll(tempPlaylists);
                            tempPlaylists.clear();
                            onRequestSucceed();
                        }));
                    }

                    @Override
                    public void afterSuccessfulPlaylistRemoving(int position) {
                    }

                    @Override
                    public void onNewToken(String token) {
                        // Saved under the same key, so requesters created later read the refreshed
                        // token.
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(LoginActivityVk.APP_PREFERENCES_TOKEN, token);
                        editor.apply();
                    }

                    @Override
                    public void onNewPlaylistCreated(VkPlaylist playlist) {
                        runIfFragmentIsActive(activity -> activity.runOnUiThread(() -> {
                            playlists.add(playlist);
                            adapter.notifyItemInserted(playlists.indexOf(playlist));
                        }));
                    }

                    @Override
                    public void onRequestFailed() {
                        runIfFragmentIsActive(activity -> activity.runOnUiThread(() -> {
                            tempPlaylists.clear();
                            // The qualifier is needed here; the bare name would resolve to this
                            // listener's own onRequestFailed and call it again.
                            PlaylistsFragment.this.onRequestFailed();
                        }));
                    }

                    @Override
                    public void onAuthError() {
                        runIfFragmentIsActive(activity -> activity.runOnUiThread(() -> {
                            tempPlaylists.clear();
                            // Unqualified, this resolves to the listener's onRequestFailed, which
                            // posts a second UI task that clears the buffer and then runs the
                            // fragment's failure handler.
                            onRequestFailed();
                            methods.showAuthExpiredDialog();
                        }));
                    }
                });
    }

    /**
     *
     * @param action Action you need to perform if this fragment is currently active
     */
    private void runIfFragmentIsActive(Lambda1<Activity> action) {
        // getActivity returns null once the fragment is detached, and in that case late callbacks
        // are dropped.
        Activity activity = getActivity();
        if (activity != null)
            action.invoke(activity);
    }

    private void showPlaylistDialog(PlaylistDialogListener onAddListener) {
        InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View bottomSheetView = getLayoutInflater().inflate(R.layout.layout_bottomsheet_add_playlist, null);
        BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());
        dialog.setContentView(bottomSheetView);
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();

        ConstraintLayout cl_add_playlist = dialog.findViewById(R.id.cl_add_playlist);
        MaterialButton button_add = dialog.findViewById(R.id.button_add_playlist);
        MaterialButton button_cancel = dialog.findViewById(R.id.button_add_playlist_cancel);
        EditText et_add = dialog.findViewById(R.id.et_add_playlist);

        // The dialog layout must contain these views, or an AssertionError is thrown.
        if (cl_add_playlist == null) throw new AssertionError();
        cl_add_playlist.setBackground(methods.getDrawableWithCornerRadius(
                ContextCompat.getColor(requireActivity(), R.color.bg_bottom_sheet),
                30, 30, 0, 0));

        if (button_add == null) throw new AssertionError();
        button_add.setOnClickListener(v -> {
            // Adding is ignored while the error frame is visible, which is after a failed load or
            // with no network.
            if (errorFrame.getVisibility() == View.VISIBLE)
                return;
            if (et_add == null) throw new AssertionError();
            String playlistTitle = et_add.getText().toString();
            // Blank or whitespace-only titles leave the dialog open, and the untrimmed text is
            // what gets sent. If onAdd throws, the stack trace is printed and the dialog stays
            // open.
            if (!playlistTitle.trim().isEmpty()) {
                try {
                    onAddListener.onAdd(playlistTitle);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (button_cancel == null) throw new AssertionError();
        button_cancel.setOnClickListener(v -> dialog.dismiss());

        // Posted to the main looper, so the keyboard and focus requests run after the dialog has
        // been shown.
        new Handler(Looper.getMainLooper()).post(() -> {
            inputMethodManager.showSoftInput(et_add, 0);
            if (et_add == null) throw new AssertionError();
            et_add.requestFocus();
        });
    }

    private void initializeAddPlaylistButton(View view) {
        // Button that opens the new playlist dialog
        MaterialCardView addPlaylistButton = view.findViewById(R.id.cv_my_playlist);
        addPlaylistButton.setOnClickListener(view1 ->
                showPlaylistDialog(title -> requester.createPlaylist(title)));
    }

    private void initializeFields() {
        playlists = new ArrayList<>();
        methods = new Methods(requireActivity());
        // Uses the application context and the same preferences file that LoginActivityVk writes.
        sharedPreferences = requireActivity().getApplicationContext().getSharedPreferences(LoginActivityVk.APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    private void initializeAdapter() {
        adapter = new VkPlaylistsAdapter(requireActivity(), playlists, new VkPlaylistsListener() {
            @Override
            public void onPlaylistClick(int position) {
                startPlaylistActivity(position);
            }

            @Override
            public void onPlaylistPopupMenuClick(String playlistId, int position) {
                // remove locally and on the VK server
                playlists.remove(position);
                adapter.notifyItemRemoved(position);
                requester.removePlaylist(playlistId, position);
            }
        });
    }

    private void initializeRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    private void startPlaylistActivity(int position) {
        final Intent intent = new Intent(getActivity(), PlaylistSongsActivity.class);
        intent.putExtra("item", adapter.getPlaylist(position));
        ActivityManager.startActivity(requireActivity(), ActivityType.Playlist, intent);
    }

    private void addOnScrollListener(SwipeRefreshLayout swipeRefreshLayout) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Swipe-to-refresh is enabled only when the list cannot scroll further up, so a
                // downward drag mid-list scrolls instead of refreshing.
                swipeRefreshLayout.setEnabled(!recyclerView.canScrollVertically(VerticalScrollDirection.Up.direction));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; a pending sticky followed event is
        // delivered on registration.
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkRestored(NetworkRestoredMessage message) {
        // Reloads only when the error screen is showing, so a list that loaded successfully is
        // left alone.
        if (errorFrame.getVisibility() == View.VISIBLE)
            tryLoadPlaylists();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onVkPlaylistFollowed(VkPlaylistFollowedMessage message) {
        // The sticky event is removed so it is handled once and not redelivered on the next
        // onStart; it is dropped if a load is already running.
        GlobalBus.getBus().removeStickyEvent(message);
        if (isRequestActive)
            return;

        tryLoadPlaylists();
    }
}
