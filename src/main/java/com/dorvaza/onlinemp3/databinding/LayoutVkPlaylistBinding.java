/*
 * Binds the playlist card layout, a CardView root containing two image views, a RelativeLayout and
 * a TextView. Both inflate overloads read R.layout.layout_vk_playlist and delegate to bind. bind
 * resolves the four children by id in order and constructs the binding only when all are found.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

public final class LayoutVkPlaylistBinding implements ViewBinding {
  /**
   * Returned by getRoot; taken directly from the view passed to bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final ImageView ivMoreMyplaylist;

  /**
   * Unlike rlPager in the pager layout, this RelativeLayout is a looked-up child, not the root; if
   * rl_myplaylist is absent, bind fails.
   */
  @NonNull
  public final RelativeLayout rlMyplaylist;

  @NonNull
  public final TextView tvMyplaylist;

  private LayoutVkPlaylistBinding(@NonNull CardView rootView, @NonNull RoundedImageView image,
      @NonNull ImageView ivMoreMyplaylist, @NonNull RelativeLayout rlMyplaylist,
      @NonNull TextView tvMyplaylist) {
    this.rootView = rootView;
    this.image = image;
    this.ivMoreMyplaylist = ivMoreMyplaylist;
    this.rlMyplaylist = rlMyplaylist;
    this.tvMyplaylist = tvMyplaylist;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVkPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVkPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; the optional attach happens through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_vk_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutVkPlaylistBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id tracks the current lookup, so the thrown message names the first absent view, for example
    // R.id.image when no child matches.
    missingId: {
      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_more_myplaylist;
      ImageView ivMoreMyplaylist = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreMyplaylist == null) {
        break missingId;
      }

      id = R.id.rl_myplaylist;
      RelativeLayout rlMyplaylist = ViewBindings.findChildViewById(rootView, id);
      if (rlMyplaylist == null) {
        break missingId;
      }

      id = R.id.tv_myplaylist;
      TextView tvMyplaylist = ViewBindings.findChildViewById(rootView, id);
      if (tvMyplaylist == null) {
        break missingId;
      }

      // Requires a CardView root; any other type throws ClassCastException here.
      return new LayoutVkPlaylistBinding((CardView) rootView, image, ivMoreMyplaylist, rlMyplaylist,
          tvMyplaylist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
