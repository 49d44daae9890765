/*
 * Binds layout_my_playlist, a CardView holding four rounded images, a title text, a more-options
 * image and an inner RelativeLayout. inflate builds the tree and hands it to bind, which finds
 * seven views by id and keeps them in final fields, or throws naming the first one absent. The
 * binding reads no view state and changes no view; it only saves repeated lookups.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

public final class LayoutMyPlaylistBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivMoreMyplaylist;

  /**
   * One of four image slots with the ids iv_myplaylist1 to iv_myplaylist4. bind requires all four
   * to be present.
   */
  @NonNull
  public final RoundedImageView ivMyplaylist1;

  @NonNull
  public final RoundedImageView ivMyplaylist2;

  @NonNull
  public final RoundedImageView ivMyplaylist3;

  @NonNull
  public final RoundedImageView ivMyplaylist4;

  @NonNull
  public final RelativeLayout rlMyplaylist;

  @NonNull
  public final TextView tvMyplaylist;

  private LayoutMyPlaylistBinding(@NonNull CardView rootView,
      @NonNull ImageView ivMoreMyplaylist, @NonNull RoundedImageView ivMyplaylist1,
      @NonNull RoundedImageView ivMyplaylist2, @NonNull RoundedImageView ivMyplaylist3,
      @NonNull RoundedImageView ivMyplaylist4, @NonNull RelativeLayout rlMyplaylist,
      @NonNull TextView tvMyplaylist) {
    this.rootView = rootView;
    this.ivMoreMyplaylist = ivMoreMyplaylist;
    this.ivMyplaylist1 = ivMyplaylist1;
    this.ivMyplaylist2 = ivMyplaylist2;
    this.ivMyplaylist3 = ivMyplaylist3;
    this.ivMyplaylist4 = ivMyplaylist4;
    this.rlMyplaylist = rlMyplaylist;
    this.tvMyplaylist = tvMyplaylist;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMyPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attaching, which leaves the caller to place
    // getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMyPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_my_playlist, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, because the inflate call above never
      // attaches the view itself.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMyPlaylistBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block by break skips the return and falls through to the exception, with id
    // holding the lookup that failed.
    missingId: {
      id = R.id.iv_more_myplaylist;
      ImageView ivMoreMyplaylist = ViewBindings.findChildViewById(rootView, id);
      if (ivMoreMyplaylist == null) {
        break missingId;
      }

      id = R.id.iv_myplaylist1;
      RoundedImageView ivMyplaylist1 = ViewBindings.findChildViewById(rootView, id);
      if (ivMyplaylist1 == null) {
        break missingId;
      }

      id = R.id.iv_myplaylist2;
      RoundedImageView ivMyplaylist2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMyplaylist2 == null) {
        break missingId;
      }

      id = R.id.iv_myplaylist3;
      RoundedImageView ivMyplaylist3 = ViewBindings.findChildViewById(rootView, id);
      if (ivMyplaylist3 == null) {
        break missingId;
      }

      id = R.id.iv_myplaylist4;
      RoundedImageView ivMyplaylist4 = ViewBindings.findChildViewById(rootView, id);
      if (ivMyplaylist4 == null) {
        break missingId;
      }

      id = R.id.rl_myplaylist;
      RelativeLayout rlMyplaylist = ViewBindings.findChildViewById(rootView, id);
      if (rlMyplaylist == null) {
        break missingId;
      }

      id = R.id.tv_myplaylist;
      TextView tvMyplaylist = ViewBindings.findChildViewById(rootView, id);
      if (tvMyplaylist == null) {
        break missingId;
      }

      // The root type is not checked until this cast, so a non-CardView root passes all seven
      // lookups and then fails with ClassCastException.
      return new LayoutMyPlaylistBinding((CardView) rootView, ivMoreMyplaylist, ivMyplaylist1,
          ivMyplaylist2, ivMyplaylist3, ivMyplaylist4, rlMyplaylist, tvMyplaylist);
    }
    // Builds the message from the resource name of id, so it names the layout entry rather than
    // just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
