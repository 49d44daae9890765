/*
 * Wraps the home playlist tile layout, whose root is a LinearLayout, giving direct access to its
 * rounded image and title. The inflate overloads inflate R.layout.layout_playlist_home and
 * delegate to bind. bind requires both child ids to be present before it constructs the immutable
 * binding.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

public final class LayoutPlaylistHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RoundedImageView ivHomePlaylist;

  @NonNull
  public final TextView tvHomePlaylist;

  private LayoutPlaylistHomeBinding(@NonNull LinearLayout rootView,
      @NonNull RoundedImageView ivHomePlaylist, @NonNull TextView tvHomePlaylist) {
    this.rootView = rootView;
    this.ivHomePlaylist = ivHomePlaylist;
    this.tvHomePlaylist = tvHomePlaylist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlaylistHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlaylistHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the flag says, so addView below performs the attach and
    // the view is added once. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_playlist_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlaylistHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The lookup order decides which id the error names: iv_home_playlist is checked before
    // tv_home_playlist.
    missingId: {
      id = R.id.iv_home_playlist;
      RoundedImageView ivHomePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (ivHomePlaylist == null) {
        break missingId;
      }

      id = R.id.tv_home_playlist;
      TextView tvHomePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (tvHomePlaylist == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new LayoutPlaylistHomeBinding((LinearLayout) rootView, ivHomePlaylist, tvHomePlaylist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
