/*
 * Binds the pager item layout, exposing its rounded image, play image view and loading ProgressBar
 * along with its RelativeLayout root. Inflation from R.layout.layout_viewpager feeds bind, which
 * finds three children by id in order and throws on the first missing one. The fourth field,
 * rlPager, is the root itself, so it and getRoot return one object.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

public final class LayoutViewpagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView image;

  @NonNull
  public final ImageView ivVpPlay;

  @NonNull
  public final ProgressBar loading;

  /**
   * Same instance as rootView; bind does not search for it.
   */
  @NonNull
  public final RelativeLayout rlPager;

  private LayoutViewpagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView image, @NonNull ImageView ivVpPlay, @NonNull ProgressBar loading,
      @NonNull RelativeLayout rlPager) {
    this.rootView = rootView;
    this.image = image;
    this.ivVpPlay = ivVpPlay;
    this.loading = loading;
    this.rlPager = rlPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches through addView rather than through the inflater, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutViewpagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // If image is present but iv_vp_play is not, id is R.id.iv_vp_play at the break, and loading
    // is never looked up.
    missingId: {
      id = R.id.image;
      RoundedImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_vp_play;
      ImageView ivVpPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVpPlay == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // This cast runs before the constructor call. A root that is not a RelativeLayout fails here
      // with ClassCastException rather than the missing-view message.
      RelativeLayout rlPager = (RelativeLayout) rootView;

      return new LayoutViewpagerBinding((RelativeLayout) rootView, image, ivVpPlay, loading,
          rlPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
