/*
 * Binds the pages layout: inflate builds the tree from R.layout.layout_pages and hands it to bind.
 * bind finds tvPages and viewPages by id and wraps them with the ConstraintLayout root, and a
 * missing child ends in a NullPointerException naming its id.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;

public final class LayoutPagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvPages;

  /**
   * Typed only as View, so callers cast it themselves if they need a subclass.
   */
  @NonNull
  public final View viewPages;

  private LayoutPagesBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvPages,
      @NonNull View viewPages) {
    this.rootView = rootView;
    this.tvPages = tvPages;
    this.viewPages = viewPages;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached but with the parent for layout parameters, then attaches by hand; a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.layout_pages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPagesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The id of the failed lookup survives the break. tv_pages is checked first, so if both views
    // are absent the message names tv_pages.
    missingId: {
      id = R.id.tv_pages;
      TextView tvPages = ViewBindings.findChildViewById(rootView, id);
      if (tvPages == null) {
        break missingId;
      }

      id = R.id.view_pages;
      View viewPages = ViewBindings.findChildViewById(rootView, id);
      if (viewPages == null) {
        break missingId;
      }

      // Casting here needs the root to be a ConstraintLayout; any other type gives a
      // ClassCastException rather than the missing-view error.
      return new LayoutPagesBinding((ConstraintLayout) rootView, tvPages, viewPages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
