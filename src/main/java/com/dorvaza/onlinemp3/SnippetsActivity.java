/*
 * Shows a vertically paged feed of snippet blocks, each with a horizontal list of audios. It fills
 * the feed from a per-user cache first, then loads from the network if there is no cache or it is
 * stale. Taps and swipes on audios build a player queue, tag it in Constant.addedFrom as
 * "snippet:<index>:<title>" and send action intents to PlayerService. Sticky EventBus events from
 * the player come back through onCurrentSong and onPlayState; they update the adapter's playing
 * state and move the pager to the block holding the current URL. The bus is registered in onStart
 * and unregistered in onStop, and pending requests are cancelled in onDestroy.
 */
package com.dorvaza.onlinemp3;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.dorvaza.data.Song;
import com.dorvaza.interfaces.VkSnippetsRequesterListener;
import com.dorvaza.message.PlaylistChangedMessage;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.Constant;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.utils.Methods;
import com.dorvaza.vk.SnippetData;
import com.dorvaza.vk.SnippetsVerticalAdapter;
import com.dorvaza.vk.SubjectData;
import com.dorvaza.vk.VkSnippetsRequester;
import com.dorvaza.vk.VkSongsCache;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "Сниппеты ВК" — vertical-paged feed of choice-cards. Swipe up/down between
 * cards (= blocks); within a card the inner horizontal list switches
 * which audio is currently playing.
 * <p>
 * Tap "Плей" on an audio → swipe to it → tap "Открыть плейлист" forwards the
 * snippet to {@link AudioCatalogActivity} as the "snippet" intent extra.
 */
public class SnippetsActivity extends BaseActivity {

    private static final String TAG = "SnippetsActivity";
    /**
     * Prefix of the queue tag written to Constant.addedFrom. The bus handlers check it to tell
     * whether the player's queue was built here, and currentSnippetIndex parses the block index
     * that follows it.
     */
    private static final String SNIPPET_QUEUE_PREFIX = "snippet:";
    /**
     * Set when the tutorial is dismissed; once true, maybeShowTutorial never shows the overlay
     * again.
     */
    private static final String PREF_TUTORIAL_SEEN = "snippets_tutorial_seen";

    private SharedPreferences sharedPreferences;
    private VkSnippetsRequester requester;

    private ViewPager2 verticalPager;
    private ProgressBar progressBar;
    private FrameLayout emptyFrame;
    private ImageView closeButton;
    private LinearLayout verticalIndicator;
    private FrameLayout tutorialOverlay;
    /**
     * Keeps the infinitely repeating arrow animators so they can be cancelled on dismissal or
     * destroy; without this they would keep running.
     */
    private final java.util.ArrayList<android.animation.Animator> tutorialAnimators = new java.util.ArrayList<>();

    private SnippetsVerticalAdapter adapter;
    private final ArrayList<SnippetData> snippets = new ArrayList<>();

    private Methods utilMethods;
    private String userId = "";

