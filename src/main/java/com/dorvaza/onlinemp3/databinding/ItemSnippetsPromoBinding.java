/*
 * Wraps a promo item layout whose root is a CardView holding two TextViews. bind checks the two
 * text views by id and builds the binding only when both exist.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;

public final class ItemSnippetsPromoBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * This refers to the root itself, so cvSnippetsPromo and getRoot() return the same CardView.
   */
  @NonNull
  public final CardView cvSnippetsPromo;

  @NonNull
  public final TextView tvSnippetsPromoSubtitle;

  @NonNull
  public final TextView tvSnippetsPromoTitle;

  private ItemSnippetsPromoBinding(@NonNull CardView rootView, @NonNull CardView cvSnippetsPromo,
      @NonNull TextView tvSnippetsPromoSubtitle, @NonNull TextView tvSnippetsPromoTitle) {
    this.rootView = rootView;
    this.cvSnippetsPromo = cvSnippetsPromo;
    this.tvSnippetsPromoSubtitle = tvSnippetsPromoSubtitle;
    this.tvSnippetsPromoTitle = tvSnippetsPromoTitle;
  }

  @NonNull
  @Override
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSnippetsPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // This form inflates with no parent, so the CardView root gets no layout parameters from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSnippetsPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_snippets_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSnippetsPromoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No break can happen before id is first assigned, so id is always set when the code after
      // the block reads it. A root that is not a CardView throws ClassCastException here.
      CardView cvSnippetsPromo = (CardView) rootView;

      id = R.id.tv_snippets_promo_subtitle;
      TextView tvSnippetsPromoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSnippetsPromoSubtitle == null) {
        break missingId;
      }

      // This is reached only when the subtitle was found. If both text views are absent, the
      // subtitle id is the one reported.
      id = R.id.tv_snippets_promo_title;
      TextView tvSnippetsPromoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSnippetsPromoTitle == null) {
        break missingId;
      }

      return new ItemSnippetsPromoBinding((CardView) rootView, cvSnippetsPromo,
          tvSnippetsPromoSubtitle, tvSnippetsPromoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
