/*
 * Holds typed references to the views of the offline-song row layout, so callers reach them
 * without repeated lookups. Either inflate overload builds the view tree from
 * R.layout.layout_offline_songs and hands it to bind. bind looks up each child by id, stops at the
 * first one absent, and calls the private constructor only when all are found. The root must be a
 * ConstraintLayout, since bind casts it for both the root field and llOffSonglist.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class LayoutOfflineSongsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EqualizerView equalizerViewOff;

  @NonNull
  public final RoundedImageView ivOffSonglist;

  @NonNull
  public final AppCompatImageView ivOffSonglistOption;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this field and getRoot return
   * one instance.
   */
  @NonNull
  public final ConstraintLayout llOffSonglist;

  @NonNull
  public final TextView musicDuration;

  @NonNull
  public final RelativeLayout rightLayout;

  @NonNull
  public final TextView tvOffSonglistArt;

  @NonNull
  public final TextView tvOffSonglistName;

  private LayoutOfflineSongsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EqualizerView equalizerViewOff, @NonNull RoundedImageView ivOffSonglist,
      @NonNull AppCompatImageView ivOffSonglistOption, @NonNull ConstraintLayout llOffSonglist,
      @NonNull TextView musicDuration, @NonNull RelativeLayout rightLayout,
      @NonNull TextView tvOffSonglistArt, @NonNull TextView tvOffSonglistName) {
    this.rootView = rootView;
    this.equalizerViewOff = equalizerViewOff;
    this.ivOffSonglist = ivOffSonglist;
    this.ivOffSonglistOption = ivOffSonglistOption;
    this.llOffSonglist = llOffSonglist;
    this.musicDuration = musicDuration;
    this.rightLayout = rightLayout;
    this.tvOffSonglistArt = tvOffSonglistArt;
    this.tvOffSonglistName = tvOffSonglistName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutOfflineSongsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the layout is inflated without layout parameters
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutOfflineSongsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the view itself below, so it
    // is added exactly once. The parent is still passed so the root gets layout parameters from
    // it. When attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.layout_offline_songs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutOfflineSongsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before its lookup, so a break leaves id naming the view that was not
    // found, and later views go unchecked. For example, if iv_off_songlist is absent, id holds
    // R.id.iv_off_songlist when control reaches the throw.
    missingId: {
      id = R.id.equalizer_view_off;
      EqualizerView equalizerViewOff = ViewBindings.findChildViewById(rootView, id);
      if (equalizerViewOff == null) {
        break missingId;
      }

      id = R.id.iv_off_songlist;
      RoundedImageView ivOffSonglist = ViewBindings.findChildViewById(rootView, id);
      if (ivOffSonglist == null) {
        break missingId;
      }

      id = R.id.iv_off_songlist_option;
      AppCompatImageView ivOffSonglistOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOffSonglistOption == null) {
        break missingId;
      }

      // The root fills this field instead of a looked-up child. A root of another type fails here
      // with ClassCastException before musicDuration is checked.
      ConstraintLayout llOffSonglist = (ConstraintLayout) rootView;

      id = R.id.musicDuration;
      TextView musicDuration = ViewBindings.findChildViewById(rootView, id);
      if (musicDuration == null) {
        break missingId;
      }

      id = R.id.right_layout;
      RelativeLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.tv_off_songlist_art;
      TextView tvOffSonglistArt = ViewBindings.findChildViewById(rootView, id);
      if (tvOffSonglistArt == null) {
        break missingId;
      }

      id = R.id.tv_off_songlist_name;
      TextView tvOffSonglistName = ViewBindings.findChildViewById(rootView, id);
      if (tvOffSonglistName == null) {
        break missingId;
      }

      return new LayoutOfflineSongsBinding((ConstraintLayout) rootView, equalizerViewOff,
          ivOffSonglist, ivOffSonglistOption, llOffSonglist, musicDuration, rightLayout,
          tvOffSonglistArt, tvOffSonglistName);
    }
    // Reached only through a break; the numeric id is turned into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
