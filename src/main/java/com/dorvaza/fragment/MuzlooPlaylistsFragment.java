/*
 * Lists the locally stored playlists in a two-column grid, lets the user add one from a bottom
 * sheet and filters the grid from a search action. The list is read from DBHelper on a worker
 * thread, and the result is posted back to the main thread, where it replaces the contents of
 * arrayList, the list handed to the adapter. Adding a playlist writes to the database on the main
 * thread and cancels any load still pending, so a slower read cannot overwrite the newer list.
 * Whenever the list is empty, setEmpty swaps the grid for an inflated empty-state view whose
 * buttons reopen MainActivity on a chosen VK tab.
 */
package com.dorvaza.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dorvaza.adapter.LocalPlaylistAdapter;
import com.dorvaza.data.OfflinePlaylist;
import com.dorvaza.interfaces.ClickListenerPlayList;
import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.PlaylistSongsActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.Methods;
import com.dorvaza.vk.VkFragment;

import java.util.ArrayList;

public class MuzlooPlaylistsFragment extends Fragment {

    MaterialCardView cv_add;
    RecyclerView rv;
    DBHelper dbHelper;
    Methods methods;
    LocalPlaylistAdapter localPlaylistAdapter;
    /**
     * Changed only in place with clear and addAll after onCreateView creates it, and each change
     * is followed by notifyDataSetChanged and setEmpty so the grid and empty state stay in step.
     */
    ArrayList<OfflinePlaylist> arrayList;
    FrameLayout frameLayout;
    SearchView searchView;

