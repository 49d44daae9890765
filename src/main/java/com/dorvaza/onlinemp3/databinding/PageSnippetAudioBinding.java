/*
 * Binds the R.layout.page_snippet_audio tree, whose root is a LinearLayout, to five typed fields:
 * an EqualizerView, a plain ImageView, a RoundedImageView and two text views. The inflate methods
 * build the layout and hand the root to bind, and bind may also be called on an existing root.
 * bind checks each child by ID in a fixed order and builds the binding only when all five are
 * present; otherwise it throws with the resource name of the first missing ID.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

import es.claucookie.miniequalizerlibrary.EqualizerView;

public final class PageSnippetAudioBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EqualizerView eqAudioPlaying;

  @NonNull
  public final ImageView ivAudioPlay;

  @NonNull
  public final RoundedImageView ivAudioThumb;

  @NonNull
  public final TextView tvAudioArtist;

  @NonNull
  public final TextView tvAudioTitle;

  /**
   * The constructor is private, so every instance comes from bind with all five references already
   * checked non-null.
   */
  private PageSnippetAudioBinding(@NonNull LinearLayout rootView,
      @NonNull EqualizerView eqAudioPlaying, @NonNull ImageView ivAudioPlay,
      @NonNull RoundedImageView ivAudioThumb, @NonNull TextView tvAudioArtist,
      @NonNull TextView tvAudioTitle) {
    this.rootView = rootView;
    this.eqAudioPlaying = eqAudioPlaying;
    this.ivAudioPlay = ivAudioPlay;
    this.ivAudioThumb = ivAudioThumb;
    this.tvAudioArtist = tvAudioArtist;
    this.tvAudioTitle = tvAudioTitle;
  }

  /**
   * The returned root is the LinearLayout the binding was built from, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageSnippetAudioBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes a null parent, so the root is inflated with no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageSnippetAudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; when attachToParent is true, the root is added
    // through parent.addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.page_snippet_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a layout missing one of the five IDs throws with
    // the root already in parent.
    return bind(root);
  }

  @NonNull
  public static PageSnippetAudioBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view so its ID can be reported.
    int id;
    // The order of lookups decides which ID is reported. For example, if both eq_audio_playing and
    // tv_audio_title are missing, only eq_audio_playing is named, because the block exits at the
    // first failure.
    missingId: {
      id = R.id.eq_audio_playing;
      EqualizerView eqAudioPlaying = ViewBindings.findChildViewById(rootView, id);
      if (eqAudioPlaying == null) {
        break missingId;
      }

      id = R.id.iv_audio_play;
      ImageView ivAudioPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioPlay == null) {
        break missingId;
      }

      id = R.id.iv_audio_thumb;
      RoundedImageView ivAudioThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivAudioThumb == null) {
        break missingId;
      }

      id = R.id.tv_audio_artist;
      TextView tvAudioArtist = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioArtist == null) {
        break missingId;
      }

      id = R.id.tv_audio_title;
      TextView tvAudioTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAudioTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the bound root is not a LinearLayout.
      return new PageSnippetAudioBinding((LinearLayout) rootView, eqAudioPlaying, ivAudioPlay,
          ivAudioThumb, tvAudioArtist, tvAudioTitle);
    }
    // getResourceName gives the full resource name for the failing ID, which the exception message
    // then reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
