/*
 * Wraps a playlists layout rooted in a RelativeLayout that holds a card, an error frame, a
 * progress bar, a RecyclerView and a SwipeRefreshLayout. inflate creates the tree and delegates to
 * bind. bind resolves all five children by id before constructing the immutable binding, so a
 * binding object never exists with one of those views missing.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorvaza.onlinemp3.R;

public final class FragmentVkPlaylistsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cvMyPlaylist;

  @NonNull
  public final FrameLayout errorFrame;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refresher;

  private FragmentVkPlaylistsBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView cvMyPlaylist, @NonNull FrameLayout errorFrame,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout refresher) {
    this.rootView = rootView;
    this.cvMyPlaylist = cvMyPlaylist;
    this.errorFrame = errorFrame;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.refresher = refresher;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVkPlaylistsBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent and no attachment, so the root gets no parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVkPlaylistsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached even when attaching is requested. This way bind always
    // receives the layout root itself, not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.fragment_vk_playlists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVkPlaylistsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before looking it up, so a break from any check leaves id pointing
    // at the absent view. Checks run in field order, so only the first missing view is reported.
    missingId: {
      id = R.id.cv_my_playlist;
      MaterialCardView cvMyPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (cvMyPlaylist == null) {
        break missingId;
      }

      id = R.id.error_frame;
      FrameLayout errorFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorFrame == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refresher;
      SwipeRefreshLayout refresher = ViewBindings.findChildViewById(rootView, id);
      if (refresher == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a layout whose root is not a RelativeLayout fails here
      // with ClassCastException.
      return new FragmentVkPlaylistsBinding((RelativeLayout) rootView, cvMyPlaylist, errorFrame,
          progressBar, recyclerView, refresher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