    /**
     * Stops overlapping loads. It is cleared by the loaded, failure and auth-error callbacks and
     * on the no-network path, but not by onNewToken.
     */
    private boolean isRequestActive = false;
    /**
     * Set just before onCurrentSong moves the pager itself, so the page-change callback skips its
     * restart at audio 0. The next real page change consumes it.
     */
    private boolean suppressNextAutoplaySwipe = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snippets);

        sharedPreferences = getApplicationContext().getSharedPreferences("mysettings", MODE_PRIVATE);
        // The user id keys the snippet cache; an empty id makes hydrateFromCache return false at
        // once.
        userId = sharedPreferences.getString("UserID", "");

        utilMethods = new Methods(this);

        verticalPager = findViewById(R.id.vp_snippets);
        progressBar = findViewById(R.id.pb_snippets);
        emptyFrame = findViewById(R.id.fl_snippets_empty);
        closeButton = findViewById(R.id.iv_snippets_close);
        verticalIndicator = findViewById(R.id.ll_snippets_vindicator);
        tutorialOverlay = findViewById(R.id.fl_snippets_tutorial);

        closeButton.setOnClickListener(v -> finish());
        setupTutorialOverlay();

        // The adapter gets the same snippets list this activity mutates, so every later
        // clear/addAll must be followed by a notify call.
        adapter = new SnippetsVerticalAdapter(this, snippets, new SnippetsVerticalAdapter.Listener() {
            @Override
            public void onAudioPlayClick(int snippetIndex, int audioIndex) {
                handleAudioPlayClick(snippetIndex, audioIndex);
            }

            @Override
            public void onAudioSwipe(int snippetIndex, int audioIndex) {
                handleAudioSwipe(snippetIndex, audioIndex);
            }

            @Override
            public void onOpenPlaylistClick(int snippetIndex) {
                handleOpenPlaylistClick(snippetIndex);
            }
        });

        verticalPager.setAdapter(adapter);
        verticalPager.setOffscreenPageLimit(1);
        verticalPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            // Starts at -1 so the first onPageSelected only records the position and starts no
            // playback.
            private int lastSnippetPos = -1;

            @Override
            public void onPageSelected(int position) {
                renderVerticalIndicator(position);
                if (lastSnippetPos < 0) {
                    lastSnippetPos = position;
                    return;
                }
                if (position == lastSnippetPos) {
                    return;
                }
                lastSnippetPos = position;
                // syncCurrentAudio already re-bound the new snippet to match the
                // currently-playing player position. Don't hijack it to audio 0.
                if (suppressNextAutoplaySwipe) {
                    suppressNextAutoplaySwipe = false;
                    return;
                }
                // A page change caused by the user starts the new block at its first audio, or
                // resumes it if that audio is already current.
                handleAudioSwipe(position, 0);
            }
        });

        requester = new VkSnippetsRequester(sharedPreferences.getString("Token", ""));

        // Cached data is shown at once; with no usable cache the load shows a spinner, and with a
        // stale cache it refreshes silently in the background.
        if (!hydrateFromCache()) tryLoadSnippets(false);
        else if (!VkSongsCache.isSnippetsFresh(getApplicationContext(), userId)) tryLoadSnippets(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The subscribers are sticky, so registering here delivers the latest Song and play-state
        // events at once and resyncs the rows after returning to the screen.
        GlobalBus.getBus().register(this);
    }

    @Override
    protected void onDestroy() {
        cancelTutorialAnimators();
        // Cancels pending snippet requests before the activity is torn down.
        if (requester != null) requester.cancelAll();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    private boolean hydrateFromCache() {
        // Returns true only when a non-empty cached list was loaded for a non-empty user id; the
        // caller treats false as "load from network with a spinner".
        if (userId == null || userId.isEmpty()) return false;
        if (!VkSongsCache.hasSnippets(getApplicationContext(), userId)) return false;
        java.util.ArrayList<SnippetData> cached = VkSongsCache.loadSnippets(getApplicationContext(), userId);
        if (cached == null || cached.isEmpty()) return false;
        snippets.clear();
        snippets.addAll(cached);
        adapter.notifyDataSetChanged();
        showList();
        return true;
    }

    /**
     * When silent is true the current content stays visible and no spinner is shown, as for the
     * stale-cache refresh.
     */
    private void tryLoadSnippets(boolean silent) {
        if (isRequestActive) {
            return;
        }

        isRequestActive = true;
        // The spinner replaces the pager only when the load is not silent and nothing is on screen
        // yet.
        if (!silent && snippets.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            verticalPager.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.GONE);
        }

        // Without network, already shown snippets stay as they are; only an empty list switches to
        // the empty state.
        if (!utilMethods.isNetworkAvailable()) {
            isRequestActive = false;
            if (snippets.isEmpty()) {
                showEmpty();
            }
            return;
        }

        // Asks for 20 snippets. Each callback moves to the UI thread before touching
        // isRequestActive, the list or views.
        requester.loadSnippets(20, new VkSnippetsRequesterListener() {
            @Override
            public void onSnippetsLoaded(ArrayList<SnippetData> result) {
                runOnUiThread(() -> {
                    isRequestActive = false;
                    // A null or empty result never wipes existing content; it only shows the empty
                    // state if nothing was shown before.
                    if (result == null || result.isEmpty()) {
                        if (snippets.isEmpty()) showEmpty();
                        return;
                    }
                    snippets.clear();
                    snippets.addAll(result);
                    // A copy of the list is written to the cache, so later changes to snippets do
                    // not alter what was handed to saveSnippets.
                    VkSongsCache.saveSnippets(getApplicationContext(), userId, new ArrayList<>(snippets));
                    adapter.notifyDataSetChanged();
                    showList();
                });
            }

            @Override
            public void onFailure() {
                runOnUiThread(() -> {
                    isRequestActive = false;
                    if (snippets.isEmpty()) {
                        showEmpty();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.snippets_load_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onAuthError() {
                runOnUiThread(() -> {
                    isRequestActive = false;
                    if (snippets.isEmpty()) showEmpty();
                    utilMethods.showAuthExpiredDialog();
                });
            }

            @Override
            public void onNewToken(String newToken) {
                runOnUiThread(() -> {
                    // Stores the refreshed token so later launches build their requester with it.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("Token", newToken);
                    editor.apply();
                });
            }
        });
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        verticalPager.setVisibility(View.VISIBLE);
        emptyFrame.setVisibility(View.GONE);
        renderVerticalIndicator(verticalPager.getCurrentItem());
        maybeShowTutorial();
    }

    /**
     * Rebuilds every dot on each call. There are no dots for zero or one snippet. The active dot
     * is 8dp, others 6dp, each with 4dp above and below; with three snippets and index 1 the sizes
     * are 6, 8, 6.
     */
    private void renderVerticalIndicator(int currentIndex) {
        if (verticalIndicator == null) return;
        int total = snippets.size();
        verticalIndicator.removeAllViews();
        if (total <= 1) return;
        int dotMargin = dp(4);
        for (int i = 0; i < total; i++) {
            android.view.View dot = new android.view.View(this);
            int size = dp(i == currentIndex ? 8 : 6);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.topMargin = dotMargin;
            lp.bottomMargin = dotMargin;
            dot.setLayoutParams(lp);
            dot.setBackgroundResource(i == currentIndex
                    ? R.drawable.snippet_vdot_active
                    : R.drawable.snippet_vdot);
            verticalIndicator.addView(dot);
        }
    }

    /**
     * Converts dp to pixels with rounding; at density 2.0, dp(16) gives 32 and dp(6) gives 12.
     */
    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Animate the three hint arrows so the user understands up/down/left-right.
     * Each arrow has its own ObjectAnimator repeating indefinitely so it bobs in
     * its own axis. Tapping the overlay or the done button dismisses it.
     */
    private void setupTutorialOverlay() {
        // Without the overlay view in the layout there are no listeners and no arrow animations.
        if (tutorialOverlay == null) return;

        tutorialOverlay.setOnClickListener(v -> dismissTutorial());
        android.view.View doneBtn = findViewById(R.id.btn_snippets_tutorial_done);
        if (doneBtn != null) doneBtn.setOnClickListener(v -> dismissTutorial());

        // The arrows start animating here in onCreate even though the overlay stays hidden until
        // maybeShowTutorial shows it.
        animateTutorialArrows();
    }

    /**
     * Any arrow missing from the layout is skipped, so fewer than three animators may be kept.
     */
    private void animateTutorialArrows() {
        android.view.View up = findViewById(R.id.iv_tutorial_up);
        android.view.View left = findViewById(R.id.iv_tutorial_left);
        android.view.View right = findViewById(R.id.iv_tutorial_right);

        if (up != null) {
            tutorialAnimators.add(startInfiniteAnim(up, "translationY", -dp(16)));
        }
        if (left != null) {
            tutorialAnimators.add(startInfiniteAnim(left, "translationX", -dp(12)));
        }
        if (right != null) {
            tutorialAnimators.add(startInfiniteAnim(right, "translationX", dp(12)));
        }
    }

    /**
     * Moves the property from 0 to peak and back to 0 every 1200 ms, forever; the up arrow with
     * peak -dp(16) rises and returns each cycle.
     */
    private android.animation.ObjectAnimator startInfiniteAnim(android.view.View v, String prop, int peak) {
        android.animation.ObjectAnimator a = android.animation.ObjectAnimator.ofFloat(
                v, prop, 0f, peak, 0f);
        a.setDuration(1200L);
        a.setRepeatCount(android.animation.ObjectAnimator.INFINITE);
        a.start();
        return a;
    }

    private void cancelTutorialAnimators() {
        // Exceptions from cancel are swallowed so the remaining animators are still cancelled and
        // the list still cleared.
        for (android.animation.Animator a : tutorialAnimators) {
            try {
                a.cancel();
            } catch (Exception ignored) {
            }
        }
        tutorialAnimators.clear();
    }

    /**
     * Called from every showList, so the overlay appears after each successful show until the flag
     * is stored.
     */
    private void maybeShowTutorial() {
        if (tutorialOverlay == null) return;
        if (sharedPreferences.getBoolean(PREF_TUTORIAL_SEEN, false)) return;
        if (snippets.isEmpty()) return;
        tutorialOverlay.setVisibility(View.VISIBLE);
    }

    private void dismissTutorial() {
        if (tutorialOverlay == null) return;
        tutorialOverlay.setVisibility(View.GONE);
        cancelTutorialAnimators();
        // Persisting the flag keeps the overlay from coming back on later visits.
        sharedPreferences.edit().putBoolean(PREF_TUTORIAL_SEEN, true).apply();
    }

    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        verticalPager.setVisibility(View.GONE);
        emptyFrame.setVisibility(View.VISIBLE);
        // The empty state always comes with the load-failed toast, even when the load succeeded
        // but returned no snippets.
        Toast.makeText(getApplicationContext(), R.string.snippets_load_failed, Toast.LENGTH_SHORT).show();
    }

    // ----- interaction handlers -----

    private void handleAudioSwipe(int snippetIndex, int audioIndex) {
        // Unlike a play tap, a swipe never pauses: an audio that is current and playing is left
        // alone, a current but paused one is resumed with a toggle, and anything else starts a
        // fresh queue.
        if (snippetIndex < 0 || snippetIndex >= snippets.size()) return;
        SnippetData snippet = snippets.get(snippetIndex);
        if (snippet.audios == null || audioIndex < 0 || audioIndex >= snippet.audios.size()) return;
        SubjectData target = snippet.audios.get(audioIndex);
        if (target == null) return;
        // The tag joins the block index and its title, so the same index with a different title
        // counts as a different queue; index 2 with title "A:B" gives "snippet:2:A_B".
        String snippetSourceId = SNIPPET_QUEUE_PREFIX + snippetIndex + ":" + safeTitle(snippet.title);
        boolean sameQueue = snippetSourceId.equals(Constant.addedFrom);
        boolean isCurrent = sameQueue && isCurrentAudio(target);
        boolean alreadyPlayingThis = isCurrent
                && PlayerService.exoPlayer != null && PlayerService.exoPlayer.getPlayWhenReady();
        if (alreadyPlayingThis) return;
        if (isCurrent && PlayerService.exoPlayer != null) {
            startPlayerAction("action.ACTION_TOGGLE");
            // The false argument marks the row as playing right after the resume toggle is sent.
            adapter.setPlayingState(target.Link, false);
            return;
        }
        playSnippetAudioFresh(snippetIndex, audioIndex, snippet, target, snippetSourceId);
    }

    /**
     * Tap on the play button of an audio row.
     * - If that audio is already current AND currently playing → pause.
     * - If that audio is already current AND paused → resume.
     * - Otherwise → replace the queue with the snippet's audios and play
     *   from the tapped index.
     */
    private void handleAudioPlayClick(int snippetIndex, int audioIndex) {
        if (snippetIndex < 0 || snippetIndex >= snippets.size()) return;
        SnippetData snippet = snippets.get(snippetIndex);
        if (snippet.audios == null || audioIndex < 0 || audioIndex >= snippet.audios.size()) return;

        SubjectData target = snippet.audios.get(audioIndex);
        if (target == null) return;

        android.util.Log.d(TAG, "play tap: snippet=" + snippetIndex
                + " audio=" + audioIndex
                + " title=" + target.SubjectName
                + " url=" + target.Link
                + " image=" + (target.Image == null ? "" : target.Image));

        // addedFrom encodes which snippet this queue came from so we can tell
        // when the user has switched to a different block.
        String snippetSourceId = SNIPPET_QUEUE_PREFIX + snippetIndex + ":" + safeTitle(snippet.title);
        boolean sameQueue = snippetSourceId.equals(Constant.addedFrom);
        boolean isCurrent = sameQueue && isCurrentAudio(target);
        boolean alreadyPlayingThis = isCurrent
                && PlayerService.exoPlayer != null && PlayerService.exoPlayer.getPlayWhenReady();

        if (alreadyPlayingThis) {
            // tap on the currently-playing audio = pause
            startPlayerAction("action.ACTION_TOGGLE");
            // Marks the row paused at once instead of waiting for the player's next play-state
            // event.
            adapter.setPlayingState(target.Link, true);
            return;
        }

        if (isCurrent && PlayerService.exoPlayer != null) {
            // Same audio is current but paused → resume.
            startPlayerAction("action.ACTION_TOGGLE");
            adapter.setPlayingState(target.Link, false);
            return;
        }

        // New queue: build it from this snippet's audios.
        playSnippetAudioFresh(snippetIndex, audioIndex, snippet, target, snippetSourceId);
    }

    /**
     * Replace the global Constant.arrayList_play with this snippet's audios,
     * point Constant.playPos at the tapped index, and fire ACTION_PLAY.
     */
    private void playSnippetAudioFresh(int snippetIndex, int audioIndex,
                                       SnippetData snippet, SubjectData target,
                                       String snippetSourceId) {
        ArrayList<Song> queue = new ArrayList<>();
        int tappedPos = 0;
        for (SubjectData data : snippet.audios) {
            // Null entries and audios that toSong cannot convert are skipped. The queue can
            // therefore be shorter than snippet.audios, so the tapped audio's queue position is
            // noted here.
            if (data == null) continue;
            com.dorvaza.data.Song song = data.toSong(this);
            // Example: with audios [A, B, C] where B is tapped but does not convert, tappedPos is
            // 1 and the queue is [A, C], so C plays; if C is tapped and fails, tappedPos is 2 and
            // the clamp below gives 1, so B plays.
            if (data == target) tappedPos = queue.size();
            if (song != null) queue.add(song);
        }
        // If no audio converts, the player's existing queue is left untouched and only a toast
        // appears.
        if (queue.isEmpty()) {
            Toast.makeText(getApplicationContext(), R.string.snippets_load_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The shared queue is replaced in place and tagged with snippetSourceId, so later taps and
        // bus events on this screen recognise it as theirs.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(queue);
        Constant.addedFrom = snippetSourceId;
        Constant.isNewAdded = true;
        Constant.isOnline = true;
        // An audio that could not be converted itself gives the next one in the queue. The clamp
        // keeps playPos inside the queue when no audio follows it.
        Constant.playPos = Math.min(tappedPos, queue.size() - 1);

        // Listeners hear of the new playlist before the ACTION_PLAY intent goes to the player
        // service.
        new PlaylistChangedMessage().send();
        Intent playIntent = new Intent(this, PlayerService.class);
        playIntent.setAction("action.ACTION_PLAY");
        PlayerService.startPlayerService(this, playIntent);
        // The tapped row is shown as playing right away.
        adapter.setPlayingState(target.Link, false);
    }

    private void startPlayerAction(String action) {
        // ACTION_TOGGLE is sent through this helper for both pause and resume; the player's own
        // state decides which one happens.
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);
        PlayerService.startPlayerService(this, intent);
    }

    private void handleOpenPlaylistClick(int snippetIndex) {
        // An out-of-range index, such as a stale callback after the list was replaced, is ignored.
        if (snippetIndex < 0 || snippetIndex >= snippets.size()) return;
        SnippetData snippet = snippets.get(snippetIndex);

        Intent intent = new Intent(this, AudioCatalogActivity.class);
        intent.putExtra("snippet", snippet);
        com.dorvaza.utils.ActivityManager.startActivity(this,
                com.dorvaza.utils.ActivityType.AudioCatalog, intent);
    }

    private static String safeTitle(String s) {
        // A null title becomes empty and colons become underscores, so the tag keeps only the two
        // colons this class puts in.
        return s == null ? "" : s.replace(":", "_");
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCurrentSong(Song song) {
        // When the queue did not come from this screen, every row loses its playing mark.
        // Otherwise the current URL is highlighted and its block is brought into view.
        if (song == null || adapter == null) return;
        if (Constant.addedFrom == null || !Constant.addedFrom.startsWith(SNIPPET_QUEUE_PREFIX)) {
            adapter.setPlayingState(null, false);
            return;
        }
        // Paused is read from the live player flag when the event is delivered, not from the Song.
        boolean paused = !(com.dorvaza.onlinemp3.PlayerService.exoPlayer != null
                && com.dorvaza.onlinemp3.PlayerService.exoPlayer.getPlayWhenReady());
        adapter.setPlayingState(song.getUrl(), paused);
        // Resolve which snippet+audio this URL belongs to, defaulting to the
        // snippet that started the queue. If we find the URL in a different
        // snippet than what's currently shown, move the vertical pager to that
        // block so we always display all related audios.
        int[] loc = findSnippetAudioByUrl(song.getUrl());
        // If the URL is in no block, the index parsed from the queue tag is used. If that also
        // fails it is -1: the pager does not move, but syncCurrentAudio still receives -1.
        int targetSnippetIdx = loc != null ? loc[0] : currentSnippetIndex();
        if (targetSnippetIdx >= 0 && verticalPager != null
                && verticalPager.getCurrentItem() != targetSnippetIdx) {
            // Suppress the page-change handler — we're driving this, not the user.
            suppressNextAutoplaySwipe = true;
            verticalPager.setCurrentItem(targetSnippetIdx, /*smooth=*/ false);
        }
        adapter.syncCurrentAudio(targetSnippetIdx, song.getUrl());
    }

    /** Walks every snippet's audios and returns [snippetIndex, audioIndex] of
     * the first match for this URL, or null if none found. Used to follow the
     * player when a track from a *different* snippet block ends up playing. */
    private int[] findSnippetAudioByUrl(String url) {
        // A null or empty URL never matches. When the same URL appears in several blocks, the
        // earliest block and audio win.
        if (url == null || url.isEmpty()) return null;
        for (int si = 0; si < snippets.size(); si++) {
            SnippetData s = snippets.get(si);
            if (s == null || s.audios == null) continue;
            for (int ai = 0; ai < s.audios.size(); ai++) {
                SubjectData a = s.audios.get(ai);
                if (a != null && url.equals(a.Link)) {
                    return new int[]{si, ai};
                }
            }
        }
        return null;
    }

    /** Reflect play/pause state changes on the swipeable audio rows. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPlayState(com.dorvaza.item.MessageEvent event) {
        if (event == null || event.message == null || adapter == null) return;
        // Only "playicon" messages count. A flag of TRUE means playing, and null or false is
        // treated as paused.
        if (!"playicon".equals(event.message)) return;
        // Only react if the player's queue is currently one we created here.
        if (Constant.addedFrom == null || !Constant.addedFrom.startsWith(SNIPPET_QUEUE_PREFIX)) return;
        boolean paused = !Boolean.TRUE.equals(event.flag);
        // The row is found from the player's current queue position, not from the event, which
        // carries no URL.
        adapter.setPlayingState(currentSongUrlInQueue(), paused);
    }

    private int currentSnippetIndex() {
        String src = Constant.addedFrom;
        // Returns -1 when the queue was not built here.
        if (src == null || !src.startsWith(SNIPPET_QUEUE_PREFIX)) return -1;
        // format: "snippet:<index>:<safeTitle>" — extract the index before
        // the next colon.
        String tail = src.substring(SNIPPET_QUEUE_PREFIX.length());
        int sep = tail.indexOf(':');
        String numStr = sep < 0 ? tail : tail.substring(0, sep);
        try {
            return Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Queue positions differ from audio indexes once audios are skipped, so the song is compared. */
    private boolean isCurrentAudio(SubjectData audio) {
        // The audio is converted again and compared by URL; an audio that cannot convert is never
        // current.
        Song song = audio.toSong(this);
        return song != null && song.getUrl().equals(currentSongUrlInQueue());
    }

    private String currentSongUrlInQueue() {
        if (Constant.arrayList_play == null || Constant.arrayList_play.isEmpty()) return null;
        // Clamps playPos into the queue; with three songs, playPos 5 reads index 2 and a negative
        // playPos reads index 0.
        int pos = Math.max(0, Math.min(Constant.playPos, Constant.arrayList_play.size() - 1));
        Song s = Constant.arrayList_play.get(pos);
        return s != null ? s.getUrl() : null;
    }

    @Override
    protected ActivityType getActivityType() {
        return ActivityType.Snippets;
    }
}
