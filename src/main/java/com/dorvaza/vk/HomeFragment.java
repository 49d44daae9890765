/*
 * Shows the signed-in user's saved songs list in a RecyclerView. It shows a cached copy of page 0
 * first when one exists, then loads from the network through a VkSongsRequester whose listener
 * callbacks fill tempItems and merge them into arrayList on the UI thread. Loads start from
 * openSectionWithCache, pull-to-refresh, the retry button, network-restore events or scrolling to
 * the bottom, and they share the isRequestActive flag and currentSongOffset, which the scroll
 * listener advances and onRequestFailed steps back. A main-thread watchdog fails requests started
 * through tryLoadSongs that get no callback in time, and late callbacks are then dropped because
 * the flag is already cleared. Bus add and remove events, pending changes collected while stopped,
 * and successful page-0 loads keep the list and the page-0 cache in step, with bus registration
 * held between onStart and onStop.
 */
package com.dorvaza.vk;

import android.app.Activity;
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
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorvaza.fragment.NecessaryPermissionFragment;
import com.dorvaza.interfaces.Lambda1;
import com.dorvaza.interfaces.VkSongsRequesterListener;
import com.dorvaza.message.EqualizerChangedMessage;
import com.dorvaza.message.NetworkRestoredMessage;
import com.dorvaza.message.VkMyMusicChangedMessage;
import com.dorvaza.message.VkSavedSongsUpdatedMessage;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.utils.ContentUri;
import com.dorvaza.utils.GlobalBus;
import com.dorvaza.utils.Methods;
import com.dorvaza.utils.VerticalScrollDirection;
import com.dorvaza.vk.utils.MyUtils;
import com.yandex.mobile.ads.banner.BannerAdSize;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "Моя музыка" VK.
 *
 * VkMyMusicChangedMessage (sticky) приходит через GlobalBus, и фрагмент
 * обновляет список.
 */
public class HomeFragment extends NecessaryPermissionFragment {

    /**
     * Holds the inflated no-internet layout; it is shown instead of the list only when a request
     * fails while arrayList is empty.
     */
    private FrameLayout errorFrame;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in initializeFields and used for the network checks and the expired-login dialog.
     */
    private Methods methods;
    private BannerAdView mBannerAdView;

    private RecyclerView recyclerView;
    private VkSongsAdapter vkSongsAdapter;
    /**
     * Backing list shared by reference with vkSongsAdapter, so every change here is followed by a
     * notify call on the adapter; every mutation in this class runs on the main thread.
     */
    private final ArrayList<SubjectData> arrayList = new ArrayList<>();
    /**
     * Buffer for the page being received: onNewItem appends to it, onSuccessfulSongsLoading merges
     * and clears it, and the failure callbacks only clear it.
     */
    private final ArrayList<SubjectData> tempItems = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Filled in initializeFields from the private "mysettings" preferences, which hold the
     * "UserID" and "Token" keys read and written here.
     */
    @NonNull
    private SharedPreferences mSettings;
    /**
     * Taken from the activity's application context in initializeFields; the null checks cover
     * calls that may run before that.
     */
    @Nullable
    private Context appContext;

    /**
     * Размер страницы "Моей музыки". Offset начинается с 0; при ошибке
     * в onRequestFailed offset откатывается обратно на SONGS_PAGE_SIZE.
     */
    private static final int SONGS_PAGE_SIZE = 100;

    /**
     * Set to 0 on every full or silent reload. Paging adds SONGS_PAGE_SIZE, and onRequestFailed
     * subtracts it again when the offset is at least SONGS_PAGE_SIZE.
     */
    private int currentSongOffset = 0;
    /**
     * Issues the page requests and deletions; built in initializeFields with the saved token, the
     * user id and the adapter's root directory path.
     */
    private VkSongsRequester requester;
    /**
     * Empty when no user is stored, and every cache read or write in this class is skipped in that
     * case.
     */
    private String userId = "";
    /**
     * Upper bound for scroll paging, set from onNewTotalSongCount or padded by
     * hydrateFromCacheIfPossible; the scroll listener loads a next page only while
     * currentSongOffset + SONGS_PAGE_SIZE is at most this value.
     */
    private int songsCount;

