/*
 * Binds the activity_equilizer layout, whose root is a ConstraintLayout, to one typed field for
 * the FrameLayout with id eqFrame. inflate passes the new root to bind, which either finds that
 * frame and builds the object or throws a NullPointerException naming the eqFrame id.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;

public final class ActivityEquilizerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout eqFrame;

  private ActivityEquilizerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout eqFrame) {
    this.rootView = rootView;
    this.eqFrame = eqFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEquilizerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEquilizerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the returned root is the inflated view; when attachToParent is
    // true the parent must be non-null, or addView below throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_equilizer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEquilizerBinding bind(@NonNull View rootView) {
    // id is set before the lookup so that, when the frame is missing, the break leaves the eqFrame
    // id in place for the message below.
    int id;
    missingId: {
      id = R.id.eqFrame;
      FrameLayout eqFrame = ViewBindings.findChildViewById(rootView, id);
      if (eqFrame == null) {
        break missingId;
      }

      // The ConstraintLayout cast throws ClassCastException if the root has another type, even
      // when eqFrame is present.
      return new ActivityEquilizerBinding((ConstraintLayout) rootView, eqFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
