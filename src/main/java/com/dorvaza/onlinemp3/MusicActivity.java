/*
 * Builds the shared screen frame that subclasses fill through content_frame, and wires the player
 * panel to PlayerService in both directions. Button taps and seek drags go out as intents through
 * PlayerService.startPlayerService, while mode toggles flip flags in Constant. Updates come back
 * as EventBus events on the main thread, and a 500 ms tick polls the player position while the
 * screen is started. Subclasses use drawer, toolbar, mLayout, dbHelper and appSettings, which this
 * onCreate sets, so they must call super.onCreate before touching them. The activity also
 * registers itself in Constant as the current music screen.
 */
package com.dorvaza.onlinemp3;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dorvaza.data.Song;
import com.dorvaza.item.MessageEvent;
import com.dorvaza.message.PlaylistChangedMessage;
import com.dorvaza.onlinemp3.databinding.ActivityBaseBinding;
import com.dorvaza.onlinemp3.databinding.LayoutDescBinding;
import com.dorvaza.onlinemp3.databinding.LayoutMusicPlayerBinding;
import com.dorvaza.utils.AppSettings;
import com.dorvaza.utils.Constant;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.GlobalBus;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Locale;

/**
 * Screen frame with the drawer, the toolbar, a content_frame for the subclass and the sliding
 * player panel, which shows PlayerService's sticky Song and MessageEvent and sends it intents.
 */
public abstract class MusicActivity extends BaseActivity {

    protected DrawerLayout drawer;
    protected Toolbar toolbar;
    protected SlidingUpPanelLayout mLayout;
    protected DBHelper dbHelper;
    protected AppSettings appSettings;
    protected Dialog dialog_desc;

    private LayoutMusicPlayerBinding player;
    /**
     * True while a finger drags either seek bar; showProgress leaves the bars alone then, so the
     * tick does not pull the thumb back.
     */
    private boolean isSeeking = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 500 ms on the main looper from onStart until onStop removes it.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            showProgress();
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBaseBinding base = ActivityBaseBinding.inflate(getLayoutInflater());
        setContentView(base.getRoot());
        drawer = base.drawerLayout;
        toolbar = base.toolbarOfflineMusic;
        mLayout = base.slidingLayout;
        dbHelper = new DBHelper(this);
        appSettings = new AppSettings(this);
        // The player layout is an included view, so it is bound from the already inflated tree
        // rather than inflated again.
        player = LayoutMusicPlayerBinding.bind(findViewById(R.id.include_sliding_panel_childtwo));

