/*
 * Wraps the views of the activity_snippets layout in one object, so callers reach each required
 * child through a typed final field instead of repeated lookups. Both inflate overloads end in
 * bind, and a view that is already inflated can be passed to bind directly. bind looks up all ten
 * required child ids in a fixed order, stops at the first one that is absent and throws. A
 * returned object therefore has every field set. The fields are fixed at construction, and the
 * object keeps no other state.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.dorvaza.onlinemp3.R;

public final class ActivitySnippetsBinding implements ViewBinding {
  /**
   * The layout's top view, kept private and exposed through getRoot. bind casts it to FrameLayout,
   * so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnSnippetsTutorialDone;

  @NonNull
  public final FrameLayout flSnippetsEmpty;

  @NonNull
  public final FrameLayout flSnippetsTutorial;

  @NonNull
  public final ImageView ivSnippetsClose;

  @NonNull
  public final ImageView ivTutorialLeft;

  @NonNull
  public final ImageView ivTutorialRight;

  @NonNull
  public final ImageView ivTutorialUp;

  @NonNull
  public final LinearLayout llSnippetsVindicator;

  @NonNull
  public final ProgressBar pbSnippets;

  @NonNull
  public final ViewPager2 vpSnippets;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ActivitySnippetsBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnSnippetsTutorialDone, @NonNull FrameLayout flSnippetsEmpty,
      @NonNull FrameLayout flSnippetsTutorial, @NonNull ImageView ivSnippetsClose,
      @NonNull ImageView ivTutorialLeft, @NonNull ImageView ivTutorialRight,
      @NonNull ImageView ivTutorialUp, @NonNull LinearLayout llSnippetsVindicator,
      @NonNull ProgressBar pbSnippets, @NonNull ViewPager2 vpSnippets) {
    this.rootView = rootView;
    this.btnSnippetsTutorialDone = btnSnippetsTutorialDone;
    this.flSnippetsEmpty = flSnippetsEmpty;
    this.flSnippetsTutorial = flSnippetsTutorial;
    this.ivSnippetsClose = ivSnippetsClose;
    this.ivTutorialLeft = ivTutorialLeft;
    this.ivTutorialRight = ivTutorialRight;
    this.ivTutorialUp = ivTutorialUp;
    this.llSnippetsVindicator = llSnippetsVindicator;
    this.pbSnippets = pbSnippets;
    this.vpSnippets = vpSnippets;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's XML layout parameters are ignored
   * and the caller must place getRoot into a view tree itself.
   */
  @NonNull
  public static ActivitySnippetsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySnippetsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attach set to false, so the parent still supplies layout parameters, and
    // then attaches by hand below. If attachToParent is true and parent is null, parent.addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_snippets, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySnippetsBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so when a lookup fails it names the first missing view in lookup
    // order. For example, if both fl_snippets_empty and pb_snippets are absent, the message names
    // fl_snippets_empty.
    int id;
    // Every null check breaks out of this labeled block, so the return at its end is reached only
    // when all ten views were found.
    missingId: {
      id = R.id.btn_snippets_tutorial_done;
      MaterialButton btnSnippetsTutorialDone = ViewBindings.findChildViewById(rootView, id);
      if (btnSnippetsTutorialDone == null) {
        break missingId;
      }

      id = R.id.fl_snippets_empty;
      FrameLayout flSnippetsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (flSnippetsEmpty == null) {
        break missingId;
      }

      id = R.id.fl_snippets_tutorial;
      FrameLayout flSnippetsTutorial = ViewBindings.findChildViewById(rootView, id);
      if (flSnippetsTutorial == null) {
        break missingId;
      }

      id = R.id.iv_snippets_close;
      ImageView ivSnippetsClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSnippetsClose == null) {
        break missingId;
      }

      id = R.id.iv_tutorial_left;
      ImageView ivTutorialLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialLeft == null) {
        break missingId;
      }

      id = R.id.iv_tutorial_right;
      ImageView ivTutorialRight = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialRight == null) {
        break missingId;
      }

      id = R.id.iv_tutorial_up;
      ImageView ivTutorialUp = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorialUp == null) {
        break missingId;
      }

      id = R.id.ll_snippets_vindicator;
      LinearLayout llSnippetsVindicator = ViewBindings.findChildViewById(rootView, id);
      if (llSnippetsVindicator == null) {
        break missingId;
      }

      id = R.id.pb_snippets;
      ProgressBar pbSnippets = ViewBindings.findChildViewById(rootView, id);
      if (pbSnippets == null) {
        break missingId;
      }

      id = R.id.vp_snippets;
      ViewPager2 vpSnippets = ViewBindings.findChildViewById(rootView, id);
      if (vpSnippets == null) {
        break missingId;
      }

      return new ActivitySnippetsBinding((FrameLayout) rootView, btnSnippetsTutorialDone,
          flSnippetsEmpty, flSnippetsTutorial, ivSnippetsClose, ivTutorialLeft, ivTutorialRight,
          ivTutorialUp, llSnippetsVindicator, pbSnippets, vpSnippets);
    }
    // getResourceName turns the int id into its package:type/entry name, so the exception shows a
    // readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
