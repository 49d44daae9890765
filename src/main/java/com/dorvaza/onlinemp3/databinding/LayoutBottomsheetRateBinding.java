/*
 * Binds the rating bottom sheet, giving typed access to its later and submit buttons, its rating
 * bar, its label and the root ConstraintLayout. inflate inflates R.layout.layout_bottomsheet_rate
 * and delegates to bind. bind checks each expected child by id in sequence and throws a
 * NullPointerException naming the first absent id. Every field of a returned instance is therefore
 * non-null.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorvaza.onlinemp3.R;

public final class LayoutBottomsheetRateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonLaterRating;

  @NonNull
  public final MaterialButton buttonSubmitRating;

  /**
   * Refers to the root view rather than a separate child, so it equals getRoot.
   */
  @NonNull
  public final ConstraintLayout clAddPlaylist;

  @NonNull
  public final AppCompatRatingBar rbAdd;

  @NonNull
  public final TextView tvRate;

  private LayoutBottomsheetRateBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonLaterRating, @NonNull MaterialButton buttonSubmitRating,
      @NonNull ConstraintLayout clAddPlaylist, @NonNull AppCompatRatingBar rbAdd,
      @NonNull TextView tvRate) {
    this.rootView = rootView;
    this.buttonLaterRating = buttonLaterRating;
    this.buttonSubmitRating = buttonSubmitRating;
    this.clAddPlaylist = clAddPlaylist;
    this.rbAdd = rbAdd;
    this.tvRate = tvRate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomsheetRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; attachment happens only through addView when attachToParent
   * is true, which requires a non-null parent.
   */
  @NonNull
  public static LayoutBottomsheetRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bottomsheet_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomsheetRateBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.button_later_rating;
      MaterialButton buttonLaterRating = ViewBindings.findChildViewById(rootView, id);
      if (buttonLaterRating == null) {
        break missingId;
      }

      id = R.id.button_submit_rating;
      MaterialButton buttonSubmitRating = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmitRating == null) {
        break missingId;
      }

      // The root is reused here, so a root that is not a ConstraintLayout ends in
      // ClassCastException rather than the missing-view message.
      ConstraintLayout clAddPlaylist = (ConstraintLayout) rootView;

      // The bound type is the AppCompat rating bar, so the layout view with this id must be that
      // class or a subclass, or the assignment fails with ClassCastException.
      id = R.id.rb_add;
      AppCompatRatingBar rbAdd = ViewBindings.findChildViewById(rootView, id);
      if (rbAdd == null) {
        break missingId;
      }

      id = R.id.tv_rate;
      TextView tvRate = ViewBindings.findChildViewById(rootView, id);
      if (tvRate == null) {
        break missingId;
      }

      return new LayoutBottomsheetRateBinding((ConstraintLayout) rootView, buttonLaterRating,
          buttonSubmitRating, clAddPlaylist, rbAdd, tvRate);
    }
    // Only a break reaches here, with id holding the failed lookup; getResourceName converts it to
    // a name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
