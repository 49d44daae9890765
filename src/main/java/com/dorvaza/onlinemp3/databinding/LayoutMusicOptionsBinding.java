/*
 * Holds references to the eleven child views of the layout_music_options layout (six ImageViews,
 * one TextView and four plain Views) under a LinearLayout root. Callers get an instance either
 * from inflate, which builds the layout and hands its root to bind, or from bind on a view already
 * in a hierarchy. bind looks up every required id once, and the fields then stay fixed for the
 * life of the binding, so later code reads views without searching again. A missing view makes
 * bind throw rather than return a partial binding.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;

public final class LayoutMusicOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMusicAdd2playlist;

  @NonNull
  public final ImageView ivMusicAddMyMusic;

  @NonNull
  public final ImageView ivMusicDownload;

  @NonNull
  public final ImageView ivMusicRate;

  @NonNull
  public final ImageView ivMusicShare;

  @NonNull
  public final ImageView ivMusicVolume;

  @NonNull
  public final TextView tvMusicDownloadProgress;

  @NonNull
  public final View viewMusicDownload;

  @NonNull
  public final View viewMusicMyMusic;

  @NonNull
  public final View viewMusicPlaylist;

  @NonNull
  public final View viewMusicRate;

  /**
   * Private, so bind is the only way to create an instance, and every field is filled only after
   * all eleven lookups have succeeded.
   */
  private LayoutMusicOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMusicAdd2playlist, @NonNull ImageView ivMusicAddMyMusic,
      @NonNull ImageView ivMusicDownload, @NonNull ImageView ivMusicRate,
      @NonNull ImageView ivMusicShare, @NonNull ImageView ivMusicVolume,
      @NonNull TextView tvMusicDownloadProgress, @NonNull View viewMusicDownload,
      @NonNull View viewMusicMyMusic, @NonNull View viewMusicPlaylist,
      @NonNull View viewMusicRate) {
    this.rootView = rootView;
    this.ivMusicAdd2playlist = ivMusicAdd2playlist;
    this.ivMusicAddMyMusic = ivMusicAddMyMusic;
    this.ivMusicDownload = ivMusicDownload;
    this.ivMusicRate = ivMusicRate;
    this.ivMusicShare = ivMusicShare;
    this.ivMusicVolume = ivMusicVolume;
    this.tvMusicDownloadProgress = tvMusicDownloadProgress;
    this.viewMusicDownload = viewMusicDownload;
    this.viewMusicMyMusic = viewMusicMyMusic;
    this.viewMusicPlaylist = viewMusicPlaylist;
    this.viewMusicRate = viewMusicRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMusicOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view: no parent is given and nothing is attached, so the caller must
    // add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMusicOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can build layout params for the
    // root from it without adding the view. Attaching is done separately below.
    View root = inflater.inflate(R.layout.layout_music_options, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, otherwise this call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMusicOptionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so after a break the variable id still names the
    // view that was not found. Lookups run in field order, so only the first missing view is
    // reported.
    missingId: {
      id = R.id.iv_music_add2playlist;
      // Searches the views below rootView for this id. A null result means the layout has no such
      // view.
      ImageView ivMusicAdd2playlist = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicAdd2playlist == null) {
        break missingId;
      }

      id = R.id.iv_music_add_my_music;
      ImageView ivMusicAddMyMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicAddMyMusic == null) {
        break missingId;
      }

      id = R.id.iv_music_download;
      ImageView ivMusicDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicDownload == null) {
        break missingId;
      }

      id = R.id.iv_music_rate;
      ImageView ivMusicRate = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicRate == null) {
        break missingId;
      }

      id = R.id.iv_music_share;
      ImageView ivMusicShare = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicShare == null) {
        break missingId;
      }

      id = R.id.iv_music_volume;
      ImageView ivMusicVolume = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicVolume == null) {
        break missingId;
      }

      id = R.id.tv_music_download_progress;
      TextView tvMusicDownloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvMusicDownloadProgress == null) {
        break missingId;
      }

      id = R.id.view_music_download;
      View viewMusicDownload = ViewBindings.findChildViewById(rootView, id);
      if (viewMusicDownload == null) {
        break missingId;
      }

      id = R.id.view_music_my_music;
      View viewMusicMyMusic = ViewBindings.findChildViewById(rootView, id);
      if (viewMusicMyMusic == null) {
        break missingId;
      }

      id = R.id.view_music_playlist;
      View viewMusicPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (viewMusicPlaylist == null) {
        break missingId;
      }

      id = R.id.view_music_rate;
      View viewMusicRate = ViewBindings.findChildViewById(rootView, id);
      if (viewMusicRate == null) {
        break missingId;
      }

      return new LayoutMusicOptionsBinding((LinearLayout) rootView, ivMusicAdd2playlist,
          ivMusicAddMyMusic, ivMusicDownload, ivMusicRate, ivMusicShare, ivMusicVolume,
          tvMusicDownloadProgress, viewMusicDownload, viewMusicMyMusic, viewMusicPlaylist,
          viewMusicRate);
    }
    // Turns the numeric id into its resource name. For example, a layout lacking iv_music_rate
    // yields a message ending in that id's full name, which points at the layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
