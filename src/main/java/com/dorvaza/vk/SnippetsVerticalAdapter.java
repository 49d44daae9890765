package com.dorvaza.vk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;
import com.dorvaza.onlinemp3.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vertical full-screen feed of snippet cards. Each card = concept art, title, body
 * text, "open playlist" CTA, plus an inner {@link ViewPager2} with one
 * {@link SnippetAudiosAdapter} cell per {@code SubjectData}.
 */
public class SnippetsVerticalAdapter extends RecyclerView.Adapter<SnippetsVerticalAdapter.SnippetPageVH> {

    public interface Listener {
        /** Triggered by the inner audios pager — snippetIndex is the snippet, audioIndex is the audio within it. */
        void onAudioSwipe(int snippetIndex, int audioIndex);

        /** Triggered by the "open playlist" button. */
        void onOpenPlaylistClick(int snippetIndex);

        /** Triggered when the user taps a snippet's play/pause button. */
        void onAudioPlayClick(int snippetIndex, int audioIndex);
    }

    private final Context context;
    private final List<SnippetData> snippets;
    private final Listener listener;
    /**
     * Keyed by adapter position at bind time. A rebind at the same position replaces the entry.
     */
    private final Map<Integer, SnippetAudiosAdapter> innerAdapters = new HashMap<>();
    /** Tracks currently-attached parent VHs by snippet index — used to externally drive the inner pager. */
    private final Map<Integer, SnippetPageVH> attachedHolders = new HashMap<>();

    public SnippetsVerticalAdapter(Context context, List<SnippetData> snippets, Listener listener) {
        this.context = context;
        this.snippets = snippets;
        this.listener = listener;
    }

    /**
     * Propagate current player state to all bound inner adapters so each cell
     * can render the right play/pause icon.
     */
    public void setPlayingState(String activeAudioLink, boolean paused) {
        // Reaches only adapters still in the map. Entries for recycled holders are removed when
        // their position is known.
        for (SnippetAudiosAdapter a : innerAdapters.values()) {
            a.setPlayingState(activeAudioLink, paused);
        }
    }

