/*
 * Binds the add-playlist bottom sheet so callers get typed references to its two buttons, its text
 * input and its two text views without looking them up again. Callers get an instance from
 * inflate, which inflates R.layout.layout_bottomsheet_add_playlist and passes the root to bind, or
 * from bind directly when the view is already inflated. bind looks up each child by id in a fixed
 * order. It throws a NullPointerException naming the first id it cannot find, so a finished
 * binding holds no null field. The root must be a ConstraintLayout, because bind casts it to one.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.dorvaza.onlinemp3.R;

public final class LayoutBottomsheetAddPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonAddPlaylist;

  @NonNull
  public final MaterialButton buttonAddPlaylistCancel;

  /**
   * Holds the root view itself rather than a child found by id, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clAddPlaylist;

  @NonNull
  public final TextInputEditText etAddPlaylist;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private LayoutBottomsheetAddPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonAddPlaylist, @NonNull MaterialButton buttonAddPlaylistCancel,
      @NonNull ConstraintLayout clAddPlaylist, @NonNull TextInputEditText etAddPlaylist,
      @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.buttonAddPlaylist = buttonAddPlaylist;
    this.buttonAddPlaylistCancel = buttonAddPlaylistCancel;
    this.clAddPlaylist = clAddPlaylist;
    this.etAddPlaylist = etAddPlaylist;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomsheetAddPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attachToParent false and added by hand afterwards, so a
   * given parent still supplies layout parameters. Passing true with a null parent fails with a
   * NullPointerException at addView.
   */
  @NonNull
  public static LayoutBottomsheetAddPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bottomsheet_add_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomsheetAddPlaylistBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in declaration order, so when several views are absent the error names the
    // earliest one, button_add_playlist first.
    missingId: {
      id = R.id.button_add_playlist;
      MaterialButton buttonAddPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddPlaylist == null) {
        break missingId;
      }

      id = R.id.button_add_playlist_cancel;
      MaterialButton buttonAddPlaylistCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonAddPlaylistCancel == null) {
        break missingId;
      }

      // No lookup is done here; if the root is not a ConstraintLayout, this cast throws a
      // ClassCastException instead of the missing-view error.
      ConstraintLayout clAddPlaylist = (ConstraintLayout) rootView;

      id = R.id.et_add_playlist;
      TextInputEditText etAddPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (etAddPlaylist == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      return new LayoutBottomsheetAddPlaylistBinding((ConstraintLayout) rootView,
          buttonAddPlaylist, buttonAddPlaylistCancel, clAddPlaylist, etAddPlaylist, tv1, tv2);
    }
    // This is reached only through a break, so id still holds the id whose lookup returned null;
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
