/*
 * Binds the R.layout.my_custom_notification tree, whose root is a RelativeLayout, to five typed
 * fields for its two images, two text views and progress bar. The inflate methods build the layout
 * and pass the root to bind. bind finds each child by ID in order and builds the binding, or
 * throws with the resource name of the first one missing.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;

public final class MyCustomNotificationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivStopDownload;

  @NonNull
  public final ImageView nfIcon;

  @NonNull
  public final TextView nfPercentage;

  @NonNull
  public final TextView nfTitle;

  @NonNull
  public final ProgressBar progress;

  /**
   * The constructor is private, so an instance exists only after bind has found all five views.
   */
  private MyCustomNotificationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivStopDownload, @NonNull ImageView nfIcon,
      @NonNull TextView nfPercentage, @NonNull TextView nfTitle, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.ivStopDownload = ivStopDownload;
    this.nfIcon = nfIcon;
    this.nfPercentage = nfPercentage;
    this.nfTitle = nfTitle;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyCustomNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates without a parent, so the root gets no layout params from a container and is
    // left for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyCustomNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; attaching happens only through the explicit addView,
    // which calls a method on parent and so needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.my_custom_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyCustomNotificationBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view so its ID can be reported.
    int id;
    // Lookups run from ivStopDownload to progress. If, say, nfPercentage is absent, the block
    // exits with id equal to R.id.nf_percentage, and nfTitle and progress are never looked up.
    missingId: {
      id = R.id.iv_stop_download;
      ImageView ivStopDownload = ViewBindings.findChildViewById(rootView, id);
      if (ivStopDownload == null) {
        break missingId;
      }

      id = R.id.nf_icon;
      ImageView nfIcon = ViewBindings.findChildViewById(rootView, id);
      if (nfIcon == null) {
        break missingId;
      }

      id = R.id.nf_percentage;
      TextView nfPercentage = ViewBindings.findChildViewById(rootView, id);
      if (nfPercentage == null) {
        break missingId;
      }

      id = R.id.nf_title;
      TextView nfTitle = ViewBindings.findChildViewById(rootView, id);
      if (nfTitle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root type fails with
      // ClassCastException after all five views were found.
      return new MyCustomNotificationBinding((RelativeLayout) rootView, ivStopDownload, nfIcon,
          nfPercentage, nfTitle, progress);
    }
    // The failing ID is converted to its resource name so the exception message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
