/*
 * Binds the no-connection error layout, giving typed access to three buttons, an image, a message
 * text view and the LinearLayout root. inflate inflates R.layout.layout_err_internet and passes
 * the root to bind. bind looks up each child by id in sequence and throws a NullPointerException
 * naming the first missing id, so every field of a returned binding is set. llEmpty is the root
 * itself, so it and getRoot refer to the same view.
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

import com.google.android.material.button.MaterialButton;
import com.dorvaza.onlinemp3.R;

public final class LayoutErrInternetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyDownloads;

  @NonNull
  public final MaterialButton btnEmptyMusicLib;

  @NonNull
  public final MaterialButton btnEmptyTry;

  @NonNull
  public final ImageView ivEmpty;

  /**
   * It is not a child found by id; bind assigns the root here, so showing or hiding it affects the
   * whole inflated layout.
   */
  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final TextView tvEmptyMsg;

  private LayoutErrInternetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEmptyDownloads, @NonNull MaterialButton btnEmptyMusicLib,
      @NonNull MaterialButton btnEmptyTry, @NonNull ImageView ivEmpty,
      @NonNull LinearLayout llEmpty, @NonNull TextView tvEmptyMsg) {
    this.rootView = rootView;
    this.btnEmptyDownloads = btnEmptyDownloads;
    this.btnEmptyMusicLib = btnEmptyMusicLib;
    this.btnEmptyTry = btnEmptyTry;
    this.ivEmpty = ivEmpty;
    this.llEmpty = llEmpty;
    this.tvEmptyMsg = tvEmptyMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutErrInternetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated with attachment off and added only on request; attachToParent true
   * requires a non-null parent.
   */
  @NonNull
  public static LayoutErrInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_err_internet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutErrInternetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The order of checks sets which id is reported: with the downloads button and the message
    // both missing, btn_empty_downloads is named.
    missingId: {
      id = R.id.btn_empty_downloads;
      MaterialButton btnEmptyDownloads = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyDownloads == null) {
        break missingId;
      }

      id = R.id.btn_empty_music_lib;
      MaterialButton btnEmptyMusicLib = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyMusicLib == null) {
        break missingId;
      }

      id = R.id.btn_empty_try;
      MaterialButton btnEmptyTry = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyTry == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      // This cast runs before tv_empty_msg is looked up, so a wrong root type throws
      // ClassCastException even if that child is also missing.
      LinearLayout llEmpty = (LinearLayout) rootView;

      id = R.id.tv_empty_msg;
      TextView tvEmptyMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMsg == null) {
        break missingId;
      }

      return new LayoutErrInternetBinding((LinearLayout) rootView, btnEmptyDownloads,
          btnEmptyMusicLib, btnEmptyTry, ivEmpty, llEmpty, tvEmptyMsg);
    }
    // Control arrives here only through a break, with id still set to the id whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
