/*
 * Binds the theme choice dialog, exposing three radio buttons, their radio group, cancel and OK
 * buttons, and a LinearLayout root. inflate inflates R.layout.layout_dialog_theme and hands the
 * root to bind. bind resolves the six children by id in a fixed order and throws a
 * NullPointerException naming the first missing one. Each radio button is found by searching
 * beneath the root, not within the group. A radio button that lies outside the group is therefore
 * still bound, and no check here ties the buttons to radioGroupThem.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.dorvaza.onlinemp3.R;

public final class LayoutDialogThemeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialRadioButton radioButtonDarkThem;

  @NonNull
  public final MaterialRadioButton radioButtonLightThem;

  @NonNull
  public final MaterialRadioButton radioButtonSystemThem;

  @NonNull
  public final RadioGroup radioGroupThem;

  /**
   * Despite the textView prefix in its name, the field is typed as MaterialButton, so the view
   * with this id must be that class.
   */
  @NonNull
  public final MaterialButton textViewCancelThem;

  @NonNull
  public final MaterialButton textViewOkThem;

  private LayoutDialogThemeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialRadioButton radioButtonDarkThem,
      @NonNull MaterialRadioButton radioButtonLightThem,
      @NonNull MaterialRadioButton radioButtonSystemThem, @NonNull RadioGroup radioGroupThem,
      @NonNull MaterialButton textViewCancelThem, @NonNull MaterialButton textViewOkThem) {
    this.rootView = rootView;
    this.radioButtonDarkThem = radioButtonDarkThem;
    this.radioButtonLightThem = radioButtonLightThem;
    this.radioButtonSystemThem = radioButtonSystemThem;
    this.radioGroupThem = radioGroupThem;
    this.textViewCancelThem = textViewCancelThem;
    this.textViewOkThem = textViewOkThem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated unattached and then added by hand when attachToParent is true; a
   * null parent in that case throws at addView.
   */
  @NonNull
  public static LayoutDialogThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_dialog_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogThemeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The radio buttons are looked up before their group, so if the group and a button are both
    // absent, the error names the button.
    missingId: {
      id = R.id.radioButton_dark_them;
      MaterialRadioButton radioButtonDarkThem = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonDarkThem == null) {
        break missingId;
      }

      id = R.id.radioButton_light_them;
      MaterialRadioButton radioButtonLightThem = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonLightThem == null) {
        break missingId;
      }

      id = R.id.radioButton_system_them;
      MaterialRadioButton radioButtonSystemThem = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSystemThem == null) {
        break missingId;
      }

      // The group is resolved independently, so any link between it and the three buttons comes
      // only from the layout hierarchy.
      id = R.id.radioGroup_them;
      RadioGroup radioGroupThem = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupThem == null) {
        break missingId;
      }

      id = R.id.textView_cancel_them;
      MaterialButton textViewCancelThem = ViewBindings.findChildViewById(rootView, id);
      if (textViewCancelThem == null) {
        break missingId;
      }

      id = R.id.textView_ok_them;
      MaterialButton textViewOkThem = ViewBindings.findChildViewById(rootView, id);
      if (textViewOkThem == null) {
        break missingId;
      }

      // The root is cast last; a non-LinearLayout root surfaces as ClassCastException only after
      // all six children are found.
      return new LayoutDialogThemeBinding((LinearLayout) rootView, radioButtonDarkThem,
          radioButtonLightThem, radioButtonSystemThem, radioGroupThem, textViewCancelThem,
          textViewOkThem);
    }
    // id holds the id whose lookup failed, and getResourceName gives its readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
