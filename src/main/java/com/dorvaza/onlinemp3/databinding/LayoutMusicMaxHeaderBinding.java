/*
 * Binds the expanded player header layout layout_music_max_header, with a rounded cover image,
 * three icon buttons, a title, an artist and an inner container. Either inflate variant creates
 * the tree and passes it to bind. bind resolves all seven children below the root in field order,
 * then returns the immutable holder. If a child is absent, it throws naming the first absent id.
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

public final class LayoutMusicMaxHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivMaxEqualizer;

    @NonNull
    public final ImageView ivMaxFav;

    @NonNull
    public final ImageView ivMaxOption;

    @NonNull
    public final RoundedImageView ivMaxSong;

    /**
     * Unlike the root-aliased containers in the error holders, this one is looked up as a child,
     * so it is a different view from getRoot().
     */
    @NonNull
    public final LinearLayout llTopplayer;

    @NonNull
    public final TextView tvMaxArtist;

    @NonNull
    public final TextView tvMaxTitle;

    private LayoutMusicMaxHeaderBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivMaxEqualizer, @NonNull ImageView ivMaxFav,
            @NonNull ImageView ivMaxOption, @NonNull RoundedImageView ivMaxSong,
            @NonNull LinearLayout llTopplayer, @NonNull TextView tvMaxArtist,
            @NonNull TextView tvMaxTitle) {
        this.rootView = rootView;
        this.ivMaxEqualizer = ivMaxEqualizer;
        this.ivMaxFav = ivMaxFav;
        this.ivMaxOption = ivMaxOption;
        this.ivMaxSong = ivMaxSong;
        this.llTopplayer = llTopplayer;
        this.tvMaxArtist = tvMaxArtist;
        this.tvMaxTitle = tvMaxTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMusicMaxHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // The root is inflated without a container and left detached, so the caller is responsible
        // for adding it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMusicMaxHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies LayoutParams because attach is false here;
        // attachment happens in addView below, which requires a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.layout_music_max_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMusicMaxHeaderBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        missingId: {
            // The lookups search below rootView only. The first null result leaves the block, with
            // id naming that view, for example iv_max_fav when the equalizer icon exists but the
            // favourite icon does not.
            id = R.id.iv_max_equalizer;
            ImageView ivMaxEqualizer = ViewBindings.findChildViewById(rootView, id);
            if (ivMaxEqualizer == null) {
                break missingId;
            }

            id = R.id.iv_max_fav;
            ImageView ivMaxFav = ViewBindings.findChildViewById(rootView, id);
            if (ivMaxFav == null) {
                break missingId;
            }

            id = R.id.iv_max_option;
            ImageView ivMaxOption = ViewBindings.findChildViewById(rootView, id);
            if (ivMaxOption == null) {
                break missingId;
            }

            id = R.id.iv_max_song;
            // The result is cast to RoundedImageView on assignment, so a plain ImageView under
            // iv_max_song throws ClassCastException instead of being reported as missing.
            RoundedImageView ivMaxSong = ViewBindings.findChildViewById(rootView, id);
            if (ivMaxSong == null) {
                break missingId;
            }

            id = R.id.ll_topplayer;
            LinearLayout llTopplayer = ViewBindings.findChildViewById(rootView, id);
            if (llTopplayer == null) {
                break missingId;
            }

            id = R.id.tv_max_artist;
            TextView tvMaxArtist = ViewBindings.findChildViewById(rootView, id);
            if (tvMaxArtist == null) {
                break missingId;
            }

            id = R.id.tv_max_title;
            TextView tvMaxTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMaxTitle == null) {
                break missingId;
            }

            // The root must be a LinearLayout; this cast runs only after all seven lookups
            // succeed, and any other root type throws ClassCastException.
            return new LayoutMusicMaxHeaderBinding((LinearLayout) rootView, ivMaxEqualizer,
                    ivMaxFav, ivMaxOption, ivMaxSong, llTopplayer, tvMaxArtist, tvMaxTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Only the first absent id in field order is reported, e.g.
        // "com.dorvaza.onlinemp3:id/iv_max_equalizer".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
