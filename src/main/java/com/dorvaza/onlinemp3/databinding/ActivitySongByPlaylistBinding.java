/*
 * Binds the activity_song_by_playlist layout, whose root is a CoordinatorLayout, to thirteen typed
 * view fields. Besides the collapsing header and list views it shares with
 * ActivitySongByOfflinePlaylistBinding, it requires a banner ad view and a SwipeRefreshLayout.
 * Both inflate overloads end in bind, which checks each required id in a fixed order and throws on
 * the first one missing. Any returned object therefore has all fields set, and they never change
 * afterwards.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;
import com.yandex.mobile.ads.banner.BannerAdView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class ActivitySongByPlaylistBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the bound view to CoordinatorLayout, so a root of another type
   * fails with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerAdView bannerAdView;

  @NonNull
  public final CollapsingToolbarLayout collapsingPlay;

  @NonNull
  public final FrameLayout flEmpty;

  @NonNull
  public final RoundedImageView ivCollapsePlaylist;

  @NonNull
  public final RoundedImageView ivCollapsePlaylist2;

  @NonNull
  public final RoundedImageView ivPlaylistPlayall;

  @NonNull
  public final AppBarLayout mainappbar;

  @NonNull
  public final CircularProgressBar pbSongByPlaylist;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvSongByPlaylist;

  @NonNull
  public final Toolbar toolbarPlaylist;

  @NonNull
  public final TextView tvPlaylistNoSong;

  /**
   * Private, so an instance exists only after bind found all thirteen views. Its three
   * RoundedImageView parameters must stay in the same order as the arguments bind passes.
   */
  private ActivitySongByPlaylistBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView bannerAdView, @NonNull CollapsingToolbarLayout collapsingPlay,
      @NonNull FrameLayout flEmpty, @NonNull RoundedImageView ivCollapsePlaylist,
      @NonNull RoundedImageView ivCollapsePlaylist2, @NonNull RoundedImageView ivPlaylistPlayall,
      @NonNull AppBarLayout mainappbar, @NonNull CircularProgressBar pbSongByPlaylist,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView rvSongByPlaylist,
      @NonNull Toolbar toolbarPlaylist, @NonNull TextView tvPlaylistNoSong) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.collapsingPlay = collapsingPlay;
    this.flEmpty = flEmpty;
    this.ivCollapsePlaylist = ivCollapsePlaylist;
    this.ivCollapsePlaylist2 = ivCollapsePlaylist2;
    this.ivPlaylistPlayall = ivPlaylistPlayall;
    this.mainappbar = mainappbar;
    this.pbSongByPlaylist = pbSongByPlaylist;
    this.refreshLayout = refreshLayout;
    this.rvSongByPlaylist = rvSongByPlaylist;
    this.toolbarPlaylist = toolbarPlaylist;
    this.tvPlaylistNoSong = tvPlaylistNoSong;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so XML layout parameters on the root are ignored until the caller
   * places getRoot somewhere.
   */
  @NonNull
  public static ActivitySongByPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySongByPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here because attach is false. Attaching happens
    // by hand, and it throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.activity_song_by_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySongByPlaylistBinding bind(@NonNull View rootView) {
    // id holds the id that failed when the block is left. For example, if refresh_layout is
    // missing, the eight earlier lookups succeed and the message names refresh_layout.
    int id;
    missingId: {
      id = R.id.banner_ad_view;
      BannerAdView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.collapsing_play;
      CollapsingToolbarLayout collapsingPlay = ViewBindings.findChildViewById(rootView, id);
      if (collapsingPlay == null) {
        break missingId;
      }

      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.iv_collapse_playlist;
      RoundedImageView ivCollapsePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapsePlaylist == null) {
        break missingId;
      }

      id = R.id.iv_collapse_playlist2;
      RoundedImageView ivCollapsePlaylist2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapsePlaylist2 == null) {
        break missingId;
      }

      id = R.id.iv_playlist_playall;
      RoundedImageView ivPlaylistPlayall = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaylistPlayall == null) {
        break missingId;
      }

      id = R.id.mainappbar;
      AppBarLayout mainappbar = ViewBindings.findChildViewById(rootView, id);
      if (mainappbar == null) {
        break missingId;
      }

      id = R.id.pb_song_by_playlist;
      CircularProgressBar pbSongByPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (pbSongByPlaylist == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_song_by_playlist;
      RecyclerView rvSongByPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (rvSongByPlaylist == null) {
        break missingId;
      }

      id = R.id.toolbar_playlist;
      Toolbar toolbarPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (toolbarPlaylist == null) {
        break missingId;
      }

      id = R.id.tv_playlist_no_song;
      TextView tvPlaylistNoSong = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaylistNoSong == null) {
        break missingId;
      }

      // Runs only after every lookup succeeded. The positional arguments must line up with the
      // constructor's parameter order, since a same-typed swap would compile but bind wrong views.
      return new ActivitySongByPlaylistBinding((CoordinatorLayout) rootView, bannerAdView,
          collapsingPlay, flEmpty, ivCollapsePlaylist, ivCollapsePlaylist2, ivPlaylistPlayall,
          mainappbar, pbSongByPlaylist, refreshLayout, rvSongByPlaylist, toolbarPlaylist,
          tvPlaylistNoSong);
    }
    // Resolves the int id to its resource name so the thrown NullPointerException reports which
    // required view the bound layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
