/*
 * Binds the R.layout.page_snippet_full tree, whose root is a FrameLayout, to seven typed fields:
 * two MaterialButtons, a background ImageView, a LinearLayout, two text views and a ViewPager2.
 * The inflate methods inflate the layout and pass the root to bind; a root inflated elsewhere can
 * also go straight to bind. bind finds every child by ID in a fixed order, then either builds the
 * binding through the private constructor or throws with the resource name of the first ID it
 * could not find. A built instance only holds these references; it does not set adapters, text or
 * listeners on any of the views.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.dorvaza.onlinemp3.R;

/**
 * Each field is final and set once in the constructor, so a binding always points at the views
 * found when bind ran.
 */
public final class PageSnippetFullBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnSnippetOpenPlaylist;

  @NonNull
  public final MaterialButton btnSnippetToVkPlaylists;

  @NonNull
  public final ImageView ivSnippetBg;

  @NonNull
  public final LinearLayout llSnippetIndicator;

  @NonNull
  public final TextView tvSnippetText;

  @NonNull
  public final TextView tvSnippetTitle;

  @NonNull
  public final ViewPager2 vpSnippetAudios;

  /**
   * The constructor is private, so instances exist only after bind has found all seven views.
   */
  private PageSnippetFullBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnSnippetOpenPlaylist,
      @NonNull MaterialButton btnSnippetToVkPlaylists, @NonNull ImageView ivSnippetBg,
      @NonNull LinearLayout llSnippetIndicator, @NonNull TextView tvSnippetText,
      @NonNull TextView tvSnippetTitle, @NonNull ViewPager2 vpSnippetAudios) {
    this.rootView = rootView;
    this.btnSnippetOpenPlaylist = btnSnippetOpenPlaylist;
    this.btnSnippetToVkPlaylists = btnSnippetToVkPlaylists;
    this.ivSnippetBg = ivSnippetBg;
    this.llSnippetIndicator = llSnippetIndicator;
    this.tvSnippetText = tvSnippetText;
    this.tvSnippetTitle = tvSnippetTitle;
    this.vpSnippetAudios = vpSnippetAudios;
  }

  /**
   * This returns the root bind was given, typed as FrameLayout, for the caller to add to a
   * container when the binding was made without attaching.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSnippetFullBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates without a parent, so the root gets no layout params from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSnippetFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. A non-null parent is used only to generate layout
    // params, and attaching happens through addView, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.page_snippet_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows the optional addView, so a missing ID throws with the root already attached
    // to parent.
    return bind(root);
  }

  @NonNull
  public static PageSnippetFullBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view so its ID can be reported.
    int id;
    // Lookups go from btnSnippetOpenPlaylist to vpSnippetAudios. If, for example,
    // ll_snippet_indicator is absent, the block exits with id equal to R.id.ll_snippet_indicator
    // after three successful lookups, and the last three are never tried.
    missingId: {
      id = R.id.btn_snippet_open_playlist;
      MaterialButton btnSnippetOpenPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (btnSnippetOpenPlaylist == null) {
        break missingId;
      }

      id = R.id.btn_snippet_to_vk_playlists;
      MaterialButton btnSnippetToVkPlaylists = ViewBindings.findChildViewById(rootView, id);
      if (btnSnippetToVkPlaylists == null) {
        break missingId;
      }

      id = R.id.iv_snippet_bg;
      ImageView ivSnippetBg = ViewBindings.findChildViewById(rootView, id);
      if (ivSnippetBg == null) {
        break missingId;
      }

      id = R.id.ll_snippet_indicator;
      LinearLayout llSnippetIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llSnippetIndicator == null) {
        break missingId;
      }

      id = R.id.tv_snippet_text;
      TextView tvSnippetText = ViewBindings.findChildViewById(rootView, id);
      if (tvSnippetText == null) {
        break missingId;
      }

      id = R.id.tv_snippet_title;
      TextView tvSnippetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSnippetTitle == null) {
        break missingId;
      }

      id = R.id.vp_snippet_audios;
      ViewPager2 vpSnippetAudios = ViewBindings.findChildViewById(rootView, id);
      if (vpSnippetAudios == null) {
        break missingId;
      }

      // This is reached only when all seven lookups succeeded. The cast requires the root to be a
      // FrameLayout and throws ClassCastException otherwise.
      return new PageSnippetFullBinding((FrameLayout) rootView, btnSnippetOpenPlaylist,
          btnSnippetToVkPlaylists, ivSnippetBg, llSnippetIndicator, tvSnippetText, tvSnippetTitle,
          vpSnippetAudios);
    }
    // The failing numeric ID is turned into its resource name so the message identifies which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
