package com.dorvaza.onlinemp3;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.ContentDataSource;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.session.MediaSession;
import androidx.media3.ui.PlayerNotificationManager;

import com.bullhead.equalizer.EqualizerFragment;
import com.dorvaza.data.Song;
import com.dorvaza.item.MessageEvent;
import com.dorvaza.message.EqualizerChangedMessage;
import com.dorvaza.message.PlaylistChangedMessage;
import com.dorvaza.utils.AppSettings;
import com.dorvaza.utils.Constant;
import com.dorvaza.utils.DBHelper;
import com.dorvaza.utils.EncryptedFileDataSourceFactory;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.utils.InAppReviewHelper;
import com.dorvaza.utils.IndexesList;
import com.dorvaza.utils.JsonUtils;
import com.dorvaza.utils.MediaButtonIntentReceiver;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.PlaybackInterstitialTrigger;
import com.dorvaza.vk.utils.MyUtils;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PlayerService extends Service implements Player.Listener {

    public static ExoPlayer exoPlayer = null;
    static PlayerService playerService;
    public static DataSource.Factory dataSourceFactory;
    public static final String ACTION_UPDATE_LIST = "action.UPDATE_LIST";
    public static final String ACTION_PLAY = "action.ACTION_PLAY";
    public static final String ACTION_TOGGLE = "action.ACTION_TOGGLE";
    public static final String ACTION_SEEKTO = "action.ACTION_SEEKTO";
    public static final String ACTION_STOP = "action.ACTION_STOP";
    public static final String ACTION_NEXT = "action.ACTION_NEXT";
    public static final String ACTION_PREVIOUS = "action.ACTION_PREVIOUS";
    private MediaSession mMediaSession;
    private PlayerNotificationManager notificationManager;
    private Bitmap bitmap;
    private Methods methods;
    private PowerManager.WakeLock mWakeLock;
    private DBHelper dbHelper;

    private DefaultBandwidthMeter bandwidthMeter;
    private ArrayList<Integer> indexes = new ArrayList<>();

    private AudioManager mAudioManager;
    private ComponentName componentName;
    private AudioFocusRequest focusRequest;
    private volatile boolean wasPlayingBeforeFocus = false;
    private volatile boolean wasDucked = false;
    private NotificationReceiver notificationReceiver;
    private int currentShuffledListIndex = 0;
    private int currentPlayedSongsCount = 0;
    private Boolean isNewSong = false;

    private long lastPlaybackPosition = 0;

    private SecretKeySpec secretKeySpec;
    private Cipher mCipher = null;
    private final byte[] secretKey = "YOUR_AES_KEY_16B".getBytes();
    private final byte[] initialIv = "YOUR_AES_IV_16B_".getBytes();

    private static final long COMPLETION_DEBOUNCE_MS = 500; // Ignore duplicate Ended callbacks within this window
    private long lastCompletionAt = 0L; // Time of the last accepted completion (STATE_ENDED or TRANSITION_AUTO)

    // Track playback errors
    private static final int MAX_RECOVERY_ATTEMPTS = 3;
    private static final long RECOVERY_WINDOW_MS = 30_000L; // Error window for including to the recovery try
    private int recoveryAttempts = 0;
    private long lastRecoveryAt = 0L;


    public PlayerService() {
    }

    public static void startPlayerService(Context ctx, Intent intent) {
        if (ctx == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ctx.startForegroundService(intent);
        } else {
            ctx.startService(intent);
        }
    }

    public static PlayerService getInstance() {
        if (playerService == null) {
            playerService = new PlayerService();
        }
        return playerService;
    }

    public static Boolean getIsPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    public static Boolean getIsBuffering() {
        return exoPlayer != null && exoPlayer.getPlaybackState() == ExoPlayer.STATE_BUFFERING;
    }

    public long getDuration() {
        if (exoPlayer == null) {
            return 0;
        }
        return exoPlayer.getDuration();
    }

    public int getAudioSessionID() {
        if (exoPlayer == null) {
            return 0;
        }
        return exoPlayer.getAudioSessionId();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        playerService = this;
        methods = new Methods(getApplicationContext());
        dbHelper = DBHelper.getInstance(getApplicationContext());

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        requestFocus();

        componentName = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        mAudioManager.registerMediaButtonEventReceiver(componentName);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(onCallIncome, new IntentFilter("android.intent.action.PHONE_STATE"), RECEIVER_NOT_EXPORTED);
                registerReceiver(onHeadPhoneDetect, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(onCallIncome, new IntentFilter("android.intent.action.PHONE_STATE"));
                registerReceiver(onHeadPhoneDetect, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bandwidthMeter = new DefaultBandwidthMeter.Builder(PlayerService.this).build();

        exoPlayer = new ExoPlayer.Builder(getApplicationContext()).build();
        exoPlayer.setWakeMode(C.WAKE_MODE_NETWORK);
        exoPlayer.addListener(this);

        PowerManager mgr = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        mWakeLock.setReferenceCounted(false);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .build();
        exoPlayer.setAudioAttributes(audioAttributes, false);

        // to detect control buttons connected to mediasession like bluetooth buttons, headset, AndroidAuto UI
        mMediaSession = new MediaSession.Builder(this, exoPlayer).build();

        String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.app_name);
        // Minimal foreground notification shown until the player notification is created
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
        }

        Notification tmpNoti = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.app_icon)
                .setContentTitle(getString(R.string.app_name))
                .setSilent(true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ServiceCompat.startForeground(this, 111111, tmpNoti, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(111111, tmpNoti);
        }

        notificationReceiver = new NotificationReceiver();
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(notificationReceiver, addIntentFilter(), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notificationReceiver, addIntentFilter());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null || intent.getAction() == null) {
            return START_STICKY;
        }

        // Control buttons functionality (Notification play, pause, next, previous, ...)
        try {
            switch (intent.getAction()) {
                case ACTION_UPDATE_LIST:
                    updateSongsList();
                    break;
                case ACTION_PLAY:
                    startNewSong();
                    break;
                case ACTION_TOGGLE:
                    togglePlay();
                    break;
                case ACTION_PREVIOUS:
                    if (Constant.isOnline && !methods.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    previous();
                    exoPlayer.seekToDefaultPosition(Constant.playPos);
                    break;
                case ACTION_NEXT:
                    if (Constant.isOnline && !methods.isNetworkAvailable()) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    next();
                    exoPlayer.seekToDefaultPosition(Constant.playPos);
                    break;
                case ACTION_SEEKTO:
                    seekTo(intent.getExtras().getLong("seekto"));
                    break;
                case ACTION_STOP:
                    stop(intent);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    private final PlayerNotificationManager.NotificationListener notificationListener = new PlayerNotificationManager.NotificationListener() {
        @Override
        public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {
        }

        @Override
        public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {
            if (ongoing) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ServiceCompat.startForeground(PlayerService.this, notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(notificationId, notification);
                }

            }
        }
    };

    private void createNotificationPlayer() {
        String NOTIFICATION_CHANNEL_ID = getResources().getString(R.string.app_name);
        int NOTIFICATION_ID = 111111;

        notificationManager = new PlayerNotificationManager.Builder(getApplicationContext(), NOTIFICATION_ID, NOTIFICATION_CHANNEL_ID)
                .setNotificationListener(notificationListener)
                .setMediaDescriptionAdapter(descriptionAdapter)
                .setChannelImportance(NotificationManager.IMPORTANCE_HIGH)
                .setSmallIconResourceId(R.mipmap.app_icon)
                .setChannelDescriptionResourceId(R.string.app_name)
                .setNextActionIconResourceId(R.mipmap.ic_noti_next)
                .setPreviousActionIconResourceId(R.mipmap.ic_noti_previous)
                .setPlayActionIconResourceId(R.mipmap.ic_noti_play)
                .setPauseActionIconResourceId(R.mipmap.ic_noti_pause)
                .setChannelNameResourceId(R.string.app_name)
                .build();

        notificationManager.setPlayer(exoPlayer);
        notificationManager.setPriority(NotificationCompat.PRIORITY_MAX);
        notificationManager.setUsePlayPauseActions(true);
        notificationManager.setUseFastForwardAction(false);
        notificationManager.setUseRewindAction(false);
        notificationManager.setUseNextAction(true);
        notificationManager.setUsePreviousAction(true);
        notificationManager.setUseStopAction(true);
        notificationManager.setUseNextActionInCompactView(true);
        notificationManager.setUsePreviousActionInCompactView(true);
        notificationManager.setMediaSessionToken(mMediaSession.getPlatformToken());

        updateNotificationImage();
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        Player.Listener.super.onMediaItemTransition(mediaItem, reason);
        if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_SEEK) {
            // Update play position from Player
            int idx = exoPlayer.getCurrentMediaItemIndex();
            if (idx >= 0 && idx < Constant.arrayList_play.size()) {
                Constant.playPos = idx;
            }
            setBuffer(true);
            isNewSong = true;
        } else if (reason == Player.MEDIA_ITEM_TRANSITION_REASON_AUTO) {
            onCompletion();
        }
    }

    private Song getCurrentSongSafe() {
        if (Constant.playPos >= 0 && Constant.playPos < Constant.arrayList_play.size()) {
            return Constant.arrayList_play.get(Constant.playPos);
        }
        // Out of the bounds of the list
        return null;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        if (playbackState == Player.STATE_READY) {

            if (isNewSong || exoPlayer.getPlayWhenReady()) {
                exoPlayer.play();
            }

            if (isNewSong) {
                isNewSong = false;
                Constant.isPlayed = true;
                recoveryAttempts = 0;
                setBuffer(false);

                Song currentSong = getCurrentSongSafe();
                if (currentSong != null) {
                    GlobalBus.getBus().postSticky(currentSong);
                }

                if (notificationManager == null) {
                    createNotificationPlayer();
                } else {
                    updateNotificationImage();
                }
                PlaybackInterstitialTrigger.onTrackStarted(getApplicationContext());
            }
        }

        if (playbackState == Player.STATE_ENDED) {
            onCompletion();
        }
    }

    private void reshuffleList() {
        indexes = IndexesList.getShuffledIndexesList(Constant.arrayList_play.size());
        currentPlayedSongsCount = 0;
    }

    private void initializeShuffledIndexesAndValidateCurrentIfNeeded(boolean setCurrentIndexToEnd) {
        if (indexes.size() != Constant.arrayList_play.size() || currentPlayedSongsCount >= indexes.size()) {
            if (Constant.isShuffled)
                reshuffleList();
        }
        if (currentShuffledListIndex >= indexes.size() || currentShuffledListIndex < 0) {
            if (Constant.isShuffled)
                currentShuffledListIndex = setCurrentIndexToEnd ? (indexes.size() - 1) : 0; // One starting instance or one ending instance, depending on whether we're moving forward or backward
        }
    }

    private boolean setNextSong_unshuffled() {
        if (Constant.playPos < Constant.arrayList_play.size() - 1)
            Constant.playPos++;
        else
            Constant.playPos = 0;
        exoPlayer.seekToDefaultPosition(Constant.playPos);
        return true;
    }

    private boolean setNextSong_shuffled() {
        currentShuffledListIndex++;
        // In the case that the list was in the state of being near to its end
        // or the initial state if this function is called for the first time
        initializeShuffledIndexesAndValidateCurrentIfNeeded(false);
        // Resume playing the new song
        Constant.playPos = indexes.get(currentShuffledListIndex);
        currentPlayedSongsCount++;
        exoPlayer.seekToDefaultPosition(Constant.playPos);

        return true;
    }

    private boolean setPreviousSong_unshuffled() {
        if (Constant.playPos > 0)
            Constant.playPos--;
        else
            Constant.playPos = Constant.arrayList_play.size() - 1;
        exoPlayer.seekToDefaultPosition(Constant.playPos);
        return true;
    }

    private boolean setPreviousSong_shuffled() {
        int oldPlayPos = Constant.playPos;

        currentShuffledListIndex--;
        // In the case that the list was in the state of being near to its beginning
        // or stored indexes list was recreated with a different songs list count
        initializeShuffledIndexesAndValidateCurrentIfNeeded(true);
        // Resume playing the song before the old one (again without increasing the current played songs count as we're moving backward)
        Constant.playPos = indexes.get(currentShuffledListIndex);
        exoPlayer.seekToDefaultPosition(Constant.playPos);

        return true;
    }

    /**
     * @return False if something went wrong.
     */
    private boolean setNextSong() {
        return Constant.isShuffled ? setNextSong_shuffled() : setNextSong_unshuffled();
    }

    /**
     * @return False if something went wrong.
     */
    private boolean setPreviousSong() {
        return Constant.isShuffled ? setPreviousSong_shuffled() : setPreviousSong_unshuffled();
    }

    private void onCompletion() {
        // Hard debounce to avoid double push on a playlist's end
        long now = System.currentTimeMillis();
        if (now - lastCompletionAt < COMPLETION_DEBOUNCE_MS) {
            return;
        }
        lastCompletionAt = now;

        if (Constant.arrayList_play == null || Constant.arrayList_play.isEmpty()) {
            Constant.isPlayed = false;
            setBuffer(false);
            return;
        }

        InAppReviewHelper.recordTrackCompleted(getApplicationContext());

        if (Constant.isRepeat) {
            exoPlayer.seekToDefaultPosition(Constant.playPos);
            exoPlayer.play();
        } else {
            next();
        }

        Constant.isPlayed = true;
        setBuffer(false);

        Song currentSong = getCurrentSongSafe();
        if (currentSong != null) {
            GlobalBus.getBus().postSticky(currentSong);
        }

        // After next() the new track's READY state refreshes the notification and posts its view
        if (isNewSong) return;

        if (notificationManager == null) {
            createNotificationPlayer();
        } else {
            updateNotificationImage();
        }
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.Listener.super.onIsPlayingChanged(isPlaying);
        changePlayPause(isPlaying);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
        // Focus may have gone to another app since onCreate, so each start of playback asks again
        if (playWhenReady) requestFocus();
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);

        if (exoPlayer == null) return;
        // onPlayerErrorChanged runs first; when it has already prepared the next item, that item plays on
        if (exoPlayer.getPlayerError() == null) return;
        lastPlaybackPosition = exoPlayer.getCurrentPosition();

        boolean isDecoderError = switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
                 PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
                 PlaybackException.ERROR_CODE_DECODING_FAILED,
                 PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
                 PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
                 PlaybackException.ERROR_CODE_DECODING_RESOURCES_RECLAIMED,
                 PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
                 PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> true;
            default -> false;
        };

        if (isDecoderError) {
            long now = System.currentTimeMillis();
            if (now - lastRecoveryAt > RECOVERY_WINDOW_MS) recoveryAttempts = 0;
            if (recoveryAttempts < MAX_RECOVERY_ATTEMPTS) {
                recoveryAttempts++;
                lastRecoveryAt = now;

                try {
                    exoPlayer.seekTo(lastPlaybackPosition);
                    exoPlayer.prepare();
                    exoPlayer.play();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                MyUtils.Toast(getApplicationContext(), getString(R.string.song_not_available));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        exoPlayer.setPlayWhenReady(false);
        setBuffer(false);
        changePlayPause(false);
    }

    private void updateSongsList() {

        if (!Constant.isOnline && Constant.isDownloaded) {
            if (mCipher == null) {
                final String AES_ALGORITHM = "AES";
                final String AES_TRANSFORMATION = "AES/CTR/NoPadding";
                secretKeySpec = new SecretKeySpec(secretKey, AES_ALGORITHM);
                try {
                    mCipher = Cipher.getInstance(AES_TRANSFORMATION);
                    mCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(initialIv));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dataSourceFactory = new EncryptedFileDataSourceFactory(mCipher, secretKeySpec, new IvParameterSpec(initialIv), bandwidthMeter);
        } else {
            dataSourceFactory = new DefaultDataSource.Factory(getApplicationContext(), new DefaultHttpDataSource.Factory());
        }

        if (Constant.isNewAdded || exoPlayer.getMediaItemCount() == 0 || Constant.playPos >= exoPlayer.getMediaItemCount()) {
            loadMultipleMedia();
        }
        exoPlayer.seekToDefaultPosition(Constant.playPos);
        exoPlayer.prepare();
        exoPlayer.play();
    }

    private void startNewSong() {
        isNewSong = true;
        setBuffer(true);
        // Create media mediaItemsSource
        try {
            updateSongsList();

            exoPlayer.seekToDefaultPosition(Constant.playPos);
            exoPlayer.prepare();
            exoPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMultipleMedia() {
        List<MediaSource> mediaItemsSource = new ArrayList<>();
        for (Song playerItem : Constant.arrayList_play) {
            MediaSource mediaSource;
            Uri uri = Uri.parse(playerItem.getUrl());
            MediaItem mediaItem = new MediaItem.Builder().setUri(uri).build();

            // Depending on the uri we create different mediaItemsSource
            if (isHlsUri(uri)) {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            } else { // Default
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
            }
            mediaItemsSource.add(mediaSource);
        }
        exoPlayer.setMediaSources(mediaItemsSource);
    }

    // Identify to use HLSMediaSource or Default
    private static boolean isHlsUri(Uri uri) {
        if (uri == null) return false;
        String p = uri.getPath();
        if (p == null) return false;
        p = p.toLowerCase();
        return p.endsWith(".m3u8") || p.contains(".m3u8");
    }

    public void addMediaSource(Uri uri) {
        if (exoPlayer == null || uri == null) return;

        String scheme = uri.getScheme();
        boolean isRemote = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);

        DataSource.Factory factory;
        if (isRemote) {
            factory = new DefaultDataSource.Factory(getApplicationContext(), new DefaultHttpDataSource.Factory());
        } else {
            if (mCipher == null || secretKeySpec == null) {
                factory = new DefaultDataSource.Factory(getApplicationContext(), new DefaultHttpDataSource.Factory());
            } else {
                factory = new EncryptedFileDataSourceFactory(mCipher, secretKeySpec, new IvParameterSpec(initialIv), bandwidthMeter);
            }
        }

        MediaItem item = new MediaItem.Builder().setUri(uri).build();
        MediaSource source = isHlsUri(uri)
                ? new HlsMediaSource.Factory(factory).createMediaSource(item)
                : new ProgressiveMediaSource.Factory(factory).createMediaSource(item);

        exoPlayer.addMediaSource(source);
    }

    private void togglePlay() {

        if (exoPlayer.getPlayerError() != null) {
            exoPlayer.seekTo(lastPlaybackPosition);
            exoPlayer.prepare();
            exoPlayer.play();
            changePlayPause(true);
        } else {
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
            changePlayPause(exoPlayer.getPlayWhenReady());
        }
    }

    private void previous() {
        isNewSong = true;
        setBuffer(true);
        boolean isSongValid = setPreviousSong();
        if (!isSongValid) {
            return;
        }
        if (exoPlayer.getMediaItemCount() != 0) {
            exoPlayer.play();
        } else {
            startNewSong();
        }
    }

    private void next() {
        isNewSong = true;
        setBuffer(true);
        boolean isSongValid = setNextSong();
        if (!isSongValid) {
            return;
        }
        if (exoPlayer.getMediaItemCount() != 0) {
            exoPlayer.play();
        } else {
            startNewSong();
        }
    }

    private void previousNoti() {
        isNewSong = true;
        setBuffer(true);
        setPreviousSong();
    }

    private void nextNoti() {
        isNewSong = true;
        setBuffer(true);
        setNextSong();
    }

    private void seekTo(long seek) {
        exoPlayer.seekTo(seek);
    }

    private void changePlayPause(Boolean isPlaying) {
        try {
            changeEqualizer();
            changeImageAnimation(isPlaying);
            GlobalBus.getBus().postSticky(new MessageEvent(isPlaying, "playicon"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateNotificationImage() {
        new AsyncTask<String, String, String>() {
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }

            @Override
            protected String doInBackground(String... strings) {
                try {
                    Song currentSong = getCurrentSongSafe();
                    if (currentSong == null) {
                        return null;
                    }

                    if (Constant.isOnline) {
                        JsonUtils.okhttpPost("https://api.songs.example/api/v1/song_view", methods.getAPIRequest("https://api.songs.example/api/v1/song_view", 0, "", currentSong.getId(), "", "", "", "", "", "", "", "", "", "", "", new AppSettings(getApplicationContext()).getUserID(), "", null));
                    }
                    getBitmapFromURL(currentSong.getImageBig());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setBuffer(Boolean isbuffer) {
        if (!isbuffer) {
            changeEqualizer();
        }
        GlobalBus.getBus().postSticky(new MessageEvent(isbuffer, "buffer"));
    }

    // eventbus
    private void changeEqualizer() {

        new EqualizerChangedMessage().send();
    }

    private void changeImageAnimation(boolean isplaying) {
        try {
            MusicActivity activity = Constant.getMusicActivity();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                activity.changeImageAnimation(isplaying);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    PlayerNotificationManager.MediaDescriptionAdapter descriptionAdapter = new PlayerNotificationManager.MediaDescriptionAdapter() {
        @Override
        public CharSequence getCurrentContentTitle(Player player) {
            Song currentSong = getCurrentSongSafe();
            return currentSong != null ? currentSong.getTitle() : "";
        }

        @Nullable
        @Override
        public PendingIntent createCurrentContentIntent(Player player) {
            Intent notificationIntent = new Intent(PlayerService.this, SplashActivity.class);
            notificationIntent.setAction(Intent.ACTION_MAIN);
            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            notificationIntent.putExtra("isnoti", true);

            return PendingIntent.getActivity(PlayerService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }

        @Nullable
        @Override
        public CharSequence getCurrentContentText(Player player) {
            Song currentSong = getCurrentSongSafe();
            return currentSong != null ? currentSong.getArtist() : "";
        }

        @Nullable
        @Override
        public Bitmap getCurrentLargeIcon(Player player, PlayerNotificationManager.BitmapCallback callback) {
            callbackBitmap = callback;
            return bitmap;
        }
    };
    private PlayerNotificationManager.BitmapCallback callbackBitmap;

    private void getBitmapFromURL(String imgUrl) {
        try {
            Bitmap result = null;

            if (Constant.isOnline && imgUrl != null && !imgUrl.isEmpty()) {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL url = new URL(imgUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.connect();
                    input = connection.getInputStream();
                    result = BitmapFactory.decodeStream(input);
                } finally {
                    if (input != null) {
                        try {
                            input.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } else if (!Constant.isOnline && imgUrl != null && !imgUrl.isEmpty()) {
                try {
                    result = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imgUrl));
                } catch (Exception ignored) {
                }
            }

            if (result == null) {
                result = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_song);
            }
            bitmap = result;

            final Bitmap toDeliver = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callbackBitmap != null) {
                    try {
                        callbackBitmap.onBitmap(toDeliver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_song);
            final Bitmap toDeliver = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (callbackBitmap != null) {
                    try {
                        callbackBitmap.onBitmap(toDeliver);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            e.printStackTrace();
        }
    }

    // Audio focus functions
    private final AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        Log.d("AUDIOFOCUS", "focusChange=" + focusChange);
        try {
            if (exoPlayer == null) return;

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Full loss - always stop playback and never resume automatically
                    wasPlayingBeforeFocus = false;
                    if (exoPlayer.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(false);
                        changePlayPause(false);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Temporary loss (e.g. call) - pause, but remember the state for automatic resume after call ends
                    if (exoPlayer.getPlayWhenReady()) {
                        wasPlayingBeforeFocus = true;
                        exoPlayer.setPlayWhenReady(false);
                        changePlayPause(false);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Duck -> lower the volume without pause (short notifications)
                    exoPlayer.setVolume(0.2f);
                    wasDucked = true;
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:
                    // Return the volume, if we previously lowered it
                    if (wasDucked) {
                        exoPlayer.setVolume(1.0f);
                        wasDucked = false;
                    }
                    // If playback was paused due to a temporary loss, resume playback
                    if (wasPlayingBeforeFocus && !exoPlayer.getPlayWhenReady()) {
                        exoPlayer.setPlayWhenReady(true);
                        changePlayPause(true);
                    }
                    wasPlayingBeforeFocus = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    };

    private void requestFocus() {
        if (mAudioManager == null) return;

        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            android.media.AudioAttributes attrs = new android.media.AudioAttributes.Builder()
                    .setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                    .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attrs)
                    .setWillPauseWhenDucked(false) // if false, don't send AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK when ducked
                    .setOnAudioFocusChangeListener(onAudioFocusChangeListener)
                    .build();
            result = mAudioManager.requestAudioFocus(focusRequest);
        } else {
            //noinspection deprecation
            result = mAudioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        Log.d("AUDIOFOCUS", "requestAudioFocus result=" + result);
    }

    private void abandonFocus() {
        if (mAudioManager == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (focusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(focusRequest);
                focusRequest = null;
            }
        } else {
            //noinspection deprecation
            mAudioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    // Control buttons functionality (Notification play, pause, next, previous, ...)
    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case PlayerNotificationManager.ACTION_PLAY:
                    break;
                case PlayerNotificationManager.ACTION_PAUSE:
                    break;
                case PlayerNotificationManager.ACTION_PREVIOUS:
                    break;
                case PlayerNotificationManager.ACTION_NEXT:
                    break;
                case PlayerNotificationManager.ACTION_STOP:
                    stop(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private IntentFilter addIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PlayerNotificationManager.ACTION_PLAY);
        intentFilter.addAction(PlayerNotificationManager.ACTION_PAUSE);
        intentFilter.addAction(PlayerNotificationManager.ACTION_PREVIOUS);
        intentFilter.addAction(PlayerNotificationManager.ACTION_NEXT);
        intentFilter.addAction(PlayerNotificationManager.ACTION_STOP);
        return intentFilter;
    }

    // Stop playback
    private void stop(Intent intent) {

        try {
            Constant.isPlayed = false;

            exoPlayer.setPlayWhenReady(false);
            changePlayPause(false);
            exoPlayer.stop();

            EqualizerFragment.releaseEqualizer();

            exoPlayer.release();
            exoPlayer = null;

            if (mMediaSession != null) {
                mMediaSession.release();
                mMediaSession = null;
            }

            try {
                abandonFocus();
                mAudioManager.unregisterMediaButtonEventReceiver(componentName);
                unregisterReceiver(onCallIncome);
                unregisterReceiver(onHeadPhoneDetect);
            } catch (Exception e) {
                e.printStackTrace();
            }

            stopService(intent);
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Important error handling function for different player errors
    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException error) {

        Player.Listener.super.onPlayerErrorChanged(error);

        if (error == null) return;

        boolean isDecoderError = switch (error.errorCode) {
            case PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
                 PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
                 PlaybackException.ERROR_CODE_DECODING_FAILED,
                 PlaybackException.ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES,
                 PlaybackException.ERROR_CODE_DECODING_FORMAT_UNSUPPORTED,
                 PlaybackException.ERROR_CODE_DECODING_RESOURCES_RECLAIMED,
                 PlaybackException.ERROR_CODE_AUDIO_TRACK_INIT_FAILED,
                 PlaybackException.ERROR_CODE_AUDIO_TRACK_WRITE_FAILED -> true;
            default -> false;
        };

        if (isDecoderError) {
            return;
        }

        Throwable cause1 = error.getCause();
        if (cause1 == null) return;

        if (cause1 instanceof HttpDataSource.HttpDataSourceException) {
            Throwable cause2 = cause1.getCause();
            if (cause2 == null) return;
            if (cause2 instanceof UnknownHostException) {
                MyUtils.Toast(getApplicationContext(), getString(R.string.err_internet_not_conn));
                return;
            } else if (cause2 instanceof ConnectException) {
                MyUtils.Toast(getApplicationContext(), getString(R.string.network_error));
                return;
            }
        } else if (cause1 instanceof ContentDataSource.ContentDataSourceException) {
            MyUtils.Toast(getApplicationContext(), getString(R.string.file_not_found));
        } else {
            MyUtils.Toast(getApplicationContext(), getString(R.string.song_not_available));
        }

        if (Constant.playPos < 0 || Constant.playPos >= exoPlayer.getMediaItemCount() || Constant.playPos >= Constant.arrayList_play.size())
            return;

        exoPlayer.removeMediaItem(Constant.playPos);
        Constant.arrayList_play.remove(Constant.playPos);
        Constant.isNewAdded = true;

        if (Constant.playPos >= Constant.arrayList_play.size()) {
            Constant.playPos = 0;
        }

        // Notify that the playlist changed
        new PlaylistChangedMessage().send();

        if (Constant.arrayList_play.isEmpty()) {
            MyUtils.Toast(getApplicationContext(), getString(R.string.no_playable_tracks));
            try {
                exoPlayer.stop(); // Stop playing
                exoPlayer.clearMediaItems(); // Remove all media items
            } catch (Exception e) {
                e.printStackTrace();
            }

            Constant.isPlayed = false;
            setBuffer(false);
            changePlayPause(false);

            // Stop foreground service and remove notification
            try {
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stop the service itself
            try {
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        if (Constant.playPos < 0 || Constant.playPos >= Constant.arrayList_play.size()) return;

        // Safely prepare next media item
        try {
            setBuffer(true);
            exoPlayer.seekToDefaultPosition(Constant.playPos);
            exoPlayer.prepare();
            exoPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

        try {
            Constant.isPlayed = false;

            try {
                if (exoPlayer != null) {
                    exoPlayer.stop();
                    exoPlayer.release();
                    exoPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                EqualizerFragment.releaseEqualizer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                abandonFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mAudioManager.unregisterMediaButtonEventReceiver(componentName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                unregisterReceiver(onCallIncome);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                unregisterReceiver(onHeadPhoneDetect);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                unregisterReceiver(notificationReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stopForeground(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mMediaSession != null) {
                try {
                    mMediaSession.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMediaSession = null;
            }
            try {
                if (mWakeLock != null && mWakeLock.isHeld())
                    mWakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                GlobalBus.getBus().removeStickyEvent(Song.class);
                GlobalBus.getBus().removeStickyEvent(MessageEvent.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        try {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
                exoPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopForeground(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            stopSelf();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * Pause song when headphone unplugged
     */
    BroadcastReceiver onHeadPhoneDetect = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (exoPlayer.getPlayWhenReady()) {
                    togglePlay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /*
     * Pause song when telephonic call comes
     */
    BroadcastReceiver onCallIncome = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            try {
                if (exoPlayer.getPlayWhenReady()) {
                    if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        exoPlayer.setPlayWhenReady(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
