/*
 * Loads one VK album's tracks page by page through audio.get and hands each page to a
 * VkPlaylistRequesterListener as a list of Song objects. The token is shared mutable state:
 * loadPlaylistSongs builds its URL from it, and both the TokenRefreshCoordinator callback and
 * updateVkRefreshToken replace it from OkHttp worker threads. An error 5 starts a coordinated
 * refresh, and the listener is then told of the new token and that the page failed, so the page is
 * not fetched again here. A missing body or a parse failure starts the separate auth.refreshToken
 * request instead.
 */
package com.dorvaza.vk;

import com.dorvaza.data.Song;
import com.dorvaza.interfaces.VkPlaylistRequesterListener;
import com.dorvaza.vk.auth.TokenRefreshCoordinator;
import com.dorvaza.vk.auth.VkAuthErrorGate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VkPlaylistRequester {

    /**
     * volatile so a token written by a refresh callback on a worker thread is seen by the next
     * loadPlaylistSongs call.
     */
    private volatile String token;
    private final String userId;
    private final String playlistId;
    private final VkPlaylistRequesterListener requesterListener;

    /**
     * Each requester builds its own client, with the redirect interceptor and 30-second timeouts.
     */
    private final OkHttpClient client;

    public VkPlaylistRequester(String token, String userId, String playlistId, VkPlaylistRequesterListener requesterListener) {
        this.token = token;
        this.userId = userId;
        this.playlistId = playlistId;
        this.requesterListener = requesterListener;
        client = new OkHttpClient.Builder()
                .addInterceptor(new com.dorvaza.utils.ApiRedirectInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Requests up to 100 tracks starting at offset, so offset 200 asks for items 200 to 299 of the
     * album.
     */
    public void loadPlaylistSongs(int offset){
        // A new list for each call, filled on the OkHttp thread and passed whole to onSuccess.
        final ArrayList<Song> result = new ArrayList<>();
        String url = "https://api.vk.com/method/audio.get?access_token=" + token + "&owner_id=" + userId + "&album_id=" + playlistId + "&offset=" + offset + "&count=100&v=5.89";
        Request request = new Request.Builder().url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Call call, @androidx.annotation.NonNull IOException e) {
                e.printStackTrace();
                try {
                    requesterListener.onRequestFailed();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(@androidx.annotation.NonNull Call call, @androidx.annotation.NonNull Response response) throws IOException {
                // A missing body only starts a token refresh; the listener gets no success or
                // failure for this page.
                if(response.body() == null){
                    updateVkRefreshToken();
                    return;
                }
                final String res = response.body().string();
                JSONObject jObject;
                try {
                    jObject = new JSONObject(res);
                    if (jObject.has("error")) {
                        JSONObject err = jObject.optJSONObject("error");
                        int code = err == null ? 0 : err.optInt("error_code", 0);
                        // Only error 5 is handled here; any other error falls through to the
                        // parsing below, where getString("response") throws if the key is absent
                        // and the catch branch runs.
                        if (code == 5) {
                            TokenRefreshCoordinator.refreshNow(new TokenRefreshCoordinator.Callback() {
                                @Override
                                public void onRefreshed(String newAccessToken) {
                                    // The new token is stored for later pages, and the listener
                                    // gets the token and then a failure report for this page,
                                    // which is not sent again.
                                    VkPlaylistRequester.this.token = newAccessToken;
                                    requesterListener.onNewToken(newAccessToken);
                                    requesterListener.onRequestFailed();
                                }

                                @Override
                                public void onRefreshFailed() {
                                    // When the refresh fails, VkAuthErrorGate decides between an
                                    // auth error and an ordinary failure.
                                    if (VkAuthErrorGate.recordErrorAndShouldSurface()) {
                                        requesterListener.onAuthError();
                                    } else {
                                        requesterListener.onRequestFailed();
                                    }
                                }
                            });
                            return;
                        }
                    } else {
                        // Any response without an "error" key counts as an auth success before
                        // parsing, even if parsing fails later.
                        VkAuthErrorGate.recordSuccess();
                    }
                    // The nested object is read as a string and parsed again.
                    String responseJsonString = jObject.getString("response");
                    JSONObject responseJson = new JSONObject(responseJsonString);
                    String itemsJsonString = responseJson.getString("items");
                    JSONArray songsArray = new JSONArray(itemsJsonString);
                    // "count" is the album's total track count, not the number of items in this
                    // page.
                    String totalSongCount = responseJson.getString("count");
                    // The total is reported before any item is parsed, so the listener gets it
                    // even if an item fails later.
                    requesterListener.onNewTotalSongCount(Integer.parseInt(totalSongCount));
                    for(int i = 0; i < songsArray.length(); i++){
                        JSONObject song = songsArray.optJSONObject(i);
                        String photo = "";
                        // optString gives "" when a track has no album, which leaves photo empty;
                        // an album without a thumb also keeps it empty.
                        if(!song.optString("album").equals("")){
                            String albumJson = song.getString("album");
                            JSONObject album = new JSONObject(albumJson);
                            if(album.has("thumb")){
                                String thumbJson = album.getString("thumb");
                                JSONObject thumb = new JSONObject(thumbJson);
                                photo = thumb.getString("photo_300");
                            }
                        }
                        // id, artist, url, title and duration are required, and one missing field
                        // throws and fails the whole page; is_licensed defaults to true when
                        // absent.
                        Song item = new Song(song.getString("id"), song.getString("artist"),
                                song.getString("url"), photo, song.getString("title"),
                                "", "", "0", "0", "0",
                                false, song.optBoolean("is_licensed", true), song.getInt("duration"));
                        result.add(item);
                    }
                    requesterListener.onSuccess(result);
                } catch (JSONException e) {
                    // A parse failure triggers a token refresh, and the page is reported failed.
                    updateVkRefreshToken();
                    // The failure is reported right away, without waiting for the refresh request
                    // just started to finish.
                    requesterListener.onRequestFailed();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Calls auth.refreshToken with the current token; network failures, empty bodies and
     * unparsable replies are dropped without telling the listener.
     */
    private void updateVkRefreshToken() {
        String url = "https://api.vk.com/method/auth.refreshToken?access_token=" + token + "&v=5.89";
        Request request = new Request.Builder().url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@androidx.annotation.NonNull Call call, @androidx.annotation.NonNull IOException e) {
            }

            @Override
            public void onResponse(@androidx.annotation.NonNull Call call, @androidx.annotation.NonNull Response response) throws IOException {
                // No body means no new token, and the current one stays in use.
                if(response.body() == null){
                    return;
                }
                final String res = response.body().string();
                JSONObject jObject;
                try {
                    jObject = new JSONObject(res);
                    String responseJsonString = jObject.getString("response");
                    JSONObject responseJson = new JSONObject(responseJsonString);
                    // The new token sits at response.token; a missing key throws and is only
                    // logged.
                    String newToken = responseJson.getString("token");
                    // The listener is told before the field is updated, so a request it starts in
                    // response may still carry the old token.
                    requesterListener.onNewToken(newToken);
                    token = newToken;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
