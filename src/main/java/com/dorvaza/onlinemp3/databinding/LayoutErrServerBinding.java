/*
 * Holds direct references into the inflated layout_err_server tree. It uses the same six field
 * names, types and lookup order as LayoutErrNodataBinding, but reads a different layout file. An
 * inflate call produces the root view and hands it to bind. bind checks each child id in turn,
 * then builds the immutable holder or throws on the first absent id.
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

public final class LayoutErrServerBinding implements ViewBinding {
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
     * This field is not a separate child: bind reuses the root for it, so it is identical to
     * getRoot().
     */
    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final TextView tvEmptyMsg;

    private LayoutErrServerBinding(@NonNull LinearLayout rootView,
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
    public static LayoutErrServerBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated without a parent and stays unattached; layout attributes that need
        // a parent's LayoutParams are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutErrServerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attach false, the parent here only shapes the root's LayoutParams. addView then
        // attaches the root, and it would throw NullPointerException if parent were null while
        // attachToParent is true.
        View root = inflater.inflate(R.layout.layout_err_server, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutErrServerBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        missingId: {
            // The checks run in field order, so if both btn_empty_try and tv_empty_msg were
            // absent, only btn_empty_try would be reported.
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

            // This cast throws ClassCastException for a non-LinearLayout root, and id still holds
            // iv_empty at this point.
            LinearLayout llEmpty = (LinearLayout) rootView;

            id = R.id.tv_empty_msg;
            TextView tvEmptyMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyMsg == null) {
                break missingId;
            }

            return new LayoutErrServerBinding((LinearLayout) rootView, btnEmptyDownloads,
                    btnEmptyMusicLib, btnEmptyTry, ivEmpty, llEmpty, tvEmptyMsg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message ends with the full resource name, e.g.
        // "com.dorvaza.onlinemp3:id/tv_empty_msg".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
