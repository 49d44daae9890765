/*
 * Calls the VK audio API over OkHttp to list, delete and create the user's playlists, turning JSON
 * replies into VkPlaylist objects and reporting each outcome to a VkPlaylistsRequesterListener.
 * Every call is asynchronous, so listener methods run on OkHttp's worker threads, not on the
 * caller's thread. Each parsed reply first goes through isAuthError, where error code 5 hands off
 * to TokenRefreshCoordinator. A missing body, an unparseable reply or any other API error instead
 * leads to updateVkRefreshToken. Delete and create share one timestamp that drops an action
 * arriving too soon after the previous one.
 */
package com.dorvaza.vk;

import androidx.annotation.NonNull;

import com.dorvaza.data.VkPlaylist;
import com.dorvaza.interfaces.VkPlaylistsRequesterListener;
import com.dorvaza.vk.auth.TokenRefreshCoordinator;
import com.dorvaza.vk.auth.VkAuthErrorGate;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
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

public class VkPlaylistsRequester {

    /**
     * Read whenever a URL is built, and rewritten from callback threads by both refresh paths;
     * volatile makes a new token visible to the next request.
     */
    private volatile String token;
    private final String userId;
    private final OkHttpClient client;
    private final VkPlaylistsRequesterListener requesterListener;

    // Throttle for playlist delete / create actions.
    private static final long ACTION_DEBOUNCE_MS = 400L;
    /**
     * Shared by removePlaylist and createPlaylist, so a create within 400 ms of a delete is
     * dropped too, with no request and no callback. Starting at 0 lets the first action through.
     * Example: an action at 10000 ms stores 10000. One at 10300 (300 < 400) is ignored and leaves
     * 10000 stored, so one at 10450 (450 ms) goes ahead.
     */
    private volatile long lastActionTimestamp = 0L;

