/*
 * Wraps an artist item layout rooted in a LinearLayout that contains a CardView, a
 * RoundedImageView and a TextView. bind looks up the three children by id and also exposes the
 * root as llArtist. It builds the binding only when all three lookups succeed.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

public final class LayoutArtistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvArtist;

  @NonNull
  public final RoundedImageView ivArtist;

  /**
   * This is the same object as rootView, because bind casts the root instead of searching for a
   * child with that id.
   */
  @NonNull
  public final LinearLayout llArtist;

  @NonNull
  public final TextView tvArtist;

  private LayoutArtistBinding(@NonNull LinearLayout rootView, @NonNull CardView cvArtist,
      @NonNull RoundedImageView ivArtist, @NonNull LinearLayout llArtist,
      @NonNull TextView tvArtist) {
    this.rootView = rootView;
    this.cvArtist = cvArtist;
    this.ivArtist = ivArtist;
    this.llArtist = llArtist;
    this.tvArtist = tvArtist;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutArtistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cv_artist;
      CardView cvArtist = ViewBindings.findChildViewById(rootView, id);
      if (cvArtist == null) {
        break missingId;
      }

      id = R.id.iv_artist;
      RoundedImageView ivArtist = ViewBindings.findChildViewById(rootView, id);
      if (ivArtist == null) {
        break missingId;
      }

      // This cast sits between lookups and leaves id unchanged. A root that is not a LinearLayout
      // throws ClassCastException here, after cv_artist and iv_artist were already found.
      LinearLayout llArtist = (LinearLayout) rootView;

      // This is the last required child; if it alone is absent, the message names R.id.tv_artist.
      id = R.id.tv_artist;
      TextView tvArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvArtist == null) {
        break missingId;
      }

      return new LayoutArtistBinding((LinearLayout) rootView, cvArtist, ivArtist, llArtist,
          tvArtist);
    }
    // This is reached only through a break, so id names the first missing child. For example, it
    // names R.id.iv_artist when the card exists but the image does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
