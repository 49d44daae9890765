/*
 * Tests MainActivity's player panel against a running PlayerService. The test starts the service
 * through PlayerServiceTest.play, then waits until the panel shows the posted song and the
 * notification has actions. It clicks play/pause, seek, next and previous; send feeds each
 * started-service intent straight into onStartCommand, so the effect on the static exoPlayer is
 * visible at once. It then fires the notification's stop action and checks that the service
 * stopped itself and left the foreground. release tears down the activity and the shared service.
 */
package com.dorvaza.onlinemp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerNotificationManager;

import com.dorvaza.data.Song;
import com.dorvaza.testsupport.Stub;
import com.dorvaza.utils.Constant;
import com.dorvaza.utils.GlobalBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerPanelTest {

    /**
     * Kept in a field so that release can destroy the activity even when an assertion fails
     * partway through.
     */
    private ActivityController<MainActivity> screen;

    /** Clicks a panel control and hands the intent it sends to the running service. */
    private static Intent send(Runnable click) {
        click.run();
        // Robolectric records startService instead of delivering it, so the recorded intent is
        // replayed by hand on the service held in PlayerServiceTest.service.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startId 2 follows the 1 that play used when it created the service.
        PlayerServiceTest.service.get().onStartCommand(intent, 0, 2);
        return intent;
    }

    @After
    public void release() {
        // Destroys the activity first, then the service, and clears the static reference so that a
        // later release does not destroy the same service twice.
        if (screen != null) screen.pause().stop().destroy();
        if (PlayerServiceTest.service != null) PlayerServiceTest.service.destroy();
        PlayerServiceTest.service = null;
    }

    @Test
    public void panelTogglesSkipsSeeksAndStopsPlayer() throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        PlayerService ps = PlayerServiceTest.play(PlayerServiceTest.myMusic(3), 0);
        TextView title = activity.findViewById(R.id.tv_music_title);
        // Waits for the sticky Song, for the panel title to match it, and for notification
        // actions, so that the clicks below act on a player that is already set up.
        PlayerServiceTest.await(() -> GlobalBus.getBus().getStickyEvent(Song.class) != null
                && GlobalBus.getBus().getStickyEvent(Song.class).getTitle().equals(title.getText().toString())
                && shadowOf(ps).getLastForegroundNotification().actions != null);

        // From here on no looper runs until stop, so each command's effect is seen as it is made.
        assertEquals(PlayerService.ACTION_TOGGLE, send(() -> activity.findViewById(R.id.iv_music_play).performClick()).getAction());
        assertEquals(false, PlayerService.exoPlayer.getPlayWhenReady());

        SeekBar bar = activity.findViewById(R.id.seekbar_music);
        Intent seek = send(() -> {
            // Progress 700 reaches the player as position 700, as the assertion below checks.
            bar.setProgress(700);
            // Calling the listener's onStopTrackingTouch directly acts as the user releasing the
            // thumb, which is what sends ACTION_SEEKTO.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        });
        assertEquals(PlayerService.ACTION_SEEKTO, seek.getAction());
        assertEquals(700, PlayerService.exoPlayer.getCurrentPosition());

        send(() -> activity.findViewById(R.id.iv_music_play).performClick());
        assertEquals(true, PlayerService.exoPlayer.getPlayWhenReady());

        // Next wraps modulo the queue size of 3, so from pos 2 it moves to 0; previous then
        // returns to pos, and the player's item index must follow Constant.playPos each time.
        int pos = Constant.playPos;
        assertEquals(PlayerService.ACTION_NEXT, send(() -> activity.findViewById(R.id.iv_music_next).performClick()).getAction());
        assertEquals((pos + 1) % 3, Constant.playPos);
        assertEquals(Constant.playPos, PlayerService.exoPlayer.getCurrentMediaItemIndex());
        assertEquals(PlayerService.ACTION_PREVIOUS, send(() -> activity.findViewById(R.id.iv_music_previous).performClick()).getAction());
        assertEquals(pos, Constant.playPos);
        assertEquals(pos, PlayerService.exoPlayer.getCurrentMediaItemIndex());

        // The notification's stop button.
        for (Notification.Action action : shadowOf(ps).getLastForegroundNotification().actions) {
            // Only the action whose saved intent carries PlayerNotificationManager.ACTION_STOP is
            // sent.
            if (PlayerNotificationManager.ACTION_STOP.equals(shadowOf(action.actionIntent).getSavedIntent().getAction())) {
                action.actionIntent.send();
            }
        }
        // exoPlayer becomes null once the service has handled stop.
        Stub.waitFor(() -> PlayerService.exoPlayer == null);
        assertTrue(shadowOf(ps).isStoppedBySelf());
        assertTrue(shadowOf(ps).isForegroundStopped());
    }
}
