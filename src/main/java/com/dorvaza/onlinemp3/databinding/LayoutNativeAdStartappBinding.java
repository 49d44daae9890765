/*
 * Binds layout_native_ad_startapp, a RelativeLayout with an icon, title, description, attribution
 * text and a button. bind looks up five children by id and stores the root twice, once as the root
 * and once as rlNativeStartapp. inflate builds the tree and delegates to bind, and any missing
 * child makes bind throw naming it.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

public final class LayoutNativeAdStartappBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView adAttribution;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView description;

  @NonNull
  public final RoundedImageView icon;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final RelativeLayout rlNativeStartapp;

  @NonNull
  public final TextView title;

  /**
   * Private. bind is the only caller, and only after all five lookups succeed.
   */
  private LayoutNativeAdStartappBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView adAttribution, @NonNull Button button, @NonNull TextView description,
      @NonNull RoundedImageView icon, @NonNull RelativeLayout rlNativeStartapp,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.adAttribution = adAttribution;
    this.button = button;
    this.description = description;
    this.icon = icon;
    this.rlNativeStartapp = rlNativeStartapp;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNativeAdStartappBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNativeAdStartappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, a non-null parent is required, since the view is added with
    // addView below.
    View root = inflater.inflate(R.layout.layout_native_ad_startapp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNativeAdStartappBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so that after a break it names the view that was not found.
    missingId: {
      id = R.id.ad_attribution;
      TextView adAttribution = ViewBindings.findChildViewById(rootView, id);
      if (adAttribution == null) {
        break missingId;
      }

      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.icon;
      RoundedImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Taken from rootView between the icon and title lookups. It needs no id, so it never
      // triggers the missing-view path.
      RelativeLayout rlNativeStartapp = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new LayoutNativeAdStartappBinding((RelativeLayout) rootView, adAttribution, button,
          description, icon, rlNativeStartapp, title);
    }
    // Reached only through a break. The message carries the resource name of the first missing id
    // in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
