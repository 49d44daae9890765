/*
 * Binds the add-to-playlist bottom sheet, exposing its create button, its list, two text views and
 * the root ConstraintLayout as typed fields. inflate inflates
 * R.layout.layout_bottomsheet_add_to_playlist and hands the root to bind; bind can also wrap a
 * view inflated elsewhere. bind resolves each child by id one after another and stops at the first
 * one missing. It then throws a NullPointerException carrying that id's resource name, so a
 * returned binding always has every field set.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorvaza.onlinemp3.R;

public final class LayoutBottomsheetAddToPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonCreatePlaylist;

  /**
   * Holds the root itself, not a looked-up child, and is identical to the value getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clAddPlaylist;

  @NonNull
  public final RecyclerView rvAddToPlaylist;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvEmptyDialogPlaylist;

  private LayoutBottomsheetAddToPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonCreatePlaylist, @NonNull ConstraintLayout clAddPlaylist,
      @NonNull RecyclerView rvAddToPlaylist, @NonNull TextView tv1,
      @NonNull TextView tvEmptyDialogPlaylist) {
    this.rootView = rootView;
    this.buttonCreatePlaylist = buttonCreatePlaylist;
    this.clAddPlaylist = clAddPlaylist;
    this.rvAddToPlaylist = rvAddToPlaylist;
    this.tv1 = tv1;
    this.tvEmptyDialogPlaylist = tvEmptyDialogPlaylist;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomsheetAddToPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The second argument to inflate is always false, so the view is added to parent only through
   * the explicit addView below. A null parent with attachToParent true throws there.
   */
  @NonNull
  public static LayoutBottomsheetAddToPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bottomsheet_add_to_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomsheetAddToPlaylistBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.button_create_playlist;
      MaterialButton buttonCreatePlaylist = ViewBindings.findChildViewById(rootView, id);
      if (buttonCreatePlaylist == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a root of another type fails with
      // ClassCastException before the remaining lookups run.
      ConstraintLayout clAddPlaylist = (ConstraintLayout) rootView;

      id = R.id.rv_add_to_playlist;
      RecyclerView rvAddToPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (rvAddToPlaylist == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // If the list is present but this view is missing, the error names tv_empty_dialog_playlist,
      // because the check order decides which id is reported.
      id = R.id.tv_empty_dialog_playlist;
      TextView tvEmptyDialogPlaylist = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDialogPlaylist == null) {
        break missingId;
      }

      return new LayoutBottomsheetAddToPlaylistBinding((ConstraintLayout) rootView,
          buttonCreatePlaylist, clAddPlaylist, rvAddToPlaylist, tv1, tvEmptyDialogPlaylist);
    }
    // id is the last value assigned before the break, which is the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