    // Background loading support
    private volatile boolean isLoadingPlaylists = false;
    /**
     * Set by the add button so that a load already posted to the main thread drops its result;
     * reset at the start of each load.
     */
    private volatile boolean cancelPlaylistsLoad = false;
    private Thread loadPlaylistsThread;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_playlist, container, false);
        // The helper outlives the view: a recreated view reuses it, and only onDestroy closes it.
        if (dbHelper == null) dbHelper = new DBHelper(getActivity());
        methods = new Methods(getActivity());
        arrayList = new ArrayList<>();
        cv_add = rootView.findViewById(R.id.cv_my_playlist);
        frameLayout = rootView.findViewById(R.id.fl_empty);
        rv = rootView.findViewById(R.id.rv_myplaylist);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setNestedScrollingEnabled(false);
        cv_add.setOnClickListener(view -> showBottomSheetAddPlaylist());
        // On a recreated view the previous adapter is about to be replaced, so its database is
        // closed first.
        if (localPlaylistAdapter != null) localPlaylistAdapter.closeDatabase();
        localPlaylistAdapter = new LocalPlaylistAdapter(getActivity(), arrayList, new ClickListenerPlayList() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(getActivity(), PlaylistSongsActivity.class);
                intent.putExtra("item", localPlaylistAdapter.getItem(position));
                ActivityManager.startActivity(requireContext(), ActivityType.Playlist, intent);
            }

            @Override
            public void onItemZero() {
                // Called when the adapter reports that it has no items, so the empty-state view
                // can take over.
                setEmpty();
            }
        }, true);
        rv.setAdapter(localPlaylistAdapter);
        // arrayList is new and empty here, so the empty state shows until the background load
        // posts a result.
        setEmpty();

        reloadPlaylistsAsync();

        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * At most one load runs at a time; a call made while one is in flight is dropped.
     * isLoadingPlaylists is cleared in the main-thread post, on the interrupted path, or by
     * onDestroyView, so a recreated view loads again. If loadPlayLists throws, the result stays
     * null and the current list is left untouched.
     */
    private void reloadPlaylistsAsync() {
        // Guards against starting a second thread while one is reading, for example if this is
        // reached again before the first post runs.
        if (isLoadingPlaylists) return;
        isLoadingPlaylists = true;
        cancelPlaylistsLoad = false;
        loadPlaylistsThread = new Thread(() -> {
            ArrayList<OfflinePlaylist> result = null;
            try {
                result = dbHelper.loadPlayLists(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Interruption is only checked after loadPlayLists returns, so an interrupted thread
            // still finishes the read but posts nothing.
            if (Thread.currentThread().isInterrupted()) {
                isLoadingPlaylists = false;
                return;
            }
            final ArrayList<OfflinePlaylist> finalResult = result;
            // The list, adapter and views are touched only on the main thread, so the result is
            // handed over through the main looper.
            new Handler(Looper.getMainLooper()).post(() -> {
                isLoadingPlaylists = false;
                // Covers an add or cancel that happened after the worker had already posted, which
                // the interrupt check above cannot catch.
                if (cancelPlaylistsLoad) return;
                // The fragment may have left its activity while the read ran; touching views then
                // is skipped.
                if (!isAdded() || isDetached()) return;
                // A null result means loadPlayLists threw, so the shown list stays as it was.
                if (finalResult != null) {
                    arrayList.clear();
                    arrayList.addAll(finalResult);
                    if (localPlaylistAdapter != null) {
                        localPlaylistAdapter.notifyDataSetChanged();
                    }
                    setEmpty();
                }
            });
        });
        loadPlaylistsThread.start();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Items already in the menu are removed before menu_search is inflated, so the search item
        // is not added twice.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItemCompat.setShowAsAction(menu.findItem(R.id.menu_search), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // searchView is kept so the listener can test isIconified and onDestroyView can detach it.
        searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryTextListener);
        super.onCreateOptionsMenu(menu, inflater);

    }

    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String queryText) {
            // Returning false leaves submit handling to the SearchView; filtering happens as the
            // text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String queryText) {
            // Text changes that arrive while the search view is collapsed are ignored, so only an
            // open search filters the adapter.
            if (localPlaylistAdapter != null && !searchView.isIconified()) {
                localPlaylistAdapter.getFilter().filter(queryText);
                localPlaylistAdapter.notifyDataSetChanged();
            }
            return true;
        }
    };

    private void setEmpty() {
        // Tests the full arrayList, not the filtered items, so a search with no matches still
        // shows the grid rather than the empty state.
        if ((arrayList.size() > 0)) {
            frameLayout.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            // setEmpty runs after every load, add and onItemZero, so old empty-state views are
            // removed first to avoid stacking copies.
            frameLayout.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent and added to frameLayout below.
            @SuppressLint("InflateParams") View myView = inflater.inflate(R.layout.layout_err_nodata, null);
            final TextView textView = myView.findViewById(R.id.tv_empty_msg);
            textView.setText(getString(R.string.err_no_playlist_found));
            final View button = myView.findViewById(R.id.btn_empty_try);
            button.setVisibility(View.GONE);
            myView.findViewById(R.id.btn_empty_downloads).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // The tab is passed as an enum ordinal, so reordering VkFragment.Tab changes which
                // tab this number selects.
                intent.putExtra("vk_fragment_tab_to_load", VkFragment.Tab.Saved.ordinal());
                ActivityManager.startActivity(requireContext(), ActivityType.Main, intent);
            });
            myView.findViewById(R.id.btn_empty_music_lib).setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("vk_fragment_tab_to_load", VkFragment.Tab.MediaLibrary.ordinal());
                ActivityManager.startActivity(requireContext(), ActivityType.Main, intent);
            });

            frameLayout.addView(myView);
        }
    }

    @SuppressLint("InflateParams")
    public void showBottomSheetAddPlaylist() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getLayoutInflater().inflate(R.layout.layout_bottomsheet_add_playlist, null);
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(view);
        // The default sheet background is made transparent so the drawable set on cl_add_playlist
        // below is what shows.
        dialog.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        // Resizes the window for the keyboard so the input and buttons stay visible.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        dialog.show();

        ConstraintLayout cl_add_playlist = dialog.findViewById(R.id.cl_add_playlist);
        MaterialButton button_add = dialog.findViewById(R.id.button_add_playlist);
        MaterialButton button_cancel = dialog.findViewById(R.id.button_add_playlist_cancel);
        final EditText et_add = dialog.findViewById(R.id.et_add_playlist);

        cl_add_playlist.setBackground(methods.getDrawableWithCornerRadius(ContextCompat.getColor(getActivity(), R.color.bg_bottom_sheet)
                , 30, 30, 0, 0));
        button_add.setOnClickListener(v -> {
            // A name of only spaces is refused, but a name that passes is stored untrimmed.
            if (!et_add.getText().toString().trim().isEmpty()) {
                // Cancels any pending load first, so its older result cannot replace the list
                // rebuilt from addPlayList below.
                cancelPlaylistsLoad = true;
                if (loadPlaylistsThread != null && loadPlaylistsThread.isAlive()) {
                    loadPlaylistsThread.interrupt();
                }
                arrayList.clear();
                // The collection that addPlayList returns after the insert becomes the whole shown
                // list.
                arrayList.addAll(dbHelper.addPlayList(et_add.getText().toString(), true));
                Toast.makeText(getActivity(), getString(R.string.playlist_added), Toast.LENGTH_SHORT).show();
                localPlaylistAdapter.notifyDataSetChanged();
                setEmpty();
                dialog.dismiss();
            }
        });

        button_cancel.setOnClickListener(v -> dialog.dismiss());

        // Posted so focus and keyboard are requested after the current main-thread work, once the
        // just-shown dialog is on screen.
        new Handler(Looper.getMainLooper()).post(() -> {
            imm.showSoftInput(et_add, 0);
            et_add.requestFocus();
        });
    }

    @Override
    public void onDestroyView() {
        // A running read is interrupted so it posts nothing into a view that is going away.
        if (loadPlaylistsThread != null && loadPlaylistsThread.isAlive()) {
            loadPlaylistsThread.interrupt();
        }
        // Cleared here so the next onCreateView starts its own load even if the old thread has not
        // yet ended.
        isLoadingPlaylists = false;
        if (searchView != null) {
            // Detaches the listener from the old search view, which belongs to the view being
            // destroyed.
            searchView.setOnQueryTextListener(null);
        }
        super.onDestroyView();
    }

    /**
     * The fragment's DBHelper, made by the first onCreateView and kept for later views, and the
     * last adapter's database are closed here; onCreateView closes each earlier adapter's one.
     */
    @Override
    public void onDestroy() {
        // Closed here rather than in onDestroyView because the helper is shared by every view this
        // fragment creates.
        if (dbHelper != null) {
            dbHelper.close();
        }
        if (localPlaylistAdapter != null) {
            localPlaylistAdapter.closeDatabase();
        }
        super.onDestroy();
    }
}
