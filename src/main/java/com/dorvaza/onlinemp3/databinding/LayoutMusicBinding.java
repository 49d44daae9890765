/*
 * Binds the music player layout layout_music: five image controls, a loading overlay, a seek bar
 * and five text fields sit under a LinearLayout root. inflate creates the tree from
 * R.layout.layout_music and delegates to bind. bind looks up all twelve children below the root in
 * field order. It returns a holder only when every lookup succeeds, so later code can use each
 * field without null checks.
 */
package com.dorvaza.onlinemp3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorvaza.onlinemp3.R;

public final class LayoutMusicBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivMusicNext;

    @NonNull
    public final ImageView ivMusicPlay;

    @NonNull
    public final ImageView ivMusicPrevious;

    @NonNull
    public final ImageView ivMusicRepeat;

    @NonNull
    public final ImageView ivMusicShuffle;

    /**
     * This is a distinct child found by id; the holder does not show or hide it, it only exposes
     * the reference.
     */
    @NonNull
    public final RelativeLayout rlMusicLoading;

    /**
     * The AppCompat seek bar type is fixed by the cast in bind; a plain SeekBar under this id
     * would fail there with ClassCastException.
     */
    @NonNull
    public final AppCompatSeekBar seekbarMusic;

    @NonNull
    public final TextView tvMusicArtist;

    @NonNull
    public final TextView tvMusicSongCount;

    @NonNull
    public final TextView tvMusicTime;

    @NonNull
    public final TextView tvMusicTitle;

    @NonNull
    public final TextView tvMusicTotalTime;

    private LayoutMusicBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivMusicNext,
            @NonNull ImageView ivMusicPlay, @NonNull ImageView ivMusicPrevious,
            @NonNull ImageView ivMusicRepeat, @NonNull ImageView ivMusicShuffle,
            @NonNull RelativeLayout rlMusicLoading, @NonNull AppCompatSeekBar seekbarMusic,
            @NonNull TextView tvMusicArtist, @NonNull TextView tvMusicSongCount,
            @NonNull TextView tvMusicTime, @NonNull TextView tvMusicTitle,
            @NonNull TextView tvMusicTotalTime) {
        this.rootView = rootView;
        this.ivMusicNext = ivMusicNext;
        this.ivMusicPlay = ivMusicPlay;
        this.ivMusicPrevious = ivMusicPrevious;
        this.ivMusicRepeat = ivMusicRepeat;
        this.ivMusicShuffle = ivMusicShuffle;
        this.rlMusicLoading = rlMusicLoading;
        this.seekbarMusic = seekbarMusic;
        this.tvMusicArtist = tvMusicArtist;
        this.tvMusicSongCount = tvMusicSongCount;
        this.tvMusicTime = tvMusicTime;
        this.tvMusicTitle = tvMusicTitle;
        this.tvMusicTotalTime = tvMusicTotalTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutMusicBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and attaches nothing, leaving the caller to place getRoot() into
        // a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutMusicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attach false lets it build suitable LayoutParams while the
        // addView below decides attachment; attachToParent true with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.layout_music, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutMusicBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that could not be found.
        int id;
        missingId: {
            // Each findChildViewById call skips rootView itself and searches its descendants; the
            // typed assignment casts the result, so a wrong widget type under an id throws
            // ClassCastException rather than breaking out.
            id = R.id.iv_music_next;
            ImageView ivMusicNext = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicNext == null) {
                break missingId;
            }

            id = R.id.iv_music_play;
            ImageView ivMusicPlay = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicPlay == null) {
                break missingId;
            }

            id = R.id.iv_music_previous;
            ImageView ivMusicPrevious = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicPrevious == null) {
                break missingId;
            }

            id = R.id.iv_music_repeat;
            ImageView ivMusicRepeat = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicRepeat == null) {
                break missingId;
            }

            id = R.id.iv_music_shuffle;
            ImageView ivMusicShuffle = ViewBindings.findChildViewById(rootView, id);
            if (ivMusicShuffle == null) {
                break missingId;
            }

            id = R.id.rl_music_loading;
            RelativeLayout rlMusicLoading = ViewBindings.findChildViewById(rootView, id);
            if (rlMusicLoading == null) {
                break missingId;
            }

            // If seekbar_music is absent but every earlier view exists, id holds seekbar_music
            // when the loop breaks out, and that is the name reported in the exception.
            id = R.id.seekbar_music;
            AppCompatSeekBar seekbarMusic = ViewBindings.findChildViewById(rootView, id);
            if (seekbarMusic == null) {
                break missingId;
            }

            id = R.id.tv_music_artist;
            TextView tvMusicArtist = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicArtist == null) {
                break missingId;
            }

            id = R.id.tv_music_song_count;
            TextView tvMusicSongCount = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicSongCount == null) {
                break missingId;
            }

            id = R.id.tv_music_time;
            TextView tvMusicTime = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicTime == null) {
                break missingId;
            }

            id = R.id.tv_music_title;
            TextView tvMusicTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicTitle == null) {
                break missingId;
            }

            // This is the last lookup: reaching the return means all twelve ids were found.
            id = R.id.tv_music_total_time;
            TextView tvMusicTotalTime = ViewBindings.findChildViewById(rootView, id);
            if (tvMusicTotalTime == null) {
                break missingId;
            }

            // Unlike some other holders, no field here aliases the root. The root is cast only at
            // this point, so a non-LinearLayout root fails with ClassCastException after all
            // lookups have passed.
            return new LayoutMusicBinding((LinearLayout) rootView, ivMusicNext, ivMusicPlay,
                    ivMusicPrevious, ivMusicRepeat, ivMusicShuffle, rlMusicLoading, seekbarMusic,
                    tvMusicArtist, tvMusicSongCount, tvMusicTime, tvMusicTitle, tvMusicTotalTime);
        }
        // getResourceName returns "package:type/entry", so the message ends like
        // "com.dorvaza.onlinemp3:id/seekbar_music".
        String missingId = rootView.getResources().getResourceName(id);
        // Views found before the absent one are discarded, and no partly filled holder is ever
        // returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
