/*
 * Binds the collapsed player header layout layout_music_min_header, whose root is a RelativeLayout
 * holding a cover image, play and next icons, a seek bar, a title and an artist. inflate builds
 * the tree and forwards it to bind. bind resolves the children in field order and reuses the root
 * for rlMinHeader, then returns the holder or throws for the first absent id.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dorvaza.onlinemp3.R;

public final class LayoutMusicMinHeaderBinding implements ViewBinding {
    /**
     * The root type is RelativeLayout here, so getRoot() returns that type, and bind fails with
     * ClassCastException for any other root.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivMinNext;

    @NonNull
    public final ImageView ivMinPlay;

    @NonNull
    public final RoundedImageView ivMinSong;

    /**
     * This refers to the root itself, not a child: bind assigns rootView to it, so rlMinHeader ==
     * getRoot().
     */
    @NonNull
    public final RelativeLayout rlMinHeader;

    @NonNull
    public final AppCompatSeekBar seekbarMin;

    @NonNull
    public final TextView tvMinArtist;

    @NonNull
    public final TextView tvMinTitle;

    private LayoutMusicMinHeaderBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivMinNext,
            @NonNull ImageView ivMinPlay, @NonNull RoundedImageView ivMinSong,
            @NonNull RelativeLayout rlMinHeader, @NonNull AppCompatSeekBar seekbarMin,
            @NonNull TextView tvMinArtist, @NonNull TextView tvMinTitle) {
        this.rootView = rootView;
        this.ivMinNext = ivMinNext;
        this.ivMinPlay = ivMinPlay;
        this.ivMinSong = ivMinSong;
        this.rlMinHeader = rlMinHeader;
        this.seekbarMin = seekbarMin;
        this.tvMinArtist = tvMinArtist;
        this.tvMinTitle = tvMinTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMusicMinHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent; the root stays detached and gets no LayoutParams from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMusicMinHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false so that the parent only shapes the LayoutParams; the manual addView
        // below needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.layout_music_min_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMusicMinHeaderBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        missingId: {
            // The searches cover descendants of rootView, not rootView, and the typed assignments
            // cast each result, so a view of the wrong class throws ClassCastException before the
            // null check.
            id = R.id.iv_min_next;
            ImageView ivMinNext = ViewBindings.findChildViewById(rootView, id);
            if (ivMinNext == null) {
                break missingId;
            }

            id = R.id.iv_min_play;
            ImageView ivMinPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivMinPlay == null) {
                break missingId;
            }

            id = R.id.iv_min_song;
            RoundedImageView ivMinSong = ViewBindings.findChildViewById(rootView, id);
            if (ivMinSong == null) {
                break missingId;
            }

            // No id lookup happens here and id is not updated, so a non-RelativeLayout root fails
            // with ClassCastException, not the missing-view message.
            RelativeLayout rlMinHeader = (RelativeLayout) rootView;

            id = R.id.seekbar_min;
            AppCompatSeekBar seekbarMin = ViewBindings.findChildViewById(rootView, id);
            if (seekbarMin == null) {
                break missingId;
            }

            id = R.id.tv_min_artist;
            TextView tvMinArtist = ViewBindings.findChildViewById(rootView, id);
            if (tvMinArtist == null) {
                break missingId;
            }

            id = R.id.tv_min_title;
            TextView tvMinTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMinTitle == null) {
                break missingId;
            }

            // The constructor gets the same root object twice, once as rootView and once as
            // rlMinHeader.
            return new LayoutMusicMinHeaderBinding((RelativeLayout) rootView, ivMinNext, ivMinPlay,
                    ivMinSong, rlMinHeader, seekbarMin, tvMinArtist, tvMinTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message names the resource as "package:type/entry", e.g.
        // "com.dorvaza.onlinemp3:id/seekbar_min".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
