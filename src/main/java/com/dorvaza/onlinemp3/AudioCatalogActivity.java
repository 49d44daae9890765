package com.dorvaza.onlinemp3;

import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvaza.data.Song;
import com.dorvaza.interfaces.VkCatalogRequesterListener;
import com.dorvaza.interfaces.VkSongsRequesterListener;
import com.dorvaza.message.PlaylistChangedMessage;
import com.dorvaza.message.VkMyMusicChangedMessage;
import com.dorvaza.message.VkSavedSongsUpdatedMessage;
import com.dorvaza.utils.ActivityManager;
import com.dorvaza.utils.ActivityType;
import com.dorvaza.utils.ContentUri;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.utils.Methods;
import com.dorvaza.vk.Constant;
import com.dorvaza.vk.MyMusicIdsHolder;
import com.dorvaza.vk.SnippetData;
import com.dorvaza.vk.SubjectData;
import com.dorvaza.vk.VkFragment;
import com.dorvaza.vk.VkSnippetsRequester;
import com.dorvaza.vk.VkSongsAdapter;
import com.dorvaza.vk.VkSongsCache;
import com.dorvaza.vk.VkSongsRequester;
import com.dorvaza.vk.utils.MyUtils;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Экран сниппета каталога: сразу показывает треки сниппета (или сохранённые в кэше),
 * затем загружает полный список — по плейлисту сниппета или по его {@code navUrl} —
 * и кэширует его. После загрузки текущее воспроизведение сниппета переводится на
 * полный список (см. {@link #upgradeSnippetPlaybackToFull()}).
 */
public class AudioCatalogActivity extends MusicActivity {

    private static final long SWIPE_DEBOUNCE_MS = 3_000L;

    private RecyclerView recyclerView;
    private VkSongsAdapter adapter;
    private final ArrayList<SubjectData> items = new ArrayList<>();

    private ProgressBar progressBar;
    private FrameLayout emptyFrame;
    private SwipeRefreshLayout swipeRefreshLayout;

    private VkSnippetsRequester requester;
    private VkSongsRequester songsRequester;

    private Methods utilMethods;
    private SharedPreferences sharedPreferences;
    private String userId = "";
    private boolean isRequestActive = false;
    private long lastSwipeTimestamp = 0L;

    private SnippetData snippet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_audio_catalog, contentFrameLayout);

        snippet = (SnippetData) getIntent().getSerializableExtra("snippet");
        sharedPreferences = getApplicationContext().getSharedPreferences(
                "mysettings", MODE_PRIVATE);
        userId = sharedPreferences.getString("UserID", "");
        utilMethods = new Methods(this);

        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setVisibility(View.GONE);

        Toolbar catalogToolbar = findViewById(R.id.toolbar_catalog);
        if (snippet != null) {
            catalogToolbar.setTitle(snippet.title != null && !snippet.title.isEmpty()
                    ? snippet.title : getString(R.string.item_snippets));
            if (snippet.text != null && !snippet.text.isEmpty()) {
                catalogToolbar.setSubtitle(snippet.text);
            }
        } else {
            catalogToolbar.setTitle(getString(R.string.item_snippets));
        }
        setSupportActionBar(catalogToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }

        progressBar = findViewById(R.id.pb_catalog);
        emptyFrame = findViewById(R.id.fl_catalog_empty);
        swipeRefreshLayout = findViewById(R.id.refresh_catalog);
        recyclerView = findViewById(R.id.rv_catalog);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new VkSongsAdapter(this, items, VkFragment.Tab.Recommended,
                buildAdapterListener());
        recyclerView.setAdapter(adapter);

        initEmptyFrame();
        loadAd();

        requester = new VkSnippetsRequester(sharedPreferences.getString("Token", ""));
        songsRequester = new VkSongsRequester(
                getApplicationContext(), sharedPreferences.getString("Token", ""),
                userId, VkSongsAdapter.getRootDirPath(getApplicationContext()),
                new VkSongsRequesterListener() {
                    @Override public void onFailure() {}
                    @Override public void onNewItem(SubjectData subjectData) {}
                    @Override public void onSuccessfulSongsLoading() {}
                    @Override public void onNewToken(String token) {
                        SharedPreferences.Editor e = sharedPreferences.edit();
                        e.putString("Token", token); e.apply();
                    }
                    @Override public void onNewTotalSongCount(String total) {}
                });

        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (isRequestActive) { swipeRefreshLayout.setRefreshing(false); return; }
            long now = System.currentTimeMillis();
            if (now - lastSwipeTimestamp < SWIPE_DEBOUNCE_MS) { swipeRefreshLayout.setRefreshing(false); return; }
            lastSwipeTimestamp = now;
            SnippetData.PlaylistCredentials creds =
                    snippet == null ? null : snippet.getPlaylistCredentials();
            if (creds != null && userId != null && !userId.isEmpty()) {
                VkSongsCache.invalidateCatalog(getApplicationContext(), userId,
                        creds.ownerId, creds.playlistId);
            }
            tryLoad();
        });

        // Сразу показываем треки из кэша или из самого сниппета, затем загружаем полный список.
        boolean hydratedFromCache = hydrateCatalogCache();
        if (!hydratedFromCache && snippet != null && snippet.audios != null
                && !snippet.audios.isEmpty()) {
            for (SubjectData s : snippet.audios) {
                if (s != null && s.Link != null && !s.Link.isEmpty()) items.add(s);
            }
            if (!items.isEmpty()) { adapter.notifyDataSetChanged(); showList(); }
        }

        tryLoad();
    }

    private void loadAd() {
        BannerAdView mBannerAdView = this.findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        mBannerAdView.setAdSize(BannerAdSize.inlineSize(this, 468, 60));
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.loadAd(adRequest);
    }

    private void initEmptyFrame() {
        View errorView = ((LayoutInflater)
                getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_err_internet, null);
        emptyFrame.removeAllViews();
        emptyFrame.addView(errorView);
        errorView.findViewById(R.id.btn_empty_try)
                .setOnClickListener(view -> tryLoad());
        View downloadsBtn = errorView.findViewById(R.id.btn_empty_downloads);
        if (downloadsBtn != null) downloadsBtn.setOnClickListener(v -> finish());
        View musicLibBtn = errorView.findViewById(R.id.btn_empty_music_lib);
        if (musicLibBtn != null) musicLibBtn.setOnClickListener(v -> finish());
    }

    private boolean hydrateCatalogCache() {
        if (snippet == null || userId == null || userId.isEmpty()) return false;
        SnippetData.PlaylistCredentials creds = snippet.getPlaylistCredentials();
        if (creds == null) return false;
        if (!VkSongsCache.hasCatalog(getApplicationContext(), userId, creds.ownerId, creds.playlistId)) {
            return false;
        }
        ArrayList<SubjectData> cached = VkSongsCache.loadCatalog(getApplicationContext(), userId,
                creds.ownerId, creds.playlistId);
        if (cached == null || cached.isEmpty()) return false;
        items.clear();
        for (SubjectData s : cached) {
            if (s != null && s.Link != null && !s.Link.isEmpty()) items.add(s);
        }
        adapter.notifyDataSetChanged();
        showList();
        upgradeSnippetPlaybackToFull();
        return true;
    }

    private void tryLoad() {
        if (snippet == null) {
            if (items.isEmpty()) showEmpty();
            return;
        }
        if (isRequestActive) return;

        SnippetData.PlaylistCredentials creds = snippet.getPlaylistCredentials();
        if (creds != null && userId != null && !userId.isEmpty()
                && VkSongsCache.isCatalogFresh(getApplicationContext(), userId, creds.ownerId, creds.playlistId)
                && !items.isEmpty()) {
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            upgradeSnippetPlaybackToFull();
            return;
        }

        isRequestActive = true;
        if (items.isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyFrame.setVisibility(View.GONE);
        }

        if (!utilMethods.isNetworkAvailable()) {
            isRequestActive = false;
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            if (items.isEmpty()) showEmpty();
            return;
        }

        if (creds != null) {
            String accessKey = "";
            if (snippet.audios != null && !snippet.audios.isEmpty()) {
                SubjectData first = snippet.audios.get(0);
                if (first != null && first.accessKey != null) accessKey = first.accessKey;
            }
            requester.loadPlaylistAudios(creds.ownerId, creds.playlistId, accessKey,
                    buildCatalogListener());
        } else if (snippet.navUrl != null && !snippet.navUrl.isEmpty()) {
            requester.loadCatalogByNavUrl(snippet.navUrl, buildCatalogListener());
        } else {
            isRequestActive = false;
            if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            if (items.isEmpty()) showEmpty();
        }
    }

    private VkCatalogRequesterListener buildCatalogListener() {
        return new VkCatalogRequesterListener() {
            @Override public void onCatalogLoaded(ArrayList<SubjectData> audios) {
                runOnUiThread(() -> {
                    isRequestActive = false;
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    if (audios == null || audios.isEmpty()) {
                        // Пустой ответ: текущий список оставляем как есть.
                        if (items.isEmpty()) showEmpty();
                        return;
                    }
                    items.clear();
                    for (SubjectData s : audios) {
                        if (s != null && s.Link != null && !s.Link.isEmpty()) items.add(s);
                    }
                    SnippetData.PlaylistCredentials creds =
                            snippet == null ? null : snippet.getPlaylistCredentials();
                    if (creds != null && userId != null && !userId.isEmpty() && !items.isEmpty()) {
                        VkSongsCache.saveCatalog(getApplicationContext(), userId,
                                creds.ownerId, creds.playlistId, new ArrayList<>(items));
                    }
                    adapter.notifyDataSetChanged();
                    showList();
                    upgradeSnippetPlaybackToFull();
                });
            }
            @Override public void onFailure() {
                runOnUiThread(() -> {
                    isRequestActive = false;
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    if (items.isEmpty()) showEmpty();
                    else Toast.makeText(getApplicationContext(),
                            R.string.snippets_load_failed, Toast.LENGTH_SHORT).show();
                });
            }
            @Override public void onAuthError() {
                runOnUiThread(() -> {
                    isRequestActive = false;
                    if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
                    if (items.isEmpty()) showEmpty();
                    utilMethods.showAuthExpiredDialog();
                });
            }
            @Override public void onNewToken(String token) {
                runOnUiThread(() -> {
                    SharedPreferences.Editor e = sharedPreferences.edit();
                    e.putString("Token", token); e.apply();
                });
            }
        };
    }

    private void showList() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyFrame.setVisibility(View.GONE);
    }

    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (requester != null) requester.cancelAll();
        super.onDestroy();
    }

    private VkSongsAdapter.VkSongsAdapterListener buildAdapterListener() {
        return new VkSongsAdapter.VkSongsAdapterListener() {
            @Override public void onRemoveButtonClick(int p) {
                new VkSavedSongsUpdatedMessage().send();
            }
            @Override public void onSongDownloaded(int i) {
                new VkSavedSongsUpdatedMessage().send();
            }
            @Override public boolean checkPermissions() { return true; }

            @Override public void onAddToMyMusic(SubjectData subjectData) {
                if (songsRequester == null) return;
                songsRequester.addAudio(subjectData.id, subjectData.ownerId,
                        success -> runOnUiThread(() -> {
                            if (success) {
                                if (userId != null && !userId.isEmpty()) {
                                    VkSongsCache.addToMyMusic(getApplicationContext(), userId, subjectData);
                                }
                                synchronized (Constant.pendingMyMusicAdds) {
                                    Constant.pendingMyMusicAdds.put(subjectData.id, subjectData);
                                    Constant.pendingMyMusicRemoves.remove(subjectData.id);
                                }
                                GlobalBus.getBus().postSticky(
                                        new VkMyMusicChangedMessage(subjectData, true));
                                MyUtils.Toast(getApplicationContext(),
                                        "Добавлено в мою музыку");
                            } else {
                                subjectData.isAdded = false;
                                com.dorvaza.vk.Constant.addedSongIds.remove(subjectData.id);
                                new VkMyMusicChangedMessage(subjectData, false).sendSticky();
                                MyUtils.Toast(getApplicationContext(),
                                        "Ошибка при добавлении");
                            }
                        }));
            }

            @Override public void onRemoveFromMyMusic(SubjectData subjectData) {
                if (songsRequester == null) return;
                songsRequester.deleteAudio(subjectData.id, subjectData.ownerId,
                        success -> runOnUiThread(() -> {
                            if (success) {
                                if (userId != null && !userId.isEmpty()) {
                                    VkSongsCache.removeFromMyMusic(getApplicationContext(),
                                            userId, subjectData.id);
                                }
                                synchronized (Constant.pendingMyMusicAdds) {
                                    Constant.pendingMyMusicRemoves.add(subjectData.id);
                                    Constant.pendingMyMusicAdds.remove(subjectData.id);
                                }
                                GlobalBus.getBus().postSticky(
                                        new VkMyMusicChangedMessage(subjectData, false));
                                MyUtils.Toast(getApplicationContext(),
                                        "Удалено из моей музыки");
                            } else {
                                subjectData.isAdded = true;
                                com.dorvaza.vk.Constant.addedSongIds.add(subjectData.id);
                                new VkMyMusicChangedMessage(subjectData, true).sendSticky();
                                MyUtils.Toast(getApplicationContext(),
                                        "Ошибка при удалении");
                            }
                        }));
            }

            @Override public void onSearch(String s) {
                Intent intent = new Intent(AudioCatalogActivity.this, MainActivity.class);
                intent.putExtra("vk_fragment_tab_to_load", VkFragment.Tab.Search.ordinal());
                intent.putExtra("search", s);
                ActivityManager.startActivity(AudioCatalogActivity.this, ActivityType.Main, intent);
            }

            @Override public void onDelete(int i, Exception e, int reqR, int reqQ) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                        && e instanceof RecoverableSecurityException) {
                    try {
                        ContentResolver contentResolver = getContentResolver();
                        String audioFileName = items.get(i).getAudioFileName();
                        ArrayList<Uri> uris = new ArrayList<>(Collections.singletonList(
                                ContentUri.fromAbsolutePath(contentResolver, audioFileName)));
                        PendingIntent editPendingIntent = MediaStore.createDeleteRequest(
                                contentResolver, uris);
                        startIntentSenderForResult(editPendingIntent.getIntentSender(),
                                reqR, null, 0, 0, 0, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && e instanceof RecoverableSecurityException) {
                    try { startIntentSenderForResult(((RecoverableSecurityException) e)
                            .getUserAction().getActionIntent().getIntentSender(),
                            reqQ, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) GlobalBus.getBus().register(adapter);
        if (userId != null && !userId.isEmpty()) {
            MyMusicIdsHolder.hydrateFromDisk(
                    getApplicationContext(), userId);
        }
        for (SubjectData s : items) {
            if (s == null) continue;
            if (MyMusicIdsHolder.contains(s.id)) {
                com.dorvaza.vk.Constant.addedSongIds.add(s.id);
            } else {
                com.dorvaza.vk.Constant.addedSongIds.remove(s.id);
            }
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Если сейчас играет очередь из сниппета (источник {@code snippet:*}) и текущий трек
     * нашёлся в загруженном списке (по {@code title+artist}), заменяет очередь полным
     * списком и перезапускает воспроизведение с этого трека. Иначе ничего не трогает.
     */
    private void upgradeSnippetPlaybackToFull() {
        if (snippet == null) return;
        if (com.dorvaza.utils.Constant.addedFrom == null
                || !com.dorvaza.utils.Constant.addedFrom.startsWith("snippet:")) {
            return;
        }
        if (com.dorvaza.utils.Constant.arrayList_play == null
                || com.dorvaza.utils.Constant.arrayList_play.isEmpty()) return;
        int playPos = com.dorvaza.utils.Constant.playPos;
        if (playPos < 0 || playPos >= com.dorvaza.utils.Constant.arrayList_play.size()) return;
        Song current = com.dorvaza.utils.Constant.arrayList_play.get(playPos);
        if (current == null) return;
        // Ищем трек в свежезагруженном списке по title+artist; если не нашли —
        // пользователь играл что-то другое, не трогаем.
        String currentKey = trackKey(current.getTitle(), current.getArtist());
        int matchIdx = -1;
        for (int i = 0; i < items.size(); i++) {
            SubjectData s = items.get(i);
            if (s == null) continue;
            if (currentKey.equals(trackKey(s.SubjectName, s.SubjectArtist))) {
                matchIdx = i; break;
            }
        }
        if (matchIdx < 0) return;

        ArrayList<Song> fullQueue = new ArrayList<>();
        for (SubjectData s : items) {
            if (s == null) continue;
            Song song = s.toSong(this);
            if (song == null) continue;
            fullQueue.add(song);
        }
        if (fullQueue.isEmpty()) return;
        SnippetData.PlaylistCredentials creds = snippet.getPlaylistCredentials();
        String newSourceId = "catalog:" + (creds != null
                ? (creds.ownerId + ":" + creds.playlistId) : safeTitle(snippet.title));
        com.dorvaza.utils.Constant.arrayList_play.clear();
        com.dorvaza.utils.Constant.arrayList_play.addAll(fullQueue);
        com.dorvaza.utils.Constant.addedFrom = newSourceId;
        com.dorvaza.utils.Constant.isNewAdded = true;
        com.dorvaza.utils.Constant.isOnline = true;
        com.dorvaza.utils.Constant.playPos = Math.min(matchIdx, fullQueue.size() - 1);
        // Сообщаем об изменении очереди воспроизведения.
        new PlaylistChangedMessage().send();
        // Останавливаем текущий трек и очищаем плеер, чтобы он начал с новой очереди.
        if (PlayerService.exoPlayer != null) {
            try {
                PlayerService.exoPlayer.stop();
                PlayerService.exoPlayer.clearMediaItems();
            } catch (Exception ignored) { }
        }
        Intent playerServiceIntent = new Intent(this, PlayerService.class);
        playerServiceIntent.setAction("action.ACTION_PLAY");
        PlayerService.startPlayerService(this, playerServiceIntent);
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private static String trackKey(String title, String artist) {
        String t = title == null ? "" : title.trim().toLowerCase();
        String a = artist == null ? "" : artist.trim().toLowerCase();
        return t + "\u0000" + a;
    }

    private static String safeTitle(String s) {
        return s == null ? "" : s.replace(":", "_");
    }

    @Override
    public void onStop() {
        if (adapter != null) try { GlobalBus.getBus().unregister(adapter); } catch (Exception ignored) { }
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) { onBackPressed(); return true; }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) adapter.onActivityResult(requestCode, resultCode);
    }

    @Override
    protected ActivityType getActivityType() { return ActivityType.AudioCatalog; }
}
