/*
 * Binds the views of the activity_audio_catalog layout, whose root is a CoordinatorLayout, to
 * typed public fields: a banner ad view, a frame layout, a progress bar, a swipe-refresh layout, a
 * recycler view and a toolbar. The inflate overloads inflate the layout and pass its root to bind,
 * and bind can also be called on an existing tree. bind looks up the six children in field order
 * and builds the object only if none is missing; otherwise it throws a NullPointerException naming
 * the first absent id.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;
import com.yandex.mobile.ads.banner.BannerAdView;

public final class ActivityAudioCatalogBinding implements ViewBinding {
  /**
   * The same object getRoot returns, typed as CoordinatorLayout so callers need no cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerAdView bannerAdView;

  @NonNull
  public final FrameLayout flCatalogEmpty;

  @NonNull
  public final ProgressBar pbCatalog;

  @NonNull
  public final SwipeRefreshLayout refreshCatalog;

  @NonNull
  public final RecyclerView rvCatalog;

  @NonNull
  public final Toolbar toolbarCatalog;

  /**
   * Private, so bind is the only caller, and each view it receives has already passed its null
   * check.
   */
  private ActivityAudioCatalogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView bannerAdView, @NonNull FrameLayout flCatalogEmpty,
      @NonNull ProgressBar pbCatalog, @NonNull SwipeRefreshLayout refreshCatalog,
      @NonNull RecyclerView rvCatalog, @NonNull Toolbar toolbarCatalog) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.flCatalogEmpty = flCatalogEmpty;
    this.pbCatalog = pbCatalog;
    this.refreshCatalog = refreshCatalog;
    this.rvCatalog = rvCatalog;
    this.toolbarCatalog = toolbarCatalog;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAudioCatalogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAudioCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the manual addView below makes the returned root the inflated
    // view itself, not the parent, while the parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_audio_catalog, parent, false);
    // A true flag with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAudioCatalogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // banner_ad_view is checked first, so if both it and a later view are missing, the exception
      // names banner_ad_view and the later ones are never looked up.
      id = R.id.banner_ad_view;
      BannerAdView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.fl_catalog_empty;
      FrameLayout flCatalogEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flCatalogEmpty == null) {
        break missingId;
      }

      id = R.id.pb_catalog;
      ProgressBar pbCatalog = ViewBindings.findChildViewById(rootView, id);
      if (pbCatalog == null) {
        break missingId;
      }

      id = R.id.refresh_catalog;
      SwipeRefreshLayout refreshCatalog = ViewBindings.findChildViewById(rootView, id);
      if (refreshCatalog == null) {
        break missingId;
      }

      id = R.id.rv_catalog;
      RecyclerView rvCatalog = ViewBindings.findChildViewById(rootView, id);
      if (rvCatalog == null) {
        break missingId;
      }

      id = R.id.toolbar_catalog;
      Toolbar toolbarCatalog = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCatalog == null) {
        break missingId;
      }

      // The CoordinatorLayout cast runs only after every lookup succeeded, so a root of the wrong
      // type with all children present throws ClassCastException instead of the missing-view
      // exception.
      return new ActivityAudioCatalogBinding((CoordinatorLayout) rootView, bannerAdView,
          flCatalogEmpty, pbCatalog, refreshCatalog, rvCatalog, toolbarCatalog);
    }
    // The name comes back in package:type/entry form, for example ending in id/rv_catalog when the
    // recycler view is the first one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
