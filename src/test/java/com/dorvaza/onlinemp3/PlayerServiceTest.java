/*
 * Exercises PlayerService under Robolectric and provides helpers that PlayerPanelTest reuses.
 * myMusic loads songs from Stub.server through VkSongsRequester. play fills the Constant queue and
 * starts the service with ACTION_PLAY, and await advances the main looper while polling. A Posted
 * subscriber on GlobalBus records each Song the service announces. The tests cover posting and the
 * notification, dropping a failing last track and wrapping to the first, asking for audio focus
 * again after a permanent loss, and appending a media-library song to a running queue.
 */
package com.dorvaza.onlinemp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.data.Song;
import com.dorvaza.interfaces.VkSongsRequesterListener;
import com.dorvaza.testsupport.Stub;
import com.dorvaza.utils.Constant;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.vk.SubjectData;
import com.dorvaza.vk.VkSongsRequester;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    /**
     * Static so that PlayerPanelTest can reach and destroy the same controller; each release sets
     * it back to null.
     */
    static ServiceController<PlayerService> service;

    /** The first n songs of user 1001's My Music, as the app's requester loads them. */
    static List<Song> myMusic(int n) {
        Application app = RuntimeEnvironment.getApplication();
        // A CopyOnWriteArrayList and an AtomicBoolean let the requester's callbacks add songs and
        // signal completion while this thread polls.
        List<Song> songs = new CopyOnWriteArrayList<>();
        AtomicBoolean done = new AtomicBoolean();
        new VkSongsRequester(Stub.server().issueToken("1001"), "1001", app.getFilesDir().getPath(), new VkSongsRequesterListener() {
            @Override public void onFailure() { done.set(true); }
            @Override public void onNewItem(SubjectData item) { songs.add(item.toSong(app)); }
            @Override public void onSuccessfulSongsLoading() { done.set(true); }
            @Override public void onNewToken(String token) { }
            @Override public void onNewTotalSongCount(String count) { }
        }).loadSongs(0);
        // Both failure and success end the wait; after a failure, songs may hold fewer than n
        // items and subList then throws IndexOutOfBoundsException.
        Stub.waitFor(done::get);
        // Copied into a plain ArrayList, so a test can change the list or a song's URL without
        // touching the list the callbacks filled.
        return new ArrayList<>(songs.subList(0, n));
    }

    /** Plays the queue from pos as the screens do: fill Constant, then ACTION_PLAY. */
    static PlayerService play(List<Song> queue, int pos) {
        // clear plus addAll refills the existing Constant.arrayList_play object instead of
        // replacing it.
        Constant.arrayList_play.clear();
        Constant.arrayList_play.addAll(queue);
        Constant.playPos = pos;
        Constant.isOnline = true;
        Constant.isNewAdded = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerService.class).setAction(PlayerService.ACTION_PLAY);
        // startCommand(0, 1) means flags 0 and startId 1; later commands in these tests use
        // startId 2.
        service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    /**
     * Waits with the clock running, which the player needs to get anywhere. Under Robolectric a
     * running clock plays a tone through at once, so tests look at what was posted, not at how far
     * the player has got since.
     */
    static void await(BooleanSupplier c) {
        Stub.waitFor(() -> {
            // Each poll advances the main looper by 1 ms so that posted player work runs between
            // checks.
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            return c.getAsBoolean();
        });
    }

    /** The songs the service posts on GlobalBus, in order. */
    public static class Posted {
        final List<Song> songs = new CopyOnWriteArrayList<>();

        /**
         * With greenrobot EventBus's default thread mode, on runs on the thread that posts the
         * Song.
         */
        @Subscribe
        public void on(Song song) {
            songs.add(song);
        }
    }

    private final Posted posted = new Posted();

    @Before
    public void listen() {
        // Registered before and unregistered after each test, so one test's posted songs never
        // land in another test's list.
        GlobalBus.getBus().register(posted);
    }

    @After
    public void release() {
        GlobalBus.getBus().unregister(posted);
        if (service != null) service.destroy();
        service = null;
    }

    @Test
    public void playsQueueAndPostsNotificationAndSong() {
        List<Song> queue = myMusic(3);
        PlayerService ps = play(queue, 1);
        await(() -> !posted.songs.isEmpty()); // posted as the player gets to READY
        assertEquals(queue.get(1), posted.songs.get(0));
        // The sticky Song is only checked to belong to the queue, since the player may have moved
        // on by the time it is read.
        assertTrue(queue.contains(GlobalBus.getBus().getStickyEvent(Song.class)));
        // Waits for a foreground notification that carries actions; the title is read from that
        // notification.
        await(() -> shadowOf(ps).getLastForegroundNotification() != null
                && shadowOf(ps).getLastForegroundNotification().actions != null);
        String title = shadowOf(ps).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE);
        assertTrue(queue.stream().anyMatch(s -> s.getTitle().equals(title)));
    }

    @Test
    public void failingLastTrackIsDroppedAndQueueWrapsToFirst() {
        List<Song> queue = myMusic(3);
        queue.get(2).setUrl(Stub.server().baseUrl() + "/method/audio.get"); // answers, but with no audio
        play(queue, 2);
        await(() -> !posted.songs.isEmpty());
        // Starting at index 2, the bad track fails and is removed, and playback wraps to index 0:
        // the queue of 3 becomes 2 items and the first posted song is queue[0].
        assertEquals(queue.get(0), posted.songs.get(0));
        assertEquals(queue.subList(0, 2), Constant.arrayList_play);
        assertEquals(2, PlayerService.exoPlayer.getMediaItemCount());
        assertTrue(PlayerService.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void playAfterPermanentFocusLossAsksForFocusAgain() {
        play(myMusic(1), 0);
        await(() -> !posted.songs.isEmpty());
        ShadowAudioManager audio = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AudioManager.class));
        ShadowAudioManager.AudioFocusRequest held = audio.getLastAudioFocusRequest();
        held.listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS); // another app takes focus for good
        assertFalse(PlayerService.exoPlayer.getPlayWhenReady());
        // Sends ACTION_TOGGLE to the same service controller with startId 2.
        service.withIntent(new Intent(RuntimeEnvironment.getApplication(), PlayerService.class).setAction(PlayerService.ACTION_TOGGLE)).startCommand(0, 2);
        assertTrue(PlayerService.exoPlayer.getPlayWhenReady());
        // A different focus request object shows that the toggle asked for focus again instead of
        // reusing the lost one.
        assertNotSame(held, audio.getLastAudioFocusRequest());
    }

    @Test
    public void addToQueueFromMediaLibraryAppendsToRunningPlayer() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Гудок_vk.mp3");
        file.getParentFile().mkdirs();
        // One byte is enough, because the test checks only that the file's path enters the queue
        // and the player.
        Files.write(file.toPath(), new byte[]{1});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits first for the library list view to exist after setup, then for its first row to be
        // bound.
        Stub.waitFor(() -> screen.get().findViewById(R.id.rv_offline_songs) != null);
        RecyclerView rv = screen.get().findViewById(R.id.rv_offline_songs);
        Stub.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        // Two songs are queued, so the library song is expected at index 2 after it is appended.
        play(myMusic(2), 0);
        await(() -> !posted.songs.isEmpty());
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_songlist_option).performClick();
        Stub.clickPopupItem(R.id.popup_add_queue);
        assertEquals(3, Constant.arrayList_play.size());
        assertEquals(file.getPath(), Constant.arrayList_play.get(2).getUrl());
        assertEquals(3, PlayerService.exoPlayer.getMediaItemCount());
        // The media item's URI is the plain file path parsed as is, with no file scheme added.
        assertEquals(Uri.parse(file.getPath()), PlayerService.exoPlayer.getMediaItemAt(2).localConfiguration.uri);
        // Destroyed here because no field holds this activity for release.
        screen.pause().stop().destroy();
    }
}
