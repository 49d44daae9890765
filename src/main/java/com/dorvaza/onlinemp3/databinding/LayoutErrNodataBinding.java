/*
 * Wraps the error-state layout layout_err_nodata in a holder whose final fields point at its three
 * buttons, its image, its message text and its root LinearLayout, so callers can reach them
 * without repeated lookups. Both inflate variants build the view tree and pass it to bind. bind
 * finds each required child once, then either returns a complete holder or throws. Every field is
 * set in the private constructor and never changes, so a returned instance has no null view.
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

public final class LayoutErrNodataBinding implements ViewBinding {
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
     * This is the same object as the root, because bind casts rootView instead of searching for
     * it; llEmpty and getRoot() return one view.
     */
    @NonNull
    public final LinearLayout llEmpty;

    @NonNull
    public final TextView tvEmptyMsg;

    private LayoutErrNodataBinding(@NonNull LinearLayout rootView,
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
    public static LayoutErrNodataBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the inflated root detached, with no LayoutParams taken from a
        // container; the caller must add getRoot() to a parent itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutErrNodataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false, so it only supplies LayoutParams and the
        // attach is done by hand below. A non-null parent is required when attachToParent is true,
        // or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.layout_err_nodata, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutErrNodataBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        missingId: {
            id = R.id.btn_empty_downloads;
            // findChildViewById searches below rootView, not rootView itself. Its result is cast
            // to MaterialButton on assignment, so a view of another type under this id throws
            // ClassCastException before the null check is reached.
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

            // No lookup happens and id is not updated here, so a root that is not a LinearLayout
            // fails with ClassCastException instead of the missing-view message.
            LinearLayout llEmpty = (LinearLayout) rootView;

            id = R.id.tv_empty_msg;
            TextView tvEmptyMsg = ViewBindings.findChildViewById(rootView, id);
            if (tvEmptyMsg == null) {
                break missingId;
            }

            return new LayoutErrNodataBinding((LinearLayout) rootView, btnEmptyDownloads,
                    btnEmptyMusicLib, btnEmptyTry, ivEmpty, llEmpty, tvEmptyMsg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName gives "package:type/entry", so the message ends like
        // "com.dorvaza.onlinemp3:id/iv_empty".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
