/*
 * Shows the audios of one snippet page as rows with a cover, title, artist and play button, and
 * marks the row whose Link matches the URL given through setPlayingState. Clicks on the cover or
 * the play button report the page's snippetIndex and the row position to the Listener.
 */
package com.dorvaza.vk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.dorvaza.onlinemp3.R;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

/**
 * Vertical list of audios inside a snippet page.
 */
public class SnippetAudiosAdapter extends RecyclerView.Adapter<SnippetAudiosAdapter.AudioVH> {

    private final Context context;
    private final List<SubjectData> audios;
    /**
     * Position of the parent snippet, passed back unchanged with every click.
     */
    private final int snippetIndex;
    private final Listener listener;

    public interface Listener {
        /**
         * @param snippetIndex position of the parent snippet.
         * @param audioPos     position of the audio inside the page.
         */
        void onAudioPlayClick(int snippetIndex, int audioPos);
    }

    public SnippetAudiosAdapter(Context c, List<SubjectData> audios,
                                int snippetIndex, Listener l) {
        this.context = c;
        this.audios = audios;
        this.snippetIndex = snippetIndex;
        this.listener = l;
    }

    // ---- external state ----
    private String playingUrl = null;
    private boolean playingPaused = false;

    /**
     * Redraws all rows only when the URL or the paused flag actually changes, so repeated
     * identical updates do nothing; a null url matches no row.
     */
    public void setPlayingState(String url, boolean paused) {
        boolean changed = !equalsNullable(playingUrl, url) || playingPaused != paused;
        playingUrl = url;
        playingPaused = paused;
        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Null-safe equality in which two nulls count as equal.
     */
    private static boolean equalsNullable(String a, String b) {
        if (a == null) return b == null;
        return a.equals(b);
    }

    @NonNull
    @Override
    public AudioVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_snippet_audio, parent, false);
        return new AudioVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AudioVH h, int pos) {
        SubjectData a = audios.get(pos);

        h.title.setText(a.SubjectName == null ? "" : a.SubjectName);
        h.artist.setText(a.SubjectArtist == null ? "" : a.SubjectArtist);

        // A null or empty image URL goes straight to the placeholder.
        if (a.Image != null && !a.Image.isEmpty()) {
            Picasso.get()
                    .load(a.Image)
                    .placeholder(R.drawable.placeholder_song)
                    .error(R.drawable.placeholder_song)
                    .into(h.thumb);
        } else {
            Picasso.get().load(R.drawable.placeholder_song).into(h.thumb);
        }

        // A row with no Link never counts as the current one.
        boolean isCurrent = playingUrl != null && a.Link != null
                && playingUrl.equals(a.Link);
        boolean isPaused = isCurrent && playingPaused;
        h.playButton.setImageResource(
                (isCurrent && !isPaused) ? R.drawable.ic_pause_white : R.drawable.ic_play_white);

        // Three states: a playing row shows animated bars, a paused current row keeps the bars
        // visible but still, and every other row hides them.
        if (isCurrent && !isPaused) {
            h.equalizer.setVisibility(View.VISIBLE);
            h.equalizer.animateBars();
        } else if (isCurrent && isPaused) {
            h.equalizer.setVisibility(View.VISIBLE);
            h.equalizer.stopBars();
        } else {
            // The bars are stopped as well as hidden, since a recycled holder may last have shown
            // the playing row.
            h.equalizer.stopBars();
            h.equalizer.setVisibility(View.GONE);
        }

        View.OnClickListener click = v -> {
            // The position is read at click time instead of using the bound pos, so it stays
            // correct if rows move after binding; NO_POSITION means the row is no longer in the
            // adapter.
            int adapterPos = h.getBindingAdapterPosition();
            if (adapterPos == RecyclerView.NO_POSITION) return;
            if (listener != null) {
                listener.onAudioPlayClick(snippetIndex, adapterPos);
            }
        };
        h.playButton.setOnClickListener(click);
        h.thumb.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return audios == null ? 0 : audios.size();
    }

    static class AudioVH extends RecyclerView.ViewHolder {
        RoundedImageView thumb;
        ImageView playButton;
        EqualizerView equalizer;
        TextView title;
        TextView artist;

        AudioVH(@NonNull View v) {
            super(v);
            thumb = v.findViewById(R.id.iv_audio_thumb);
            playButton = v.findViewById(R.id.iv_audio_play);
            equalizer = v.findViewById(R.id.eq_audio_playing);
            title = v.findViewById(R.id.tv_audio_title);
            artist = v.findViewById(R.id.tv_audio_artist);
        }
    }
}