    /**
     * True from the start of a load until a success or failure path clears it; it blocks
     * pull-to-refresh and scroll paging, and late callbacks that find it false are ignored.
     */
    boolean isRequestActive = false;

    /**
     * Минимальный интервал между двумя pull-to-refresh.
     */
    private static final long SWIPE_DEBOUNCE_MS = 3000;
    /**
     * Wall-clock time in milliseconds of the last accepted pull-to-refresh, 0 before the first
     * one.
     */
    private long lastSwipeTimestamp = 0;

    /**
     * Per-process флаг "секция Home уже опрашивала сеть" — при первом
     * открытии Home в процессе делается один silent-refresh даже при
     * свежем кэше.
     */
    private static boolean hasRefreshedSinceProcessStart = false;

    /**
     * Watchdog запроса. Таймер ставится в начале tryLoadSongs() и
     * отменяется при завершении запроса. Если ни один из колбэков не
     * отработал за WATCHDOG_TIMEOUT_MS — помечаем запрос как упавший.
     */
    private static final long WATCHDOG_TIMEOUT_MS = 15000;
    /**
     * Bound to the main looper, so the timeout runnable runs on the same thread as the UI
     * callbacks and can touch views and flags directly.
     */
    private final Handler watchdogHandler = new Handler(Looper.getMainLooper());
    /**
     * The currently armed timeout, or null; it is kept so cancelWatchdog can remove exactly that
     * callback.
     */
    @Nullable private Runnable watchdogRunnable = null;

    /**
     * Registers a callback for when the base class reports permissions granted; it posts
     * VkSavedSongsUpdatedMessage on the bus so its subscribers can refresh.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Меню у фрагмента нет.
        setHasOptionsMenu(false);
        setOnPermissionsGranted(() -> GlobalBus.getBus().post(new VkSavedSongsUpdatedMessage()));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_vk, container, false);
    }

    /**
     * Replaces any earlier timer with a fresh one of WATCHDOG_TIMEOUT_MS. If it fires while
     * isRequestActive is still true, it shows the timeout toast and runs onRequestFailed, which
     * also steps the offset back; if a callback settled the request first, the flag check makes it
     * a no-op.
     */
    private void armWatchdog() {
        cancelWatchdog();
        watchdogRunnable = () -> {
            if (!isRequestActive) return; // успело отработать
            if (appContext != null) {
                Toast.makeText(appContext,
                        R.string.refresh_timeout_notice,
                        Toast.LENGTH_SHORT).show();
            }
            onRequestFailed();
        };
        watchdogHandler.postDelayed(watchdogRunnable, WATCHDOG_TIMEOUT_MS);
    }

    /**
     * Removes the pending timeout, if any, and forgets it; called from onRequestFailed,
     * onRequestSucceed, the silent-refresh failure path and onStop.
     */
    private void cancelWatchdog() {
        if (watchdogRunnable != null) {
            watchdogHandler.removeCallbacks(watchdogRunnable);
            watchdogRunnable = null;
        }
    }

    /**
     * Starts a load of the page at currentSongOffset, so callers set the offset first: 0 from
     * loadSongsFromStart, the next page from the scroll listener. The spinner shows only on an
     * empty list, so paging keeps the existing rows visible.
     */
    private void tryLoadSongs() {
        errorFrame.setVisibility(View.GONE);
        if (arrayList.isEmpty()) { // show progressBar only if first loading.
            progressBar.setVisibility(View.VISIBLE);
        }
        isRequestActive = true;
        // Если сети нет — сразу показываем "нет интернета", без
        // попытки запроса.
        if (methods.isNetworkAvailable()) {
            // Watchdog до requester.loadSongs: если колбэк не придёт,
            // watchdog сам переведёт фрагмент в "failed".
            armWatchdog();
            // The listener callbacks settle the request later, and isRequestActive stays true
            // until then.
            requester.loadSongs(currentSongOffset);
        } else {
            // Маркируем попытку как failed, чтобы показать плашку
            // "нет интернета" вместо вечного спиннера.
            onRequestFailed();
        }
    }


