/*
 * Binds the activity_song_by_cat layout, whose root is a CoordinatorLayout, to five typed view
 * fields. Both inflate overloads route into bind. bind checks the required ids in a fixed order
 * and throws on the first one that is absent, so a returned object has no null field.
 * ActivitySongByPlaylistBinding also requires the banner_ad_view and fl_empty ids.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;
import com.yandex.mobile.ads.banner.BannerAdView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class ActivitySongByCatBinding implements ViewBinding {
  /**
   * bind casts the view it is given to CoordinatorLayout, so a root of another type fails with a
   * ClassCastException before the constructor runs.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerAdView bannerAdView;

  @NonNull
  public final ConstraintLayout contentContainer;

  @NonNull
  public final FrameLayout flEmpty;

  @NonNull
  public final CircularProgressBar pbSongByCat;

  @NonNull
  public final RecyclerView rvSongByCat;

  private ActivitySongByCatBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView bannerAdView, @NonNull ConstraintLayout contentContainer,
      @NonNull FrameLayout flEmpty, @NonNull CircularProgressBar pbSongByCat,
      @NonNull RecyclerView rvSongByCat) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.contentContainer = contentContainer;
    this.flEmpty = flEmpty;
    this.pbSongByCat = pbSongByCat;
    this.rvSongByCat = rvSongByCat;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySongByCatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySongByCatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so the parent only supplies layout parameters; a true attachToParent
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_song_by_cat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySongByCatBinding bind(@NonNull View rootView) {
    // id is left holding the id that failed. For example, if only rv_song_by_cat is missing, the
    // four earlier lookups succeed and id still equals R.id.rv_song_by_cat when the block is left.
    int id;
    missingId: {
      id = R.id.banner_ad_view;
      BannerAdView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.content_container;
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.fl_empty;
      FrameLayout flEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flEmpty == null) {
        break missingId;
      }

      id = R.id.pb_song_by_cat;
      CircularProgressBar pbSongByCat = ViewBindings.findChildViewById(rootView, id);
      if (pbSongByCat == null) {
        break missingId;
      }

      id = R.id.rv_song_by_cat;
      RecyclerView rvSongByCat = ViewBindings.findChildViewById(rootView, id);
      if (rvSongByCat == null) {
        break missingId;
      }

      return new ActivitySongByCatBinding((CoordinatorLayout) rootView, bannerAdView,
          contentContainer, flEmpty, pbSongByCat, rvSongByCat);
    }
    // The failing id is turned into its resource name for the message, and the thrown
    // NullPointerException means no partly filled binding is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
