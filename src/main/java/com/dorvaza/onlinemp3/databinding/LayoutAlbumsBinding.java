/*
 * Wraps an album card layout rooted in a CardView and exposes an ImageView, a RoundedImageView and
 * two TextViews. inflate builds the tree, and bind resolves the four children by id in order. It
 * returns the binding only when every child is found; otherwise it throws with the first missing
 * id's name.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

public final class LayoutAlbumsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView iv1;

  /**
   * This field is declared as RoundedImageView, so the view at iv_albums must be that class or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundedImageView ivAlbums;

  @NonNull
  public final TextView tvAlbumName;

  @NonNull
  public final TextView tvHomeAlbumSub;

  private LayoutAlbumsBinding(@NonNull CardView rootView, @NonNull ImageView iv1,
      @NonNull RoundedImageView ivAlbums, @NonNull TextView tvAlbumName,
      @NonNull TextView tvHomeAlbumSub) {
    this.rootView = rootView;
    this.iv1 = iv1;
    this.ivAlbums = ivAlbums;
    this.tvAlbumName = tvAlbumName;
    this.tvHomeAlbumSub = tvHomeAlbumSub;
  }

  @NonNull
  @Override
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAlbumsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAlbumsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so bind always gets the CardView root. The optional
    // addView afterwards needs parent to be non-null.
    View root = inflater.inflate(R.layout.layout_albums, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAlbumsBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the code after this block knows which lookup broke
    // out.
    missingId: {
      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv_albums;
      RoundedImageView ivAlbums = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbums == null) {
        break missingId;
      }

      id = R.id.tv_album_name;
      TextView tvAlbumName = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbumName == null) {
        break missingId;
      }

      id = R.id.tv_home_album_sub;
      TextView tvHomeAlbumSub = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeAlbumSub == null) {
        break missingId;
      }

      // All four lookups have succeeded by this point. The root is cast only here, so a root that
      // is not a CardView fails after its children were already found.
      return new LayoutAlbumsBinding((CardView) rootView, iv1, ivAlbums, tvAlbumName,
          tvHomeAlbumSub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
