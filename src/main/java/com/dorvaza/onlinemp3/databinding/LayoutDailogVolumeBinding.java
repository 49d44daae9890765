/*
 * Binds the volume dialog layout, exposing two image views and a vertical seek bar from the
 * verticalseekbar library, with a LinearLayout root. inflate inflates
 * R.layout.layout_dailog_volume and passes the result to bind. bind resolves the three children by
 * id in order and throws a NullPointerException naming the first id it cannot find.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.dorvaza.onlinemp3.R;

public final class LayoutDailogVolumeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView iv2;

  @NonNull
  public final VerticalSeekBar seekbarVolume;

  /**
   * Unlike the bottom-sheet bindings, no field aliases the root; it is reachable only through
   * getRoot.
   */
  private LayoutDailogVolumeBinding(@NonNull LinearLayout rootView, @NonNull ImageView iv1,
      @NonNull ImageView iv2, @NonNull VerticalSeekBar seekbarVolume) {
    this.rootView = rootView;
    this.iv1 = iv1;
    this.iv2 = iv2;
    this.seekbarVolume = seekbarVolume;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDailogVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated unattached and added by hand only when attachToParent is true; a null
   * parent in that case throws at addView.
   */
  @NonNull
  public static LayoutDailogVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dailog_volume, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDailogVolumeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.iv2;
      ImageView iv2 = ViewBindings.findChildViewById(rootView, id);
      if (iv2 == null) {
        break missingId;
      }

      // The found view must be the library's VerticalSeekBar type, or this assignment fails with
      // ClassCastException rather than the missing-view error.
      id = R.id.seekbar_volume;
      VerticalSeekBar seekbarVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekbarVolume == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root that is not a
      // LinearLayout fails here.
      return new LayoutDailogVolumeBinding((LinearLayout) rootView, iv1, iv2, seekbarVolume);
    }
    // id is still the value from the last lookup, the one that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
