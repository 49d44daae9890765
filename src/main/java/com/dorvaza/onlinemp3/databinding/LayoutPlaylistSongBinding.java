/*
 * Holds references to the thirteen child views of the playlist song row plus its LinearLayout
 * root. inflate builds the tree from R.layout.layout_playlist_song and passes it to bind. bind
 * resolves each id in field order, stops at the first absent view and throws with that view's
 * resource name. Only when all thirteen are found does it build the binding, whose fields are
 * final and set once.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

import es.claucookie.miniequalizerlibrary.EqualizerView;

public final class LayoutPlaylistSongBinding implements ViewBinding {
  /**
   * Returned by getRoot. Unlike the child fields, it is not found by id but is the view given to
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout cl;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final ImageView downloadButton;

  @NonNull
  public final TextView downloadProgressView;

  @NonNull
  public final EqualizerView equalizerView;

  @NonNull
  public final RoundedImageView ivSonglist;

  @NonNull
  public final AppCompatImageView ivSonglistOption;

  /**
   * Found by id as a descendant, since the root here is the LinearLayout rather than this layout.
   */
  @NonNull
  public final ConstraintLayout llSonglist;

  @NonNull
  public final LinearLayout llText;

  @NonNull
  public final TextView musicDuration;

  @NonNull
  public final RelativeLayout rlNativeAd;

  @NonNull
  public final TextView tvSonglistCat;

  @NonNull
  public final TextView tvSonglistName;

  private LayoutPlaylistSongBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout cl,
      @NonNull ImageView deleteButton, @NonNull ImageView downloadButton,
      @NonNull TextView downloadProgressView, @NonNull EqualizerView equalizerView,
      @NonNull RoundedImageView ivSonglist, @NonNull AppCompatImageView ivSonglistOption,
      @NonNull ConstraintLayout llSonglist, @NonNull LinearLayout llText,
      @NonNull TextView musicDuration, @NonNull RelativeLayout rlNativeAd,
      @NonNull TextView tvSonglistCat, @NonNull TextView tvSonglistName) {
    this.rootView = rootView;
    this.cl = cl;
    this.deleteButton = deleteButton;
    this.downloadButton = downloadButton;
    this.downloadProgressView = downloadProgressView;
    this.equalizerView = equalizerView;
    this.ivSonglist = ivSonglist;
    this.ivSonglistOption = ivSonglistOption;
    this.llSonglist = llSonglist;
    this.llText = llText;
    this.musicDuration = musicDuration;
    this.rlNativeAd = rlNativeAd;
    this.tvSonglistCat = tvSonglistCat;
    this.tvSonglistName = tvSonglistName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlaylistSongBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaylistSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; this method does so itself after inflation, so the view is
    // added to parent exactly once. Passing parent still lets the root take its layout parameters.
    // A null parent with attachToParent true fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.layout_playlist_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlaylistSongBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup sets id first, so the break carries the failed id out of the block. For example,
    // if only rl_native_ad is absent, the ten checks before it pass and id becomes
    // R.id.rl_native_ad. The error then names that resource, and tv_songlist_cat and
    // tv_songlist_name are never searched.
    missingId: {
      id = R.id.cl;
      RelativeLayout cl = ViewBindings.findChildViewById(rootView, id);
      if (cl == null) {
        break missingId;
      }

      id = R.id.delete_button;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.download_button;
      ImageView downloadButton = ViewBindings.findChildViewById(rootView, id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.download_progress_view;
      TextView downloadProgressView = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgressView == null) {
        break missingId;
      }

      id = R.id.equalizer_view;
      EqualizerView equalizerView = ViewBindings.findChildViewById(rootView, id);
      if (equalizerView == null) {
        break missingId;
      }

      id = R.id.iv_songlist;
      RoundedImageView ivSonglist = ViewBindings.findChildViewById(rootView, id);
      if (ivSonglist == null) {
        break missingId;
      }

      id = R.id.iv_songlist_option;
      AppCompatImageView ivSonglistOption = ViewBindings.findChildViewById(rootView, id);
      if (ivSonglistOption == null) {
        break missingId;
      }

      id = R.id.ll_songlist;
      ConstraintLayout llSonglist = ViewBindings.findChildViewById(rootView, id);
      if (llSonglist == null) {
        break missingId;
      }

      id = R.id.ll_text;
      LinearLayout llText = ViewBindings.findChildViewById(rootView, id);
      if (llText == null) {
        break missingId;
      }

      id = R.id.musicDuration;
      TextView musicDuration = ViewBindings.findChildViewById(rootView, id);
      if (musicDuration == null) {
        break missingId;
      }

      id = R.id.rl_native_ad;
      RelativeLayout rlNativeAd = ViewBindings.findChildViewById(rootView, id);
      if (rlNativeAd == null) {
        break missingId;
      }

      id = R.id.tv_songlist_cat;
      TextView tvSonglistCat = ViewBindings.findChildViewById(rootView, id);
      if (tvSonglistCat == null) {
        break missingId;
      }

      id = R.id.tv_songlist_name;
      TextView tvSonglistName = ViewBindings.findChildViewById(rootView, id);
      if (tvSonglistName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root. A root of another type raises ClassCastException
      // here, after all lookups have passed.
      return new LayoutPlaylistSongBinding((LinearLayout) rootView, cl, deleteButton, downloadButton,
          downloadProgressView, equalizerView, ivSonglist, ivSonglistOption, llSonglist, llText,
          musicDuration, rlNativeAd, tvSonglistCat, tvSonglistName);
    }
    // Reached only through a break; getResourceName turns the int id into a readable name, and the
    // failure surfaces as a NullPointerException rather than a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