    /**
     * The order matters: openSectionWithCache reads the views, the requester and methods created
     * by the three init calls, and the scroll listener needs both recyclerView and
     * swipeRefreshLayout.
     */
    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        initializeRefreshLayout(rootView);
        initializeFields(rootView);
        initializeErrorFrame(rootView);
        openSectionWithCache();
        loadAd();
        addOnScrollListener(swipeRefreshLayout);
    }

    /**
     * Показывает кэш page 0 "Моей музыки", если он есть.
     *
     * @return null — кэша нет; иначе признак свежести кэша.
     */
    @Nullable
    private Boolean hydrateFromCacheIfPossible() {
        // Returns null when there is no user, no cached page, or an empty one, so the caller falls
        // back to a network load.
        if (appContext == null || userId == null || userId.isEmpty()) return null;
        if (!VkSongsCache.hasMyMusicPage0(appContext, userId)) return null;
        ArrayList<SubjectData> cached = VkSongsCache.loadMyMusicPage0(appContext, userId);
        if (cached == null || cached.isEmpty()) return null;
        // Duplicates in the cache are dropped before the cached rows replace arrayList.
        dedupById(cached);
        arrayList.clear();
        arrayList.addAll(cached);
        for (SubjectData item : cached) {
            // Marks the cached tracks as added in the shared id set, as a network load does.
            Constant.addedSongIds.add(item.id);
        }
        currentSongOffset = 0;
        // Запас, чтобы подгрузка при прокрутке работала до прихода
        // реального количества треков.
        if (songsCount < cached.size() + 100) {
            songsCount = cached.size() + 1000;
        }
        errorFrame.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        vkSongsAdapter.notifyDataSetChanged();
        // True means fresh and false means stale; the caller uses this to decide on a silent
        // refresh.
        return VkSongsCache.isMyMusicPage0Fresh(appContext, userId);
    }

    /**
     * Открывает секцию: если есть кэш page 0 — сразу показывает его и при
     * устаревшем кэше или первом входе в процессе делает фоновый refresh
     * (triggerSilentRefresh). Без кэша — обычная загрузка с сети.
     */
    private void openSectionWithCache() {
        // Outcomes: null loads from the network with the spinner; a fresh cache on a later entry
        // in the same process does nothing more; a stale cache, or any cache on the first entry
        // since process start, triggers a silent refresh when online.
        Boolean cacheState = hydrateFromCacheIfPossible();
        if (cacheState == null) {
            // Кэша нет — обычная загрузка с сети с прогрессом.
            loadSongsFromStart();
            // Counts as this process's first refresh, so later openings with a fresh cache skip
            // the background load.
            hasRefreshedSinceProcessStart = true;
            return;
        }
        // Offline, the cached rows stay on screen, as after a failed load.
        if (!methods.isNetworkAvailable()) {
            Toast.makeText(appContext, R.string.offline_cache_notice, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!cacheState || !hasRefreshedSinceProcessStart) {
            // Кэш устарел либо первый вход в этом процессе — фоновая
            // загрузка page-0.
            triggerSilentRefresh();
            hasRefreshedSinceProcessStart = true;
        }
    }

    /**
     * Фоновый refresh page 0 без прогресса и без errorFrame.
     */
    private void triggerSilentRefresh() {
        // Ignored while a silent refresh is already running or when offline.
        if (isSilentRefreshActive) return;
        if (!methods.isNetworkAvailable()) return;
        isSilentRefreshActive = true;
        // Page 0 is requested directly instead of through tryLoadSongs, so there is no spinner, no
        // errorFrame change and no watchdog; on success the listener's offset-0 branch replaces
        // the list and rewrites the cache.
        currentSongOffset = 0;
        isRequestActive = true;
        requester.loadSongs(0);
    }

    /**
     * True only while a silent refresh runs; onFailure uses it to leave the visible list
     * untouched, and both settle paths clear it.
     */
    private boolean isSilentRefreshActive = false;

    /**
     * Удаляет из списка null-элементы и дубликаты по id.
     */
    private static void dedupById(@Nullable List<SubjectData> list) {
        // Lists shorter than two are returned unchanged. The first occurrence of each id is kept:
        // ids 5, 7, 5, 0, 0 become 5, 7, 0, 0.
        if (list == null || list.size() < 2) return;
        HashSet<Long> seen = new HashSet<>();
        Iterator<SubjectData> it = list.iterator();
        while (it.hasNext()) {
            SubjectData item = it.next();
            if (item == null) {
                it.remove();
                continue;
            }
            // id == 0 не используем как ключ — такие элементы оставляем.
            if (item.id == 0) continue;
            if (!seen.add(item.id)) it.remove();
        }
    }

    /**
     * Requests a new banner with a default request; called on open, on retry and on each accepted
     * pull-to-refresh.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mBannerAdView.loadAd(adRequest);
    }

    /**
     * Выполняет lambda, только если фрагмент ещё прикреплён к Activity.
     */
    private void runIfActivityEnabled(Lambda1<Activity> lambda) {
        // getActivity() returns null once the fragment is detached, so callbacks that arrive after
        // that do nothing.
        if (getActivity() == null) return;
        lambda.invoke(getActivity());
    }

    /**
     * Завершает запрос с ошибкой: показывает список или errorFrame и
     * откатывает offset неудачной страницы.
     */
    private void onRequestFailed() {
        // Сразу убираем pending watchdog.
        cancelWatchdog();
        // When rows are already shown, from paging or a cached list, the error screen stays hidden
        // and only the spinner and refresh indicator are reset.
        if (!arrayList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            errorFrame.setVisibility(View.GONE);
        } else {
            errorFrame.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        progressBar.setVisibility(View.GONE);
        // Pull-to-refresh is re-enabled whatever the scroll position is; the next scroll event
        // sets it again from the list position.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
        isSilentRefreshActive = false;
        // Steps back the page that failed so the next scroll retries it: offset 200 becomes 100,
        // while 0 stays 0.
        if (currentSongOffset >= SONGS_PAGE_SIZE) {
            currentSongOffset -= SONGS_PAGE_SIZE;
        }
        isRequestActive = false;
    }

    /**
     * Counterpart of onRequestFailed: it shows the list, clears both request flags and redraws the
     * whole adapter.
     */
    private void onRequestSucceed() {
        cancelWatchdog();
        errorFrame.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
        }
        isSilentRefreshActive = false;
        isRequestActive = false;
        vkSongsAdapter.notifyDataSetChanged();
    }

    /**
     * Full reload: it clears the visible rows and the page buffer, resets the offset and goes
     * through tryLoadSongs, so the spinner shows and, when online, the watchdog is armed.
     */
    private void loadSongsFromStart() {
        arrayList.clear();
        tempItems.clear();
        if (vkSongsAdapter != null) vkSongsAdapter.notifyDataSetChanged();
        currentSongOffset = 0;
        tryLoadSongs();
    }

    /**
     * Inflates the no-internet layout into errorFrame once per view. Its retry button reloads from
     * the start and requests a new ad, and the other two buttons cast the parent to VkFragment to
     * switch to the saved or media library tabs.
     */
    private void initializeErrorFrame(@NonNull View rootView) {
        errorFrame = rootView.findViewById(R.id.error_frame);
        LayoutInflater inflater = (LayoutInflater)
                requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View errLay = inflater.inflate(R.layout.layout_err_internet, null);
        errorFrame.addView(errLay);
        errLay.findViewById(R.id.btn_empty_try).setOnClickListener(v -> {
            loadSongsFromStart();
            loadAd();
        });
        // Переход к скачанному и к медиатеке без ожидания сети.
        errLay.findViewById(R.id.btn_empty_downloads).setOnClickListener(v ->
                ((VkFragment) requireParentFragment()).moveToSaved());
        errLay.findViewById(R.id.btn_empty_music_lib).setOnClickListener(v ->
                ((VkFragment) requireParentFragment()).moveToTab(VkFragment.Tab.MediaLibrary));
    }

    private void initializeFields(@NonNull View rootView) {
        // The empty-string defaults apply when nothing has been saved yet.
        mSettings = requireActivity().getApplicationContext().getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        appContext = requireActivity().getApplicationContext();

        userId = mSettings.getString("UserID", "");
        arrayList.clear();
        // The settle logic in this listener runs inside activity.runOnUiThread, so arrayList and
        // the flags change on the main thread.
        requester = new VkSongsRequester(appContext,
                mSettings.getString("Token", ""),
                userId,
                VkSongsAdapter.getRootDirPath(appContext),
                new VkSongsRequesterListener() {
                    @Override
                    public void onFailure() {
                        runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                            tempItems.clear();
                            // The watchdog has already failed this request and stepped the offset back.
                            if (!isRequestActive) return;
                            cancelWatchdog();
                            // Ошибка фонового refresh: UI не трогаем,
                            // только сбрасываем флаги.
                            if (isSilentRefreshActive) {
                                isSilentRefreshActive = false;
                                isRequestActive = false;
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeRefreshLayout.setEnabled(true);
                                }
                                return;
                            }
                            // Offline fallback — если список пуст, а кэш
                            // page 0 есть, показываем его вместо error-frame'а.
                            if (arrayList.isEmpty() && appContext != null
                                    && userId != null && !userId.isEmpty()
                                    && VkSongsCache.hasMyMusicPage0(appContext, userId)) {
                                ArrayList<SubjectData> cached =
                                        VkSongsCache.loadMyMusicPage0(appContext, userId);
                                // The cached rows count as a successful load, so onRequestSucceed
                                // clears the flags and the offset is not stepped back.
                                if (cached != null && !cached.isEmpty()) {
                                    dedupById(cached);
                                    arrayList.addAll(cached);
                                    for (SubjectData it : cached) {
                                        Constant.addedSongIds.add(it.id);
                                    }
                                    Toast.makeText(appContext,
                                            R.string.offline_cache_notice,
                                            Toast.LENGTH_SHORT).show();
                                    onRequestSucceed();
                                    return;
                                }
                            }
                            // Reached when no cached fallback applies, including failed requests
                            // for later pages, whose offset is then stepped back.
                            onRequestFailed();
                        }));
                    }

                    @Override
                    public void onFloodControl() {
                        // Flood control VK: тост, что надо подождать, +
                        // обычная обработка ошибки.
                        runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                            // The flag check keeps a late flood-control callback from showing a
                            // toast or stepping the offset back after the watchdog already did so.
                            tempItems.clear();
                            if (!isRequestActive) return;
                            if (appContext != null) {
                                Toast.makeText(appContext,
                                        R.string.vk_flood_control_notice,
                                        Toast.LENGTH_LONG).show();
                            }
                            onRequestFailed();
                        }));
                    }

                    @Override
                    public void onAuthError() {
                        runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                            // Settles the request first, then shows the expired-login dialog from
                            // Methods.
                            onRequestFailed();
                            methods.showAuthExpiredDialog();
                        }));
                    }

                    @Override
                    public void onNewItem(SubjectData subjectData) {
                        // Only buffers the item; nothing is shown until onSuccessfulSongsLoading
                        // merges the buffer.
                        tempItems.add(subjectData);
                    }

                    @Override
                    public void onSuccessfulSongsLoading() {
                        runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                            // The watchdog has already failed this request and stepped the offset
                            // back, so its late page is dropped.
                            if (!isRequestActive) {
                                tempItems.clear();
                                return;
                            }
                            // Page 0 заменяет список целиком.
                            if (currentSongOffset == 0) {
                                arrayList.clear();
                            }
                            for (SubjectData subjectData : tempItems) {
                                // Tracks waiting for removal are skipped, so a fresh page does not
                                // bring back a row the user just removed.
                                if (MyMusicIdsHolder.isPendingRemove(subjectData.id)) continue;
                                Constant.addedSongIds.add(subjectData.id);
                                boolean duplicate = false;
                                // A linear scan against the current list keeps repeated ids out of
                                // arrayList across pages.
                                for (SubjectData existingData : arrayList) {
                                    if (existingData.id == subjectData.id) {
                                        duplicate = true;
                                        break;
                                    }
                                }
                                if (!duplicate) arrayList.add(subjectData);
                            }
                            // Сохраняем свежий page 0 в кэш.
                            if (currentSongOffset == 0 && appContext != null
                                    && userId != null && !userId.isEmpty()) {
                                // Passes a new list, so later adds and removes on arrayList do not
                                // change what was saved; after an offset-0 load the list holds
                                // just that page.
                                VkSongsCache.saveMyMusicPage0(appContext, userId,
                                        new ArrayList<>(arrayList));
                            }
                            tempItems.clear();
                            onRequestSucceed();
                        }));
                    }

                    @Override
                    public void onNewToken(String token) {
                        runIfActivityEnabled(activity -> {
                            // Persists the refreshed token under "Token", where initializeFields
                            // reads it when it next builds a requester; skipped once the fragment
                            // is detached.
                            SharedPreferences.Editor editor = mSettings.edit();
                            editor.putString("Token", token);
                            editor.apply();
                        });
                    }

                    @Override
                    public void onNewTotalSongCount(@NonNull String songCount) {
                        // The total arrives as a string and replaces any padded value set from the
                        // cache.
                        songsCount = Integer.parseInt(songCount);
                    }
                });

        methods = new Methods(requireActivity());

        progressBar = rootView.findViewById(R.id.progressBar4);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter shares arrayList and reports row actions back through this listener.
        vkSongsAdapter = new VkSongsAdapter(requireActivity(), arrayList, VkFragment.Tab.Home, new VkSongsAdapter.VkSongsAdapterListener() {
            @Override
            public void onRemoveButtonClick(int songPosition) {
                new VkSavedSongsUpdatedMessage().send();
            }

            @Override
            public void onSongDownloaded(int songPosition) {
                new VkSavedSongsUpdatedMessage().send();
            }

            @Override
            public boolean checkPermissions() {
                return HomeFragment.this.checkPermissions();
            }

            @Override
            public void onSearch(String search) {
                ((VkFragment)requireParentFragment()).search(search);
            }

            @Override
            public void onDelete(int position, Exception e, int DELETE_REQUEST_URI_R, int DELETE_REQUEST_URI_Q) {
                // On Android R and later a MediaStore delete request is built for the file's
                // content URI, and the system result comes back to onActivityResult with
                // DELETE_REQUEST_URI_R.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && e instanceof RecoverableSecurityException) {
                    try {
                        ContentResolver contentResolver = requireActivity().getContentResolver();
                        String filename = arrayList.get(position).getAudioFileName();
                        ArrayList<Uri> arrayListUri = new ArrayList<>(Collections.singletonList(ContentUri.fromAbsolutePath(contentResolver, filename)));
                        PendingIntent deletePendingIntent = MediaStore.createDeleteRequest(contentResolver, arrayListUri);
                        startIntentSenderForResult(deletePendingIntent.getIntentSender(), DELETE_REQUEST_URI_R, null, 0, 0, 0, null);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        Toast.makeText(requireContext(), R.string.error_file_delete, Toast.LENGTH_SHORT).show();
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                    try {
                        // On Android Q the exception's own user action is launched instead and
                        // answered with DELETE_REQUEST_URI_Q; other exceptions or older versions
                        // get no handling here.
                        startIntentSenderForResult(((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender(), DELETE_REQUEST_URI_Q, null, 0, 0, 0, null);
                    } catch (IntentSender.SendIntentException sendIntentException) {
                        sendIntentException.printStackTrace();
                        Toast.makeText(requireContext(), R.string.error_file_delete, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onRemoveFromMyMusic(SubjectData subjectData) {
                // The row stays on screen until the server answers; on success it is removed from
                // the list and from the page-0 cache.
                requester.deleteAudio(subjectData.id, subjectData.ownerId, success ->
                        runIfActivityEnabled(activity -> activity.runOnUiThread(() -> {
                            if (success) {
                                int position = arrayList.indexOf(subjectData);
                                if (position != -1) {
                                    arrayList.remove(position);
                                    vkSongsAdapter.notifyItemRemoved(position);
                                }
                                // Удаление из "Моей музыки" сразу
                                // обновляет кэш page-0.
                                if (appContext != null && userId != null && !userId.isEmpty()) {
                                    VkSongsCache.removeFromMyMusic(appContext, userId, subjectData.id);
                                }
                                MyUtils.Toast(requireContext(), "Удалено из моей музыки");
                                return;
                            }
                            // Откат — трек остался в моей музыке на VK-стороне,
                            // вернём row с иконкой "удалить".
                            subjectData.isAdded = true;
                            Constant.addedSongIds.add(subjectData.id);
                            // The sticky add message reaches onMyMusicChanged, which keeps an
                            // existing row in place and adds the track to the page-0 cache again.
                            new VkMyMusicChangedMessage(subjectData, true).sendSticky();
                            MyUtils.Toast(requireContext(), "Ошибка при удалении");
                        })));
            }
        });

        recyclerView.setAdapter(vkSongsAdapter);

        mBannerAdView = rootView.findViewById(R.id.banner_ad_view);
        mBannerAdView.setAdUnitId("YOUR_AD_UNIT_ID");
        mBannerAdView.setAdSize(BannerAdSize.inlineSize(requireContext(), 468, 60));
    }

    /**
     * Returns the layout it finds, though onViewCreated does not use the result.
     */
    private SwipeRefreshLayout initializeRefreshLayout(@NonNull View rootView) {
        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Дебаунс pull-to-refresh: не чаще раза в SWIPE_DEBOUNCE_MS
            // и не во время активного запроса.
            if (isRequestActive) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            long now = System.currentTimeMillis();
            // Example: with the last accepted swipe at 10000 ms and a new one at 12500 ms, 2500 <
            // 3000, so the swipe is rejected with a toast and the timestamp stays 10000.
            if (now - lastSwipeTimestamp < SWIPE_DEBOUNCE_MS) {
                swipeRefreshLayout.setRefreshing(false);
                if (appContext != null) {
                    Toast.makeText(appContext, R.string.swipe_too_fast_notice, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            lastSwipeTimestamp = now;
            loadAd();
            loadSongsFromStart();
        });
        return swipeRefreshLayout;
    }

    /**
     * Pull-to-refresh is enabled only when the list cannot scroll further up. Reaching the bottom
     * with no request active loads the next page: with offset 0 and songsCount 250, offsets 100
     * and 200 are requested, but 300 is not because it exceeds 250.
     */
    private void addOnScrollListener(final SwipeRefreshLayout swipeRefreshLayout) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                swipeRefreshLayout.setEnabled(!recyclerView.canScrollVertically(VerticalScrollDirection.Up.direction));
                if (isRequestActive) return;
                if (!recyclerView.canScrollVertically(VerticalScrollDirection.Down.direction)) {
                    int nextOffset = currentSongOffset + SONGS_PAGE_SIZE;
                    if (nextOffset <= songsCount) {
                        // The flag and offset are set before the call, so further scroll events
                        // during the load do nothing.
                        isRequestActive = true;
                        currentSongOffset = nextOffset;
                        tryLoadSongs();
                    }
                }
            }
        });
    }

    /**
     * Registering here replays any sticky VkMyMusicChangedMessage to onMyMusicChanged; the adapter
     * is registered as well so it receives its own bus events while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        GlobalBus.getBus().register(this);
        GlobalBus.getBus().register(vkSongsAdapter);
        applyPendingMyMusicChanges();
        vkSongsAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the adds/removes collected in Constant.pendingMyMusicAdds and
     * Constant.pendingMyMusicRemoves while the fragment was stopped.
     */
    private void applyPendingMyMusicChanges() {
        // Returns early when the adapter does not exist yet.
        if (vkSongsAdapter == null) return;

        ArrayList<SubjectData> addsCopy;
        ArrayList<Long> removesCopy;

        // Both pending collections are copied and cleared under the lock of pendingMyMusicAdds,
        // and the list is edited after the lock is released.
        synchronized (Constant.pendingMyMusicAdds) {
            if (Constant.pendingMyMusicAdds.isEmpty() && Constant.pendingMyMusicRemoves.isEmpty()) {
                return;
            }
            addsCopy = new ArrayList<>(Constant.pendingMyMusicAdds.values());
            removesCopy = new ArrayList<>(Constant.pendingMyMusicRemoves);
            Constant.pendingMyMusicAdds.clear();
            Constant.pendingMyMusicRemoves.clear();
        }

        // Apply removals first.
        for (Long id : removesCopy) {
            if (id == null) continue;
            for (int i = 0; i < arrayList.size(); i++) {
                // The Long id is unboxed to compare with the row's id, and only the first matching
                // row is removed.
                if (arrayList.get(i).id == id) {
                    arrayList.remove(i);
                    vkSongsAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        }
        int insertedCount = 0;
        for (SubjectData s : addsCopy) {
            if (s == null) continue;
            boolean exists = false;
            for (SubjectData item : arrayList) {
                if (item.id == s.id) { exists = true; break; }
            }
            if (!exists) {
                // Each new track goes to index 0, so adds A then B leave the list starting with B,
                // A.
                arrayList.add(0, s);
                vkSongsAdapter.notifyItemInserted(0);
                insertedCount++;
            }
        }
        // Scrolls to the top only when something was actually inserted.
        if (insertedCount > 0 && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onStop() {
        // Drops the pending timeout so it cannot fire while stopped; unregistering here pairs with
        // the registrations in onStart.
        cancelWatchdog();
        GlobalBus.getBus().unregister(this);
        GlobalBus.getBus().unregister(vkSongsAdapter);
        super.onStop();
    }


    /**
     * Sticky and main-thread, so an event posted while the fragment was stopped is delivered on
     * the next register in onStart. Adds go to the top unless the id is already listed, removes
     * drop the first row with that id, and the page-0 cache is updated in both cases.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMyMusicChanged(VkMyMusicChangedMessage message) {
        if (message.isAdded) {
            // Prepend-add so new track lands at top of VK "My Music" semantics.
            boolean exists = false;
            for (SubjectData item : arrayList) {
                if (item.id == message.subjectData.id) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                arrayList.add(0, message.subjectData);
                vkSongsAdapter.notifyItemInserted(0);
                recyclerView.scrollToPosition(0);
            }
            // Сохраняем добавленный трек в кэш page-0.
            if (appContext != null && userId != null && !userId.isEmpty()) {
                VkSongsCache.addToMyMusic(appContext, userId, message.subjectData);
            }
        } else {
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).id == message.subjectData.id) {
                    arrayList.remove(i);
                    vkSongsAdapter.notifyItemRemoved(i);
                    break;
                }
            }
            if (appContext != null && userId != null && !userId.isEmpty()) {
                VkSongsCache.removeFromMyMusic(appContext, userId, message.subjectData.id);
            }
        }
        // Remove sticky so same add isn't re-applied every onStart.
        GlobalBus.getBus().removeStickyEvent(message);
    }

    /**
     * Forwards delete-request results to the adapter, which supplied the request codes passed to
     * onDelete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        vkSongsAdapter.onActivityResult(requestCode, resultCode);
    }

    // ── Global bus subscriptions: equalizer + network restore ──

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEqualizerChange(EqualizerChangedMessage message) {
        // Redraws every row on an equalizer change; any exception is logged and ignored.
        try {
            vkSongsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkRestored(NetworkRestoredMessage message) {
        // Auto-retry the initial fetch only if the error screen was showing.
        if (errorFrame.getVisibility() == View.VISIBLE) {
            // A visible error frame means arrayList was empty when the last request failed, so the
            // retry is a full reload with the spinner.
            loadSongsFromStart();
        }
    }

}
