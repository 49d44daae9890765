/*
 * Wraps the inflated R.layout.layout_vk_song view tree in an object whose final fields point
 * straight at its sixteen child views, so callers need no ID lookups of their own. Both inflate
 * methods build the layout and pass the root to bind; bind can also take a root that was inflated
 * elsewhere. bind looks up every child in a fixed order and either builds the binding through the
 * private constructor or throws, naming the first ID it could not find. A built instance only
 * holds references, and getRoot returns the same view bind was given, typed as ConstraintLayout.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

import es.claucookie.miniequalizerlibrary.EqualizerView;

public final class LayoutVkSongBinding implements ViewBinding {
  /**
   * This is the root view bind received; it is kept private and reached only through getRoot,
   * which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button button4;

  @NonNull
  public final Button button5;

  @NonNull
  public final ImageView button6;

  @NonNull
  public final ImageView button666;

  @NonNull
  public final Button button7;

  @NonNull
  public final EqualizerView equalizerViewOff;

  @NonNull
  public final ImageView ivAddMyMusic;

  @NonNull
  public final ImageView ivRemoveMyMusic;

  @NonNull
  public final RoundedImageView listImage;

  @NonNull
  public final ImageView moreBtn;

  @NonNull
  public final TextView musicDuration;

  @NonNull
  public final TextView musicSubtitle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rightLayout;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView title;

  /**
   * The constructor is private, so instances come only from bind, which has already found every
   * one of these views.
   */
  private LayoutVkSongBinding(@NonNull ConstraintLayout rootView, @NonNull Button button4,
      @NonNull Button button5, @NonNull ImageView button6, @NonNull ImageView button666,
      @NonNull Button button7, @NonNull EqualizerView equalizerViewOff,
      @NonNull ImageView ivAddMyMusic, @NonNull ImageView ivRemoveMyMusic,
      @NonNull RoundedImageView listImage, @NonNull ImageView moreBtn,
      @NonNull TextView musicDuration, @NonNull TextView musicSubtitle,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout rightLayout,
      @NonNull TextView textView5, @NonNull TextView title) {
    this.rootView = rootView;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button666 = button666;
    this.button7 = button7;
    this.equalizerViewOff = equalizerViewOff;
    this.ivAddMyMusic = ivAddMyMusic;
    this.ivRemoveMyMusic = ivRemoveMyMusic;
    this.listImage = listImage;
    this.moreBtn = moreBtn;
    this.musicDuration = musicDuration;
    this.musicSubtitle = musicSubtitle;
    this.progressBar = progressBar;
    this.rightLayout = rightLayout;
    this.textView5 = textView5;
    this.title = title;
  }

  /**
   * This satisfies ViewBinding. When the binding was made with attachToParent false, this is the
   * view the caller must add to a container or set as content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVkSongBinding inflate(@NonNull LayoutInflater inflater) {
    // This inflates with no parent and no attaching, so the root gets no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVkSongBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With a non-null parent, the root still gets
    // layout params generated by that parent, but it joins the parent only through the addView
    // below. That call is made on parent, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_vk_song, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing, the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Nothing is inflated here; any view whose subtree holds all sixteen IDs can be passed in.
   */
  @NonNull
  public static LayoutVkSongBinding bind(@NonNull View rootView) {
    // Each lookup breaks out on the first missing view so its ID can be reported.
    int id;
    // At each break, id still holds the ID that just failed. For example, if button4 is found but
    // button5 is not, the block exits with id equal to R.id.button5 and the remaining fourteen
    // lookups never run.
    missingId: {
      id = R.id.button4;
      Button button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      Button button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      ImageView button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button666;
      ImageView button666 = ViewBindings.findChildViewById(rootView, id);
      if (button666 == null) {
        break missingId;
      }

      id = R.id.button7;
      Button button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.equalizer_view_off;
      EqualizerView equalizerViewOff = ViewBindings.findChildViewById(rootView, id);
      if (equalizerViewOff == null) {
        break missingId;
      }

      id = R.id.iv_add_my_music;
      ImageView ivAddMyMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivAddMyMusic == null) {
        break missingId;
      }

      id = R.id.iv_remove_my_music;
      ImageView ivRemoveMyMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveMyMusic == null) {
        break missingId;
      }

      id = R.id.list_image;
      RoundedImageView listImage = ViewBindings.findChildViewById(rootView, id);
      if (listImage == null) {
        break missingId;
      }

      id = R.id.more_btn;
      ImageView moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      id = R.id.musicDuration;
      TextView musicDuration = ViewBindings.findChildViewById(rootView, id);
      if (musicDuration == null) {
        break missingId;
      }

      id = R.id.musicSubtitle;
      TextView musicSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (musicSubtitle == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.right_layout;
      LinearLayout rightLayout = ViewBindings.findChildViewById(rootView, id);
      if (rightLayout == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This is reached only when all sixteen lookups returned a view. The cast throws
      // ClassCastException if rootView is not a ConstraintLayout.
      return new LayoutVkSongBinding((ConstraintLayout) rootView, button4, button5, button6,
          button666, button7, equalizerViewOff, ivAddMyMusic, ivRemoveMyMusic, listImage, moreBtn,
          musicDuration, musicSubtitle, progressBar, rightLayout, textView5, title);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // view rather than giving a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
