/*
 * Wraps the VK audio API for one user and reports results to a listener: paging the user's
 * library, searching, fetching recommendations, and adding or deleting tracks. Every request is
 * enqueued asynchronously on one shared OkHttpClient. Parsed tracks are pushed to the listener one
 * by one, followed by a single success or failure callback. On construction it starts a background
 * load of the library's audio ids into MyMusicIdsHolder. createSubjectDataFromJson reads that
 * holder to flag tracks as added, and addAudio and deleteAudio keep it updated. First-page library
 * and search calls share one cancellable call slot, and add and delete share one debounce
 * timestamp.
 */
package com.dorvaza.vk;

import android.content.Context;

import com.dorvaza.interfaces.Lambda1;
import com.dorvaza.interfaces.VkSongsRequesterListener;
import com.dorvaza.vk.auth.LogBuffer;
import com.dorvaza.vk.auth.TokenRefreshCoordinator;
import com.dorvaza.vk.auth.VkAuthErrorGate;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ConstantConditions")
public class VkSongsRequester {

    /**
     * Volatile because OkHttp callback threads replace it after a token refresh while other
     * threads read it to build request URLs. Only requests built after the change carry the new
     * value.
     */
    private volatile String token;
    private final String userId;
    private final String rootDirPath;
    private final VkSongsRequesterListener requesterListener;
    /**
     * Size of the single recommendations fetch. Later calls pick random subsets from this pool
     * instead of fetching again.
     */
    private final int RECOMMENDED_SONGS_TO_LOAD_COUNT = 500;
    /**
     * Pool of cached recommendations. Empty means the next loadRecommendedSongs call fetches from
     * the network. It is replaced by reassignment, but getRandomSongs reorders it in place.
     */
    private ArrayList<SubjectData> recommendedSongs = new ArrayList<>();
    private final OkHttpClient client;
    private final Context appContext;
    /**
     * Holds only offset-0 calls from loadSongs and searchSongs, so a new first page in either one
     * cancels the other's pending first page. Later pages are never tracked or cancelled.
     */
    private volatile Call activeCall = null;
    /**
     * Shared by addAudio and deleteAudio. An add at t=1000 followed by a delete at t=1300 rejects
     * the delete because 300 < 400. At t=1400 it proceeds, because 400 is not < 400.
     */
    private volatile long lastActionTimestamp = 0L;
    private static final long ACTION_DEBOUNCE_MS = 400L;
    /**
     * A null context is accepted. The library-id list is then neither read from nor saved to disk,
     * and add/delete results are not persisted.
     */
    public VkSongsRequester(Context context, String token, String userId, String rootDirPath, VkSongsRequesterListener requesterListener) {
        this.token = token;
        this.userId = userId;
        this.rootDirPath = rootDirPath;
        // Keeps the application context rather than the caller's, so this long-lived object does
        // not pin a shorter-lived context.
        this.appContext = context != null ? context.getApplicationContext() : null;
        this.requesterListener = requesterListener;
        this.client = new OkHttpClient.Builder()
                .addInterceptor(new com.dorvaza.utils.ApiRedirectInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Runs last so that client, token and userId are already assigned when the first page
        // request is built.
        ensureMyMusicIdsLoaded();
    }

    public VkSongsRequester(String token, String userId, String rootDirPath, VkSongsRequesterListener requesterListener) {
        this(null, token, userId, rootDirPath, requesterListener);
    }

    /**
     * With a context, the disk copy is hydrated first, so a saved list still within the TTL avoids
     * any network call. When tryClaimLoad refuses the claim, no load starts here. The claim taken
     * here is released only by loadMyMusicIds' callbacks when its paging chain ends.
     */
    private void ensureMyMusicIdsLoaded() {
        if (appContext != null) {
            MyMusicIdsHolder.hydrateFromDisk(appContext, userId);
            if (MyMusicIdsHolder.isFresh(userId, VkSongsCache.TTL_MY_MUSIC_IDS_MS)) {
                return;
            }
        } else if (MyMusicIdsHolder.isFresh(userId, VkSongsCache.TTL_MY_MUSIC_IDS_MS)) {
            return;
        }
        if (!MyMusicIdsHolder.tryClaimLoad()) {
            return;
        }
        // Starts paging at offset 0 with an empty buffer that every later page appends to.
        loadMyMusicIds(0, new ArrayList<>());
    }

    /**
     * Fetches 1000 ids per request and chains the next page from inside the response callback. The
     * load claim is carried across the whole chain.
     */
    private void loadMyMusicIds(int offset, final ArrayList<Long> buffer) {
        String url = "https://api.vk.com/method/audio.get?access_token=" + token
                + "&count=1000&offset=" + offset + "&v=5.89";

        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure abandons the chain: ids already gathered in buffer are dropped
                // and the holder keeps its previous state.
                MyMusicIdsHolder.releaseLoad();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Defaults to true so that every early return (non-2xx status, missing "response",
                // JSON error) releases the claim in finally. It is cleared only when the claim is
                // handed to the next chained page.
                boolean releaseClaim = true;
                try {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    String res = response.body().string();
                    try {
                        JSONObject jObject = new JSONObject(res);
                        if (!jObject.has("response")) {
                            return;
                        }
                        JSONObject responseObj = jObject.getJSONObject("response");
                        JSONArray items = responseObj.getJSONArray("items");
                        // optInt yields 0 when "count" is absent, which makes the stop test below
                        // true after the first page.
                        int totalCount = responseObj.optInt("count");
                        for (int i = 0; i < items.length(); i++) {
                            buffer.add(items.getJSONObject(i).getLong("id"));
                        }
                        // For a total of 2350, pages run at offsets 0, 1000 and 2000, and 2000+350
                        // >= 2350 ends the chain. For a total of 8000, the page at offset 4000
                        // gives 5000 >= 5000, so at most 5000 ids are kept.
                        if (offset + items.length() >= totalCount || offset + items.length() >= 5000) {
                            // Published to memory and disk only after the final page, so a failure
                            // partway through never leaves a partial list behind.
                            MyMusicIdsHolder.set(userId, buffer);
                            if (appContext != null) {
                                VkSongsCache.saveMyMusicIds(appContext, userId, buffer);
                            }
                            return;
                        }
                        releaseClaim = false;
                        // The offset always advances by the fixed page size, not by the number of
                        // items received.
                        loadMyMusicIds(offset + 1000, buffer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (releaseClaim) {
                        MyMusicIdsHolder.releaseLoad();
                    }
                }
            }
        });
    }

    /**
     * Missing title, url or artist become "", missing numbers become 0, and is_licensed defaults
     * to true. The thumbnail comes from album.thumb.photo_300 and stays "" when there is no album
     * or thumb. isAdded reflects only the ids the holder has at the moment of parsing, so tracks
     * parsed before the library load finishes can show as not added.
     */
    private SubjectData createSubjectDataFromJson(JSONObject object) throws JSONException {
        String title = object.optString("title");
        String url = object.optString("url");
        String artist = object.optString("artist");
        int duration = object.optInt("duration");
        boolean isLicensed = object.optBoolean("is_licensed", true);
        long id = object.optLong("id");
        long ownerId = object.optLong("owner_id");
        String photo = "";
        // The album value is read back as a string and parsed again. A thumb without photo_300
        // throws JSONException, and the caller's catch then fails the whole page.
        if (!object.optString("album").equals("")) {
            String albumJson = object.getString("album");
            JSONObject albumObj = new JSONObject(albumJson);
            if (albumObj.has("thumb")) {
                String thumbJson = albumObj.getString("thumb");
                JSONObject thumbObj = new JSONObject(thumbJson);
                photo = thumbObj.getString("photo_300");
            }

        }

        SubjectData item = new SubjectData(title, artist, url, photo, duration, isLicensed, id, ownerId);
        item.isAdded = MyMusicIdsHolder.contains(id);

        return item;

    }


    /**
     * @param offset start songs from somewhere ...
     */

    public void loadSongs(int offset) {
        // Cancelling here also drops a pending first-page search, because both methods share
        // activeCall.
        if (offset == 0 && activeCall != null) {
            activeCall.cancel();
            activeCall = null;
        }
        String url = "https://api.vk.com/method/audio.get?access_token=" + token
                + "&count=100&offset=" + offset + "&v=5.89";

        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();

        Call call = client.newCall(request);
        if (offset == 0) activeCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call is a superseded request, so it is dropped without telling the
                // listener.
                if (call.isCanceled()) return;
                requesterListener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (call.isCanceled()) return;
                // The body is parsed regardless of HTTP status. A JSON error body is then handled
                // by handleVkErrorIfAny.
                String res = response.body().string();
                try {
                    JSONObject jObject = new JSONObject(res);
                    // When this returns true, the listener has already been notified, so nothing
                    // more is reported.
                    if (handleVkErrorIfAny(jObject)) return;

                    String responseString = jObject.getString("response");
                    JSONObject responseObj = new JSONObject(responseString);
                    String totalSongCount = responseObj.getString("count");
                    // The count is the server's total, so it can exceed the number of items
                    // delivered once entries with empty links are skipped below.
                    requesterListener.onNewTotalSongCount(totalSongCount);
                    String itemsString = responseObj.getString("items");
                    JSONArray array = new JSONArray(itemsString);

                    for (int i = 0; i < array.length(); i++) {

                        JSONObject object = array.optJSONObject(i);

                        SubjectData item = createSubjectDataFromJson(object);

                        if (!item.Link.equals("")) {
                            requesterListener.onNewItem(item);
                        }
                    }
                    requesterListener.onSuccessfulSongsLoading();

                } catch (JSONException e) {
                    // Any unexpected response shape triggers a background token refresh and
                    // reports failure for this page.
                    updateVkRefreshToken();
                    requesterListener.onFailure();
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * shuffle the recommended songs and return up to <count> of them
     * @param songs : ArrayList<SubjectData> recommendedSongs
     * @param count : int songs_to_load_count
     * @return : List<SubjectData> random_songs_from_recommended_songs
     */

    private List<SubjectData> getRandomSongs(ArrayList<SubjectData> songs, int count) {
        // Shuffles songs in place, so the shared pool's order changes on every call. It returns
        // the first min(size, count) entries as a subList view of that list. For example, 500
        // songs with count 50 give 50 random songs, and 30 songs with count 50 give all 30.
        Collections.shuffle(songs);
        int songsCount = Math.min(songs.size(), count);
        return songs.subList(0, songsCount);
    }

    /**
     * Emits each song, then one success callback. An empty list produces only the success
     * callback.
     */
    private void loadRecommendedSongs(List<SubjectData> songs) {
        for (SubjectData song : songs) {
            requesterListener.onNewItem(song);
        }

        requesterListener.onSuccessfulSongsLoading();
    }

    /**
     * Reassigns rather than clears, so a list already handed to getRandomSongs keeps its contents.
     * The next loadRecommendedSongs call refetches.
     */
    public void invalidateRecommendedInMemory() {
        recommendedSongs = new ArrayList<>();
    }

    /**
     * Returns false and records a success with the gate when the body has no "error" key.
     * Otherwise it notifies the listener according to the error and returns true, so callers stop
     * parsing.
     */
    private boolean handleVkErrorIfAny(JSONObject jObject) {
        if (!jObject.has("error")) {
            VkAuthErrorGate.recordSuccess();
            return false;
        }
        JSONObject err = jObject.optJSONObject("error");
        // An "error" value that is not an object gives code 0 and an empty message, which falls
        // through to a plain failure.
        int code = err != null ? err.optInt("error_code", 0) : 0;
        String msg = err != null ? err.optString("error_msg", "") : "";
        // Code 5 goes through the shared refresh coordinator instead of this class's own refresh
        // request.
        if (code == 5) {
            TokenRefreshCoordinator.refreshNow(new TokenRefreshCoordinator.Callback() {
                @Override
                public void onRefreshed(String newAccessToken) {
                    // Assigned before notifying, so a retry started from inside the listener
                    // already builds its URL with the new token.
                    token = newAccessToken;
                    requesterListener.onNewToken(newAccessToken);
                    // The failed request is not retried here. The listener gets the new token and
                    // then a failure, and can decide whether to retry.
                    requesterListener.onFailure();
                }

                @Override
                public void onRefreshFailed() {
                    // The gate decides whether this refresh failure is surfaced as an auth error
                    // or reported as an ordinary failure.
                    if (VkAuthErrorGate.recordErrorAndShouldSurface()) {
                        requesterListener.onAuthError();
                    } else {
                        requesterListener.onFailure();
                    }
                }
            });
        } else if (code == 9 || (msg != null && msg.toLowerCase().contains("flood"))) {
            // Matches code 9, or any message containing "flood" in any letter case.
            requesterListener.onFloodControl();
        } else {
            requesterListener.onFailure();
        }
        return true;
    }

    /**
     * When the pool is filled, it serves a random subset with no network call and no
     * onNewTotalSongCount. Otherwise it fetches 500 recommendations for userId, caches them, and
     * then serves the subset.
     */
    public void loadRecommendedSongs(final int count) {
        if(!recommendedSongs.isEmpty()) {
            loadRecommendedSongs(getRandomSongs(recommendedSongs, count));
        } else {

            String url = "https://api.vk.com/method/audio.getRecommendations?access_token=" + token
                    + "&user_id=" + userId + "&count=" + RECOMMENDED_SONGS_TO_LOAD_COUNT + "&v=5.89";

            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // The pool stays empty after a network failure, so the next call tries the
                    // fetch again.
                    requesterListener.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    // No status check is made: error bodies reach handleVkErrorIfAny just as in
                    // loadSongs.
                    String res = response.body().string();

                    ArrayList<SubjectData> songs = new ArrayList<>();
                    try {

                        JSONObject jObject = new JSONObject(res);
                        if (handleVkErrorIfAny(jObject)) return;

                        String responseString = jObject.getString("response");
                        JSONObject responseObj = new JSONObject(responseString);
                        String totalMusicCount = responseObj.getString("count");
                        // Reports the server's total, not the size of the filtered pool.
                        requesterListener.onNewTotalSongCount(totalMusicCount);
                        String itemsString = responseObj.getString("items");
                        JSONArray array = new JSONArray(itemsString);

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.optJSONObject(i);

                            SubjectData item = createSubjectDataFromJson(object);

                            if (!item.Link.isEmpty()) {
                                songs.add(item);
                            }
                        }
                        // Assigned only after every item parses, so a JSON error leaves the pool
                        // empty and the next call fetches again.
                        recommendedSongs = songs;
                        loadRecommendedSongs(getRandomSongs(recommendedSongs, count));

                    } catch (JSONException e) {
                        updateVkRefreshToken();
                        requesterListener.onFailure();
                        e.printStackTrace();
                    }

                }
            });

        }
    }

    /**
     * @param searchText text to search
     */

    public void searchSongs(String searchText, int offset) {
        // Shares activeCall with loadSongs, so a new first page of search also cancels a pending
        // first page of the library.
        if (offset == 0 && activeCall != null) {
            activeCall.cancel();
            activeCall = null;
        }
        String encodedQuery;
        try {
            // Form-encodes the query, so "a b&c" becomes "a+b%26c". If encoding throws, the raw
            // text is sent instead.
            encodedQuery = URLEncoder.encode(searchText, "UTF-8");
        } catch (Exception e) {
            encodedQuery = searchText;
        }
        String url = "https://api.vk.com/method/audio.search?access_token=" + token
                + "&count=100&q=" + encodedQuery + "&offset=" + offset
                + "&auto_complete=1&v=5.89";

        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();

        Call call = client.newCall(request);
        if (offset == 0) activeCall = call;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                requesterListener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A cancelled call is a superseded request, so it is dropped without telling the
                // listener.
                if (call.isCanceled()) return;

                // A non-2xx search response is reported as a failure.
                if (response.isSuccessful()) {

                    String myResponse = response.body().string();

                    try {
                        JSONObject jObject = new JSONObject(myResponse);
                        // When this returns true, the listener has already been notified, so
                        // nothing more is reported.
                        if (handleVkErrorIfAny(jObject)) return;
                        String responseString = jObject.getString("response");
                        JSONObject responseObj = new JSONObject(responseString);
                        String itemsString = responseObj.getString("items");
                        String totalMusicCount = responseObj.getString("count");
                        requesterListener.onNewTotalSongCount(totalMusicCount);
                        JSONArray array = new JSONArray(itemsString);

                        for (int i = 0; i < array.length(); i++) {

                            JSONObject object = array.optJSONObject(i);

                            SubjectData item = createSubjectDataFromJson(object);

                            String subjectName = item.SubjectName;
                            String link = item.Link;
                            String artist = item.SubjectArtist;

                            // Looks for a local file named "<title> <artist>.mp3" under
                            // rootDirPath. With root "/music", title "Song" and artist "Band",
                            // that is "/music/Song Band.mp3". When it exists, Link points to it,
                            // so a track with an empty url but a local file is still delivered.
                            File file = new File(rootDirPath + "/" + subjectName + " " + artist + ".mp3");

                            if (file.exists()) {
                                item.Link = rootDirPath + "/" + subjectName + " " + artist + ".mp3";
                            }

                            if (!item.Link.equals("")) {
                                requesterListener.onNewItem(item);
                            }

                        }
                        requesterListener.onSuccessfulSongsLoading();

                    } catch (JSONException e) {
                        updateVkRefreshToken();
                        requesterListener.onFailure();
                        e.printStackTrace();
                    }

                } else {
                    requesterListener.onFailure();
                }
            }
        });
    }

    /**
     * The debounce check rejects a call within 400 ms of the last accepted add or delete. In that
     * case the callback is invoked synchronously on the caller's thread. Otherwise the callback
     * runs on an OkHttp callback thread. The pending mark set before the request is cleared on
     * every outcome.
     */
    public void addAudio(final long audioId, final long ownerId, final Lambda1<Boolean> callback) {
        final long now = System.currentTimeMillis();
        if (now - lastActionTimestamp < ACTION_DEBOUNCE_MS) {
            // Rejected calls leave the timestamp unchanged, so the window is measured from the
            // last accepted action.
            callback.invoke(false);
            return;
        }
        lastActionTimestamp = now;
        MyMusicIdsHolder.markPendingAdd(audioId);
        String url = "https://api.vk.com/method/audio.add?access_token=" + token
                + "&audio_id=" + audioId + "&owner_id=" + ownerId + "&v=5.89";

        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyMusicIdsHolder.clearPending(audioId);
                LogBuffer.w("audio.add network fail audio=" + audioId + " owner=" + ownerId
                        + " err=" + e.getMessage());
                callback.invoke(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        callback.invoke(false);
                        return;
                    }

                    String res = response.body().string();

                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        if (jsonObject.has("response")) {
                        // The response value is read as the id of the new library copy. It becomes
                        // 0 if it is not a number, which skips the copy registration and its
                        // persistence.
                        long newAudioId = jsonObject.optLong("response", 0L);
                        // The copy belongs to the current user. A non-numeric userId gives 0 and
                        // skips registerLibraryCopy.
                        long newOwnerId = parseUserIdAsLong();
                        if (newAudioId > 0 && newOwnerId != 0L) {
                            MyMusicIdsHolder.registerLibraryCopy(audioId, ownerId, newAudioId, newOwnerId);
                        }
                        LogBuffer.d("audio.add OK orig=" + audioId + "/" + ownerId
                                + " -> lib=" + newAudioId + "/" + newOwnerId);
                        // persist both the original and the library copy's id as added
                        if (appContext != null) {
                            // Both ids are recorded so that either the original or the library
                            // copy reads as added. Without a context, nothing is recorded here.
                            MyMusicIdsHolder.add(appContext, userId, audioId);
                            if (newAudioId > 0) {
                                MyMusicIdsHolder.add(appContext, userId, newAudioId);
                            }
                        }
                        callback.invoke(true);
                    } else {
                        LogBuffer.w("audio.add no-response audio=" + audioId + " body=" + truncate(res));
                        callback.invoke(false);
                    }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.invoke(false);
                    }
                } finally {
                    // Runs on every response path, including the non-2xx early return and JSON
                    // errors.
                    MyMusicIdsHolder.clearPending(audioId);
                }
            }
        });

    }

    /**
     * Deletes using the library-copy ids that the holder returns for this audio. Success requires
     * the response value to be exactly 1.
     */
    public void deleteAudio(final long audioId, final long ownerId, final Lambda1<Boolean> callback) {
        final long now = System.currentTimeMillis();
        if (now - lastActionTimestamp < ACTION_DEBOUNCE_MS) {
            callback.invoke(false);
            return;
        }
        lastActionTimestamp = now;
        // Delete through the ids of the library copy registered for this audio.
        final long apiAudioId = MyMusicIdsHolder.getLibraryAudioId(audioId, ownerId);
        final long apiOwnerId = MyMusicIdsHolder.getLibraryOwnerId(audioId, ownerId);
        MyMusicIdsHolder.markPendingRemove(audioId);
        // When the copy id differs, both ids are marked pending, so the original and its copy both
        // show the removal in progress.
        if (apiAudioId != audioId) MyMusicIdsHolder.markPendingRemove(apiAudioId);
        String url = "https://api.vk.com/method/audio.delete?access_token=" + token
                + "&audio_id=" + apiAudioId + "&owner_id=" + apiOwnerId + "&v=5.89";

        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MyMusicIdsHolder.clearPending(audioId);
                if (apiAudioId != audioId) MyMusicIdsHolder.clearPending(apiAudioId);
                LogBuffer.w("audio.delete network fail audio=" + apiAudioId + " owner=" + apiOwnerId + " err=" + e.getMessage());
                callback.invoke(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        callback.invoke(false);
                        return;
                    }
                    String res = response.body().string();
                    try {
                        JSONObject jObject = new JSONObject(res);
                        // A body without a numeric "response", such as an error object, yields -1
                        // and takes the failure branch with a truncated body logged.
                        int responseVal = jObject.optInt("response", -1);
                        if (responseVal == 1) {
                            if (appContext != null) {
                                // Removal from memory and disk happens only with a context. Both
                                // the original id and the copy id are removed.
                                MyMusicIdsHolder.remove(appContext, userId, audioId);
                                if (apiAudioId != audioId) MyMusicIdsHolder.remove(appContext, userId, apiAudioId);
                            }
                            LogBuffer.d("audio.delete OK audio=" + apiAudioId + " owner=" + apiOwnerId);
                            callback.invoke(true);
                        } else {
                            LogBuffer.w("audio.delete bad response=" + responseVal + " body=" + truncate(res) + " audio=" + apiAudioId + " owner=" + apiOwnerId);
                            callback.invoke(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.invoke(false);
                    }
                } finally {
                    // Clears both pending marks on every response path, mirroring the marks set
                    // before the request.
                    MyMusicIdsHolder.clearPending(audioId);
                    if (apiAudioId != audioId) MyMusicIdsHolder.clearPending(apiAudioId);
                }
            }
        });

    }

    /**
     * Returns 0 for a null, empty or non-numeric userId. For example, "123" gives 123 and "id123"
     * gives 0.
     */
    private long parseUserIdAsLong() {
        if (userId == null || userId.isEmpty()) return 0L;
        try {
            return Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Caps logged bodies at 256 characters plus an ellipsis. A 300-character body is logged as its
     * first 256 characters followed by "…".
     */
    private static String truncate(String s) {
        if (s == null) return "";
        return s.length() <= 256 ? s : s.substring(0, 256) + "…";
    }

    /**
     * Called after a response fails to parse. Network failures are ignored. The expected body
     * shape is {"response":{"token":...}}, and any other shape is only printed.
     */
    private void updateVkRefreshToken() {
        String url = "https://api.vk.com/method/auth.refreshToken?access_token=" + token + "&v=5.89";
        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Guards against a missing body before reading it as a string.
                if (response.body() == null) return;

                String res = response.body().string();

                try {
                    String responseJsonString = new JSONObject(res).getString("response");
                    String newToken = new JSONObject(responseJsonString).getString("token");

                    requesterListener.onNewToken(newToken);
                    // The listener is notified with the new token before this field changes, so
                    // requests the listener starts during onNewToken still use the old token.
                    token = newToken;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