    public VkPlaylistsRequester(String token, String userId, VkPlaylistsRequesterListener requesterListener) {
        this.token = token;
        this.userId = userId;
        this.requesterListener = requesterListener;

        // The interceptor and the 30-second connect, read and write timeouts apply to every
        // request this class sends, refreshes included.
        this.client = new OkHttpClient.Builder()
                .addInterceptor(new com.dorvaza.utils.ApiRedirectInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Builds a VkPlaylist from one playlist object. The photo object is optional, but when present
     * all seven size keys must be there or getString throws JSONException. The list puts photo_34
     * at index 0 and photo_300 at index 4; without a photo it stays empty.
     */
    private VkPlaylist createPlaylist(JSONObject object) throws JSONException {
        List<String> urls = new ArrayList<>();

        if (object.has("photo")) {
            // The photo value is read as text and parsed again, so this works whether the reply
            // holds an object or its string form.
            String photosJsonString = object.getString("photo");
            JSONObject photo = new JSONObject(photosJsonString);

            urls = Arrays.asList(
                    photo.getString("photo_34"),
                    photo.getString("photo_68"),
                    photo.getString("photo_135"),
                    photo.getString("photo_270"),
                    photo.getString("photo_300"),
                    photo.getString("photo_600"),
                    photo.getString("photo_1200")
            );
        }

        return new VkPlaylist(
                object.getString("id"),
                object.getString("title"),
                urls
        );
    }

    /**
     * Returns true only for a VK error with code 5, after starting a refresh whose outcome reaches
     * the listener later. A reply without an error counts as a success for VkAuthErrorGate. An
     * error with another code, or with no readable error object (code taken as 0), returns false.
     * The caller's getString("response") then throws and takes the JSONException path.
     */
    private boolean isAuthError(JSONObject jObject) {
        if (!jObject.has("error")) {
            VkAuthErrorGate.recordSuccess();
            return false;
        }
        JSONObject err = jObject.optJSONObject("error");
        int code = err == null ? 0 : err.optInt("error_code", 0);
        if (code == 5) {
            TokenRefreshCoordinator.refreshNow(new TokenRefreshCoordinator.Callback() {
                // The failed request is not retried, so after storing the new token the listener
                // is still told this request failed.
                @Override public void onRefreshed(String newAccessToken) {
                    token = newAccessToken;
                    requesterListener.onNewToken(newAccessToken);
                    requesterListener.onRequestFailed();
                }
                @Override public void onRefreshFailed() {
                    // VkAuthErrorGate decides whether this failure reaches the user as an auth
                    // error or is reported as an ordinary failure.
                    if (VkAuthErrorGate.recordErrorAndShouldSurface()) {
                        requesterListener.onAuthError();
                    } else {
                        requesterListener.onRequestFailed();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Asks for up to 100 playlists owned by userId with the current token. The listener gets
     * onNewPlaylistLoaded once per item in reply order, then afterSuccessfulLoading. An empty
     * items array yields only the final call.
     */
    public void loadVkPlaylists() {
        String url = "https://api.vk.com/method/audio.getPlaylists?access_token=" +
                token + "&owner_id=" + userId + "&count=100&v=5.89";

        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                try {
                    // Exceptions thrown by the listener are caught here so they do not propagate
                    // into OkHttp's callback thread.
                    requesterListener.onRequestFailed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // With no body there is nothing to parse; the refresh path runs instead and ends
                // by reporting the request failed.
                if (response.body() == null) {
                    updateVkRefreshToken();
                    return;
                }
                String res = response.body().string();

                try {
                    JSONObject jObject = new JSONObject(res);

                    if (isAuthError(jObject)) {
                        return;
                    }

                    String responseJsonString = jObject.getString("response");
                    // The items array sits under response, and each level is read as text and
                    // parsed again.
                    String itemsJsonString = new JSONObject(responseJsonString).getString("items");
                    JSONArray playlistsArray = new JSONArray(itemsJsonString);

                    for (int i = 0; i < playlistsArray.length(); i++) {
                        JSONObject playlist = playlistsArray.optJSONObject(i);
                        // A malformed item throws JSONException and stops the loop. Items already
                        // delivered stay delivered, but afterSuccessfulLoading is not called.
                        VkPlaylist item = createPlaylist(playlist);
                        requesterListener.onNewPlaylistLoaded(item);
                    }

                    requesterListener.afterSuccessfulLoading();
                } catch (JSONException e) {
                    updateVkRefreshToken();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes one playlist. itemPosition is not sent to VK; it is passed back to the listener on
     * success so it can drop that row.
     */
    public void removePlaylist(String playlistId, int itemPosition) {
        long now = System.currentTimeMillis();
        if (now - lastActionTimestamp < ACTION_DEBOUNCE_MS) return;
        lastActionTimestamp = now;

        String url = "https://api.vk.com/method/audio.deletePlaylist?access_token=" +
                token + "&owner_id=" + userId + "&playlist_id=" + playlistId + "&v=5.89";

        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                try {
                    requesterListener.onRequestFailed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() == null) {
                    updateVkRefreshToken();
                    return;
                }
                String res = response.body().string();

                try {
                    JSONObject jObject = new JSONObject(res);

                    if (isAuthError(jObject)) {
                        return;
                    }

                    String responseJsonString = jObject.getString("response");
                    // Only a response of exactly "1" reports removal; any other value ends the
                    // call with no listener callback.
                    if (responseJsonString.equals("1")) {
                        requesterListener.afterSuccessfulPlaylistRemoving(itemPosition);
                    }
                } catch (JSONException e) {
                    updateVkRefreshToken();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a playlist named playlistName. On success the new playlist, parsed by the private
     * overload, goes to onNewPlaylistCreated.
     */
    public void createPlaylist(String playlistName) {
        long now = System.currentTimeMillis();
        if (now - lastActionTimestamp < ACTION_DEBOUNCE_MS) return;
        lastActionTimestamp = now;

        String encodedName;
        try {
            // URLEncoder uses form encoding, which turns spaces into "+", so those become %20 for
            // the query. Example: "Road trip" becomes "Road+trip" and then "Road%20trip". If
            // encoding throws, the raw name is sent.
            encodedName = URLEncoder.encode(playlistName, "UTF-8").replace("+", "%20");
        } catch(Exception e1) {
            encodedName = playlistName;
        }

        String url = "https://api.vk.com/method/audio.createPlaylist?access_token=" +
                token + "&owner_id=" + userId + "&title=" + encodedName + "&v=5.89";

        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                try {
                    requesterListener.onRequestFailed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() == null) {
                    updateVkRefreshToken();
                    return;
                }
                String res = response.body().string();

                try {
                    JSONObject jObject = new JSONObject(res);

                    if (isAuthError(jObject)) {
                        return;
                    }

                    String responseJsonString = jObject.getString("response");
                    // The response value is parsed with the same helper as a listed item, so it
                    // needs the same id, title and optional photo keys.
                    JSONObject playlist = new JSONObject(responseJsonString);
                    VkPlaylist item = createPlaylist(playlist);
                    requesterListener.onNewPlaylistCreated(item);
                } catch (JSONException e) {
                    updateVkRefreshToken();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only replaces the token; the request that triggered it is not repeated, so the listener is
     * told it failed, whether or not a new token came back.
     */
    private void updateVkRefreshToken() {
        // Sends the current token to auth.refreshToken to get a replacement.
        String url = "https://api.vk.com/method/auth.refreshToken?access_token=" + token + "&v=5.89";

        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();
                try {
                    // The request that could not be parsed is reported failed here too.
                    requesterListener.onRequestFailed();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // With no body there is nothing to parse, and the method returns without calling
                // the listener.
                if (response.body() == null) {
                    return;
                }
                String res = response.body().string();

                try {
                    String responseJsonString = new JSONObject(res).getString("response");
                    // The new token sits under response.token. The listener hears of it before the
                    // field changes, and a parse failure leaves the old token in place.
                    String newToken = new JSONObject(responseJsonString).getString("token");
                    requesterListener.onNewToken(newToken);
                    token = newToken;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requesterListener.onRequestFailed();
            }
        });
    }
}