    @NonNull
    @Override
    public SnippetPageVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.page_snippet_full, parent, false);
        return new SnippetPageVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SnippetPageVH h, final int position) {
        SnippetData s = snippets.get(position);
        if (s.image != null && !s.image.isEmpty()) {
            Picasso.get().load(s.image)
                    .placeholder(R.drawable.placeholder_song)
                    .error(R.drawable.placeholder_song)
                    .into(h.background);
        } else {
            Picasso.get().load(R.drawable.placeholder_song).into(h.background);
        }
        h.title.setText(s.title != null ? s.title : "");
        h.text.setText(s.text != null ? s.text : "");
        SnippetData.PlaylistCredentials snippetCredentials = s.getPlaylistCredentials();
        // Visibility, text and enabled state are set on every bind because holders are reused
        // across snippets.
        h.openPlaylistButton.setVisibility(View.VISIBLE);
        h.openPlaylistButton.setText(R.string.snippet_open_playlist);
        h.openPlaylistButton.setOnClickListener(v -> {
            if (listener != null) listener.onOpenPlaylistClick(position);
        });
        // Sibling button: subscribe to the underlying VK playlist / album. Hidden
        // for snippets without a valid VK playlist URL.
        if (h.toVkPlaylistsButton != null) {
            if (snippetCredentials == null) {
                h.toVkPlaylistsButton.setVisibility(View.GONE);
            } else {
                h.toVkPlaylistsButton.setVisibility(View.VISIBLE);
                // A reused holder may still be disabled from an earlier pending follow.
                h.toVkPlaylistsButton.setEnabled(true);
                h.toVkPlaylistsButton.setOnClickListener(v -> {
                    Context ctx = v.getContext();
                    // Disabled while the follow request runs so repeated taps send no duplicates.
                    // Both callbacks enable it again.
                    h.toVkPlaylistsButton.setEnabled(false);
                    VkFollowPlaylistHelper.follow(ctx,
                            snippetCredentials.ownerId,
                            snippetCredentials.playlistId,
                            null,
                            new VkFollowPlaylistHelper.FollowCallback() {
                                @Override
                                public void onSuccess() {
                                    h.toVkPlaylistsButton.setEnabled(true);
                                    Toast.makeText(ctx, R.string.snippet_follow_success, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(String tag) {
                                    h.toVkPlaylistsButton.setEnabled(true);
                                    int msg;
                                    // A null tag maps to the generic message. Switching on a null
                                    // String would throw.
                                    switch (tag == null ? "" : tag) {
                                        case "not_logged_in":
                                            msg = R.string.snippet_follow_not_logged_in;
                                            break;
                                        case "network":
                                            msg = R.string.snippet_follow_network;
                                            break;
                                        case "auth":
                                            msg = R.string.snippet_follow_auth;
                                            break;
                                        default:
                                            msg = R.string.snippet_follow_generic;
                                            break;
                                    }
                                    Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
                                }
                            });
                });
            }
        }

        // A fresh inner adapter on each bind, built over the snippet's own audios list.
        SnippetAudiosAdapter inner = new SnippetAudiosAdapter(context, s.audios, position,
                (sIdx, aIdx) -> {
                    if (listener != null) listener.onAudioPlayClick(sIdx, aIdx);
                });

        // Suppress the onPageSelected(0) that fires when setAdapter()
        // programmatically lands the pager on item 0.
        h.skipNextAutoplay = true;
        h.audiosPager.setAdapter(inner);
        // Keeps one page on each side of the current audio laid out.
        h.audiosPager.setOffscreenPageLimit(1);
        innerAdapters.put(position, inner);

        final SnippetPageVH holder = h;
        final SnippetData data = s;
        // Deferred to the view's message queue. The first render marks page 0 as active.
        h.indicator.post(() -> renderIndicator(holder.indicator,
                data.audios == null ? 0 : data.audios.size(), 0));
        // A reused holder still carries the callback from its previous snippet. Left registered,
        // it would fire as well, with that snippet's data.
        if (h.indicatorCallback != null) {
            h.audiosPager.unregisterOnPageChangeCallback(h.indicatorCallback);
        }
        h.indicatorCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                holder.indicator.post(() -> renderIndicator(holder.indicator,
                        data.audios == null ? 0 : data.audios.size(), i));
                // The flag is consumed by the first selection only. The indicator above updates
                // either way.
                if (holder.skipNextAutoplay) {
                    holder.skipNextAutoplay = false;
                    return;
                }
                // Current position rather than the bound one, so a moved item reports its new
                // index. Unbound holders report nothing.
                int snippetPos = holder.getBindingAdapterPosition();
                if (snippetPos == RecyclerView.NO_POSITION) return;
                if (listener != null) listener.onAudioSwipe(snippetPos, i);
            }
        };
        h.audiosPager.registerOnPageChangeCallback(h.indicatorCallback);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull SnippetPageVH h) {
        super.onViewAttachedToWindow(h);
        int pos = h.getBindingAdapterPosition();
        // Keyed by position at attach time. syncCurrentAudio reads this map.
        if (pos != RecyclerView.NO_POSITION) attachedHolders.put(pos, h);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SnippetPageVH h) {
        super.onViewDetachedFromWindow(h);
        int pos = h.getBindingAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) attachedHolders.remove(pos);
    }

    @Override
    public void onViewRecycled(@NonNull SnippetPageVH h) {
        super.onViewRecycled(h);
        if (h.indicatorCallback != null) {
            h.audiosPager.unregisterOnPageChangeCallback(h.indicatorCallback);
            h.indicatorCallback = null;
        }
        // When the position is already unknown, the map entries stay until a later bind or attach
        // at that position replaces them.
        int pos = h.getBindingAdapterPosition();
        if (pos != RecyclerView.NO_POSITION) {
            innerAdapters.remove(pos);
            attachedHolders.remove(pos);
        }
        // Detaches the inner adapter from the recycled pager.
        h.audiosPager.setAdapter(null);
    }

    /**
     * Moves the inner audios pager of the given snippet to the audio whose link
     * equals {@code audioUrl}, without firing the swipe callback. If the pager is
     * already on that page nothing happens.
     *
     * <p>The parent snippet must currently be attached (looked up via
     * {@link #attachedHolders}); otherwise the call is silently ignored.</p>
     */
    public void syncCurrentAudio(int snippetIndex, String audioUrl) {
        if (audioUrl == null) return;
        if (snippetIndex < 0 || snippetIndex >= snippets.size()) return;
        SnippetData s = snippets.get(snippetIndex);
        if (s.audios == null) return;
        int targetPageIndex = -1;
        // If several audios share the link, the first one is used.
        for (int i = 0; i < s.audios.size(); i++) {
            SubjectData a = s.audios.get(i);
            if (a != null && audioUrl.equals(a.Link)) {
                targetPageIndex = i;
                break;
            }
        }
        if (targetPageIndex < 0) return;
        SnippetPageVH holder = attachedHolders.get(snippetIndex);
        if (holder == null) return;
        if (holder.audiosPager.getCurrentItem() != targetPageIndex) {
            // Set only when the page will really change. Otherwise the flag would linger and
            // swallow the user's next real swipe.
            holder.skipNextAutoplay = true;
            holder.audiosPager.setCurrentItem(targetPageIndex, true);
        }
    }

    @Override
    public int getItemCount() {
        return snippets == null ? 0 : snippets.size();
    }

    /**
     * Renders an indicator of equal-width segments. Each segment is a
     * {@code LinearLayout.LayoutParams(0, height, weight=1)} view so they all
     * split the available width evenly. The segment matching {@code active}
     * gets the active background.
     */
    private void renderIndicator(LinearLayout container, int count, int active) {
        container.removeAllViews();
        // Zero or one audio shows an empty indicator.
        if (count <= 1) return;
        int segHeight = dp(container.getContext(), 3);
        int segGap    = dp(container.getContext(), 3);
        // Example: count 4 gives four equal-width segments, each with 3dp on both sides, so
        // neighbours sit 6dp apart.
        for (int i = 0; i < count; i++) {
            View dot = new View(container.getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, segHeight, 1f);
            lp.leftMargin  = segGap;
            lp.rightMargin = segGap;
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(i == active
                    ? R.drawable.snippet_indicator_dot_active
                    : R.drawable.snippet_indicator_dot);
            container.addView(dot);
        }
    }

    /**
     * Converts dp to pixels, rounded. Example: 3dp at density 2.0 gives 6px.
     */
    private static int dp(Context ctx, int dp) {
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    static class SnippetPageVH extends RecyclerView.ViewHolder {
        ImageView background;
        TextView title;
        TextView text;
        ViewPager2 audiosPager;
        LinearLayout indicator;
        MaterialButton openPlaylistButton;
        /** "To VK playlists" sibling button — hidden when {@link SnippetData#getPlaylistCredentials()} is null. */
        MaterialButton toVkPlaylistsButton;
        ViewPager2.OnPageChangeCallback indicatorCallback;
        /** When set, the next {@code onPageSelected} updates the indicator but does not fire the swipe callback. */
        boolean skipNextAutoplay = false;

        SnippetPageVH(@NonNull View v) {
            super(v);
            background   = v.findViewById(R.id.iv_snippet_bg);
            title        = v.findViewById(R.id.tv_snippet_title);
            text         = v.findViewById(R.id.tv_snippet_text);
            audiosPager  = v.findViewById(R.id.vp_snippet_audios);
            indicator    = v.findViewById(R.id.ll_snippet_indicator);
            openPlaylistButton      = v.findViewById(R.id.btn_snippet_open_playlist);
            toVkPlaylistsButton     = v.findViewById(R.id.btn_snippet_to_vk_playlists);
        }
    }
}