        // The full player and the mini header share the same toggle and next handlers, so both
        // send identical intents.
        View.OnClickListener toggle = v -> sendPlayerAction(PlayerService.ACTION_TOGGLE);
        View.OnClickListener next = v -> sendPlayerAction(PlayerService.ACTION_NEXT);
        player.bottomPalyLayout.ivMusicPlay.setOnClickListener(toggle);
        player.rlMinHeader.ivMinPlay.setOnClickListener(toggle);
        player.bottomPalyLayout.ivMusicNext.setOnClickListener(next);
        player.rlMinHeader.ivMinNext.setOnClickListener(next);
        player.bottomPalyLayout.ivMusicPrevious.setOnClickListener(v -> sendPlayerAction(PlayerService.ACTION_PREVIOUS));
        player.bottomPalyLayout.ivMusicShuffle.setOnClickListener(v -> {
            Constant.isShuffled = !Constant.isShuffled;
            showModes();
        });
        player.bottomPalyLayout.ivMusicRepeat.setOnClickListener(v -> {
            Constant.isRepeat = !Constant.isRepeat;
            showModes();
        });
        player.rlMinHeader.getRoot().setOnClickListener(v -> mLayout.setPanelState(PanelState.EXPANDED));
        // One listener serves both seek bars; only the full player's time text follows the drag,
        // and the seek is sent once, when the drag ends.
        SeekBar.OnSeekBarChangeListener seek = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates from showProgress arrive with fromUser false, and showProgress already
                // sets the text itself.
                if (fromUser) player.bottomPalyLayout.tvMusicTime.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
                Intent intent = new Intent(MusicActivity.this, PlayerService.class);
                intent.setAction(PlayerService.ACTION_SEEKTO);
                // The bar's range is the track duration in milliseconds, so the progress is a
                // position in ms, widened to long for the "seekto" extra.
                intent.putExtra("seekto", (long) seekBar.getProgress());
                PlayerService.startPlayerService(MusicActivity.this, intent);
            }
        };
        player.bottomPalyLayout.seekbarMusic.setOnSeekBarChangeListener(seek);
        player.rlMinHeader.seekbarMin.setOnSeekBarChangeListener(seek);
        showModes();
        // The panel stays hidden until PlayerService posts a song.
        mLayout.setPanelState(PanelState.HIDDEN);

        Constant.setMusicActivity(this);
        // Registering delivers the last sticky Song and MessageEvent at once, which is why the
        // panel was hidden first: a song already playing then lifts it back to collapsed.
        GlobalBus.getBus().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Claimed again on every start, so when a second music screen on top is left, the one
        // coming back becomes current again.
        Constant.setMusicActivity(this);
        handler.post(progressTick);
    }

    @Override
    protected void onStop() {
        // Stops the polling while the screen is not visible; onStart posts it again.
        handler.removeCallbacks(progressTick);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no event reaches this screen while it is being torn down.
        GlobalBus.getBus().unregister(this);
        // Cleared only when it still points here; a newer music screen that already took over
        // keeps its entry.
        if (Constant.getMusicActivity() == this) Constant.setMusicActivity(null);
        // A FAQ dialog left open would leak its window once the activity is gone.
        if (dialog_desc != null && dialog_desc.isShowing()) dialog_desc.dismiss();
        dbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded player; only a collapsed or hidden panel lets Back
        // leave the screen.
        if (mLayout.getPanelState() == PanelState.EXPANDED) {
            mLayout.setPanelState(PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    private void sendPlayerAction(String action) {
        Intent intent = new Intent(this, PlayerService.class);
        intent.setAction(action);
        PlayerService.startPlayerService(this, intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSongChanged(Song song) {
        player.bottomPalyLayout.tvMusicTitle.setText(song.getTitle());
        player.bottomPalyLayout.tvMusicArtist.setText(song.getArtist());
        player.rlMinHeader.tvMinTitle.setText(song.getTitle());
        player.rlMinHeader.tvMinArtist.setText(song.getArtist());
        player.llMaxHeader.tvMaxTitle.setText(song.getTitle());
        player.llMaxHeader.tvMaxArtist.setText(song.getArtist());
        showCover(player.rlMinHeader.ivMinSong, song.getImageBig());
        showCover(player.llMaxHeader.ivMaxSong, song.getImageBig());
        showQueuePosition();
        showProgress();
        // A hidden panel comes up collapsed; an expanded or collapsed panel keeps its state.
        if (mLayout.getPanelState() == PanelState.HIDDEN) mLayout.setPanelState(PanelState.COLLAPSED);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(MessageEvent event) {
        if ("playicon".equals(event.message)) {
            // A missing flag counts as false, so a "playicon" event without one shows the play
            // icon.
            changeImageAnimation(Boolean.TRUE.equals(event.flag));
        } else if ("buffer".equals(event.message)) {
            // The loading overlay shows while the "buffer" flag is true and is removed from layout
            // otherwise.
            player.bottomPalyLayout.rlMusicLoading.setVisibility(Boolean.TRUE.equals(event.flag) ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaylistChanged(PlaylistChangedMessage message) {
        // Only the position counter depends on the queue, so a playlist change redraws just that.
        showQueuePosition();
    }

    /** Shows the play or pause state on both play buttons. */
    public void changeImageAnimation(boolean isPlaying) {
        int icon = isPlaying ? R.drawable.ic_pause_white : R.drawable.ic_play_white;
        player.bottomPalyLayout.ivMusicPlay.setImageResource(icon);
        player.rlMinHeader.ivMinPlay.setImageResource(icon);
    }

    public void openFaq() {
        LayoutDescBinding desc = LayoutDescBinding.inflate(getLayoutInflater());
        desc.tvDescTitle.setText(R.string.frame_faq_title);
        // The FAQ text is an HTML string resource rendered in the dialog's WebView without a base
        // URL.
        desc.webViewBottom.loadDataWithBaseURL(null, getString(R.string.frame_faq_text), "text/html", "utf-8", null);
        // Each call makes a new dialog and keeps it in dialog_desc, so onDestroy can dismiss it.
        dialog_desc = new Dialog(this);
        dialog_desc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_desc.setContentView(desc.getRoot());
        desc.buttonDetailClose.setOnClickListener(v -> dialog_desc.dismiss());
        dialog_desc.show();
    }

    private void showCover(ImageView view, String url) {
        // Without a URL the placeholder is set directly, which also clears the previous song's
        // cover; Picasso is only given a non-empty URL.
        if (url == null || url.isEmpty()) {
            view.setImageResource(R.drawable.placeholder_song);
        } else {
            Picasso.get().load(url).placeholder(R.drawable.placeholder_song).into(view);
        }
    }

    private void showQueuePosition() {
        int size = Constant.arrayList_play.size();
        // The position is shown one-based: playPos 2 in a queue of 10 reads "3/10", and an empty
        // queue shows nothing.
        player.bottomPalyLayout.tvMusicSongCount.setText(size == 0 ? "" : (Constant.playPos + 1) + "/" + size);
    }

    private void showModes() {
        // Enabled modes are drawn fully opaque, disabled ones at 40 % opacity.
        player.bottomPalyLayout.ivMusicShuffle.setAlpha(Constant.isShuffled ? 1f : 0.4f);
        player.bottomPalyLayout.ivMusicRepeat.setAlpha(Constant.isRepeat ? 1f : 0.4f);
    }

    private void showProgress() {
        // Nothing happens before PlayerService has a player, or while the user drags a bar.
        if (PlayerService.exoPlayer == null || isSeeking) return;
        long duration = PlayerService.exoPlayer.getDuration();
        // A duration that is not positive gives a range of 0, and the position is capped to the
        // range. For example, duration 180000 with position 181000 gives max and progress 180000.
        int max = duration > 0 ? (int) duration : 0;
        int position = (int) Math.min(PlayerService.exoPlayer.getCurrentPosition(), max);
        for (SeekBar bar : new SeekBar[]{player.bottomPalyLayout.seekbarMusic, player.rlMinHeader.seekbarMin}) {
            bar.setMax(max);
            bar.setProgress(position);
        }
        player.bottomPalyLayout.tvMusicTime.setText(formatTime(position));
        player.bottomPalyLayout.tvMusicTotalTime.setText(formatTime(max));
    }

    private static String formatTime(long ms) {
        // Whole seconds are split into minutes and seconds: 125400 ms gives 125 s and "02:05".
        // Minutes never wrap into hours, so 100 minutes shows "100:00".
        long sec = ms / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", sec / 60, sec % 60);
    }
}
