/*
 * Binds the activity_forgotpass layout, whose root is a RelativeLayout, to typed public fields: a
 * material button, a text input field, a linear layout, a toolbar and two text views. The inflate
 * overloads inflate the layout and pass its root to bind, which finds each child by id in field
 * order and constructs the object only after all six are found. Otherwise the first missing id is
 * reported in a NullPointerException.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.dorvaza.onlinemp3.R;

public final class ActivityForgotpassBinding implements ViewBinding {
  /**
   * The same object getRoot returns, typed as RelativeLayout; the public fields below are never
   * null, since only bind constructs this class, after its null checks.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialButton buttonForgotSend;

  @NonNull
  public final TextInputEditText etForgotEmail;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final MaterialToolbar toolbarForgostpass;

  @NonNull
  public final TextView tv;

  @NonNull
  public final TextView tv1;

  /**
   * Private, so bind is the only caller; the argument order must match the order bind passes the
   * views in.
   */
  private ActivityForgotpassBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialButton buttonForgotSend, @NonNull TextInputEditText etForgotEmail,
      @NonNull LinearLayout ll1, @NonNull MaterialToolbar toolbarForgostpass, @NonNull TextView tv,
      @NonNull TextView tv1) {
    this.rootView = rootView;
    this.buttonForgotSend = buttonForgotSend;
    this.etForgotEmail = etForgotEmail;
    this.ll1 = ll1;
    this.toolbarForgostpass = toolbarForgostpass;
    this.tv = tv;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotpassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotpassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false and adds the view by hand below, so the binding's root is
    // the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.activity_forgotpass, parent, false);
    // A true flag with a null parent fails with a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotpassBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The button is checked first, so if it and et_forgot_email are both absent, the exception
      // names button_forgot_send and no later lookup runs.
      id = R.id.button_forgot_send;
      MaterialButton buttonForgotSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotSend == null) {
        break missingId;
      }

      id = R.id.et_forgot_email;
      TextInputEditText etForgotEmail = ViewBindings.findChildViewById(rootView, id);
      if (etForgotEmail == null) {
        break missingId;
      }

      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.toolbar_forgostpass;
      MaterialToolbar toolbarForgostpass = ViewBindings.findChildViewById(rootView, id);
      if (toolbarForgostpass == null) {
        break missingId;
      }

      id = R.id.tv;
      TextView tv = ViewBindings.findChildViewById(rootView, id);
      if (tv == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the RelativeLayout cast throws
      // ClassCastException if the root has another type.
      return new ActivityForgotpassBinding((RelativeLayout) rootView, buttonForgotSend, etForgotEmail,
          ll1, toolbarForgostpass, tv, tv1);
    }
    // getResourceName gives the package:type/entry form, so a missing tv1 yields a message ending
    // in id/tv1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
