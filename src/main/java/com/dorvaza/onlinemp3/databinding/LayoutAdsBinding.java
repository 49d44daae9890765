/*
 * Wraps an ad layout whose only exposed view is its RelativeLayout root. bind needs no id lookups,
 * so it can never report a missing child.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dorvaza.onlinemp3.R;

public final class LayoutAdsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView; both fields point at the layout root.
   */
  @NonNull
  public final RelativeLayout rlNativeAd;

  private LayoutAdsBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout rlNativeAd) {
    this.rootView = rootView;
    this.rlNativeAd = rlNativeAd;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdsBinding bind(@NonNull View rootView) {
    // With no child lookup, a null root would otherwise pass through the casts and be stored. This
    // check rejects it with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This throws ClassCastException if the inflated root is not a RelativeLayout.
    RelativeLayout rlNativeAd = (RelativeLayout) rootView;

    return new LayoutAdsBinding((RelativeLayout) rootView, rlNativeAd);
  }
}
