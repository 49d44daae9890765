/*
 * Binds the activity_song_by_offline_playlist layout, whose root is a CoordinatorLayout, to
 * fourteen typed view fields covering a collapsing app bar, a list, a progress indicator and
 * action rows. Both inflate overloads end in bind, which looks up every required id in a fixed
 * order. bind throws on the first id it cannot find, so a returned object has every field
 * non-null. This layout shares ids such as collapsing_play, fl_empty and rv_song_by_playlist with
 * ActivitySongByPlaylistBinding, but it needs no banner or refresh view, and it requires four
 * LinearLayout rows that the other layout lacks.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class ActivitySongByOfflinePlaylistBinding implements ViewBinding {
  /**
   * Exposed only through getRoot. It is cast from the bound view, so the layout's top element must
   * be a CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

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
  public final LinearLayout llAdd2Offplay;

  @NonNull
  public final LinearLayout llAddQueue;

  @NonNull
  public final LinearLayout llDelete;

  @NonNull
  public final LinearLayout llEdit;

  @NonNull
  public final AppBarLayout mainappbar;

  @NonNull
  public final CircularProgressBar pbSongByPlaylist;

  @NonNull
  public final RecyclerView rvSongByPlaylist;

  @NonNull
  public final Toolbar toolbarPlaylist;

  @NonNull
  public final TextView tvPlaylistNoSong;

  /**
   * Private, so instances come only from bind after all fourteen lookups succeed. Three parameters
   * share RoundedImageView and four share LinearLayout, so their order must match the call in
   * bind.
   */
  private ActivitySongByOfflinePlaylistBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsingToolbarLayout collapsingPlay, @NonNull FrameLayout flEmpty,
      @NonNull RoundedImageView ivCollapsePlaylist, @NonNull RoundedImageView ivCollapsePlaylist2,
      @NonNull RoundedImageView ivPlaylistPlayall, @NonNull LinearLayout llAdd2Offplay,
      @NonNull LinearLayout llAddQueue, @NonNull LinearLayout llDelete, @NonNull LinearLayout llEdit,
      @NonNull AppBarLayout mainappbar, @NonNull CircularProgressBar pbSongByPlaylist,
      @NonNull RecyclerView rvSongByPlaylist, @NonNull Toolbar toolbarPlaylist,
      @NonNull TextView tvPlaylistNoSong) {
    this.rootView = rootView;
    this.collapsingPlay = collapsingPlay;
    this.flEmpty = flEmpty;
    this.ivCollapsePlaylist = ivCollapsePlaylist;
    this.ivCollapsePlaylist2 = ivCollapsePlaylist2;
    this.ivPlaylistPlayall = ivPlaylistPlayall;
    this.llAdd2Offplay = llAdd2Offplay;
    this.llAddQueue = llAddQueue;
    this.llDelete = llDelete;
    this.llEdit = llEdit;
    this.mainappbar = mainappbar;
    this.pbSongByPlaylist = pbSongByPlaylist;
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
   * Uses no parent and no attachment, so the root's XML layout parameters are dropped and the
   * caller must add getRoot to a view tree itself.
   */
  @NonNull
  public static ActivitySongByOfflinePlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySongByOfflinePlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the parent only lends layout parameters, then adds the
    // root by hand when asked. A null parent together with attachToParent true throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_song_by_offline_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySongByOfflinePlaylistBinding bind(@NonNull View rootView) {
    // id keeps the id being tried. For example, if ll_delete is absent, the seven lookups before
    // it succeed, and the block is left with id equal to R.id.ll_delete, which the message then
    // names.
    int id;
    // Each null check breaks out of this labeled block, so reaching the return below means all
    // fourteen views exist.
    missingId: {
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

      id = R.id.ll_add_2_offplay;
      LinearLayout llAdd2Offplay = ViewBindings.findChildViewById(rootView, id);
      if (llAdd2Offplay == null) {
        break missingId;
      }

      id = R.id.ll_addQueue;
      LinearLayout llAddQueue = ViewBindings.findChildViewById(rootView, id);
      if (llAddQueue == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout llDelete = ViewBindings.findChildViewById(rootView, id);
      if (llDelete == null) {
        break missingId;
      }

      id = R.id.ll_edit;
      LinearLayout llEdit = ViewBindings.findChildViewById(rootView, id);
      if (llEdit == null) {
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

      // Arguments go positionally into same-typed parameters. Swapping two RoundedImageView or two
      // LinearLayout arguments would still compile but would bind the wrong views to the fields.
      return new ActivitySongByOfflinePlaylistBinding((CoordinatorLayout) rootView,
          collapsingPlay, flEmpty, ivCollapsePlaylist, ivCollapsePlaylist2, ivPlaylistPlayall,
          llAdd2Offplay, llAddQueue, llDelete, llEdit, mainappbar, pbSongByPlaylist, rvSongByPlaylist,
          toolbarPlaylist, tvPlaylistNoSong);
    }
    // Converts the int id to its package:type/entry resource name so the NullPointerException text
    // identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
