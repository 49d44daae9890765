/*
 * Adds a VK playlist to the signed-in user's audio list by posting to VK's audio.followPlaylist
 * method, and reports the outcome through a FollowCallback on the main thread. follow reads the
 * stored token and hands off to doFollow, which sends the form asynchronously on one shared OkHttp
 * client. If VK answers with error 5, doFollow asks TokenRefreshCoordinator for a new token and
 * calls itself once more with the retry flag set, so each follow refreshes the token at most once.
 * Every outcome, on any thread, goes through dispatch, which posts to a Handler on the main
 * looper.
 */
package com.dorvaza.vk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorvaza.message.VkPlaylistFollowedMessage;
import com.dorvaza.vk.auth.LogBuffer;
import com.dorvaza.vk.auth.TokenRefreshCoordinator;
import com.dorvaza.vk.auth.VkAuthErrorGate;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a VK playlist to the user's own audio list via VK's
 * {@code audio.followPlaylist} method. On an expired token (error 5) the
 * token is refreshed once and the call is retried.
 */
public final class VkFollowPlaylistHelper {

    /**
     * One client is shared by every follow call; each request passes through
     * ApiRedirectInterceptor and has 30-second connect, read and write timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new com.dorvaza.utils.ApiRedirectInterceptor())
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Bound to the main looper, so dispatch can move results off OkHttp's worker threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private VkFollowPlaylistHelper() {
    }

    /**
     * Results arrive on the main thread; onError gets one of the tags "not_logged_in", "network",
     * "auth" or "generic".
     */
    public interface FollowCallback {
        void onSuccess();

        void onError(String errorTag);
    }

    /**
     * Asynchronously follows the given playlist. Success/error are delivered on
     * the main thread. {@code accessKey} may be {@code null} or empty, in which
     * case it is not sent.
     */
    public static void follow(Context ctx, int ownerId, int playlistId,
                              String accessKey, FollowCallback cb) {
        // The async callbacks capture the application context, so the caller's context is not held
        // while the request runs.
        Context appCtx = ctx.getApplicationContext();
        String token = readAccessToken(appCtx);
        // A missing or empty stored token ends the call with "not_logged_in" before any network
        // request is made.
        if (TextUtils.isEmpty(token)) {
            dispatch(cb, false, "not_logged_in");
            return;
        }
        // The first attempt passes alreadyRetried = false, which allows one token refresh on error
        // 5.
        doFollow(appCtx, token, ownerId, playlistId, accessKey, cb, false);
    }

    private static void doFollow(Context appCtx, String token,
                                 int ownerId, int playlistId,
                                 String accessKey,
                                 FollowCallback cb, boolean alreadyRetried) {
        FormBody.Builder form = new FormBody.Builder()
                .add("access_token", token)
                .add("owner_id", String.valueOf(ownerId))
                .add("playlist_id", String.valueOf(playlistId))
                .add("v", "5.274");
        // An empty or null key is left out of the form entirely rather than sent as an empty
        // field.
        if (!TextUtils.isEmpty(accessKey)) {
            form.add("access_key", accessKey);
        }
        RequestBody formBody = form.build();
        Request req = new Request.Builder()
                .url("https://api.vk.ru/method/audio.followPlaylist")
                .post(formBody)
                .addHeader("user-agent", "VKAndroidApp/8.169-49749")
                .addHeader("X-VK-Android-Client", "new")
                .build();

        // enqueue returns at once; both callbacks below run on an OkHttp worker thread.
        CLIENT.newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogBuffer.w("followPlaylist network fail: " + e.getMessage());
                dispatch(cb, false, "network");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body becomes "", which the JSONObject constructor rejects, so it ends
                // in the JSONException branch as "generic".
                String bodyText = response.body() == null ? "" : response.body().string();
                try {
                    JSONObject json = new JSONObject(bodyText);
                    if (json.has("error")) {
                        JSONObject err = json.optJSONObject("error");
                        // An "error" key without an object value gives code 0, which never matches
                        // 5 and so ends as "generic".
                        int code = err == null ? 0 : err.optInt("error_code", 0);
                        String msg = err == null ? "" : err.optString("error_msg", "");
                        LogBuffer.w("followPlaylist error: code=" + code +
                                " msg=" + msg + " body=" + truncate(bodyText));
                        // Error 5 on the first attempt starts a refresh; on the retried attempt
                        // alreadyRetried is true, so a second error 5 falls through to "generic".
                        if (code == 5 && !alreadyRetried) {
                            TokenRefreshCoordinator.refreshNow(new TokenRefreshCoordinator.Callback() {
                                @Override
                                public void onRefreshed(String newToken) {
                                    // Retries with the fresh token and alreadyRetried = true, so
                                    // any error on this second attempt is reported and not
                                    // retried.
                                    doFollow(appCtx, newToken, ownerId, playlistId, accessKey, cb, true);
                                }

                                @Override
                                public void onRefreshFailed() {
                                    // Whether a failed refresh is surfaced as "auth" or as
                                    // "generic" depends on what VkAuthErrorGate returns for this
                                    // error.
                                    if (VkAuthErrorGate.recordErrorAndShouldSurface()) {
                                        dispatch(cb, false, "auth");
                                    } else {
                                        dispatch(cb, false, "generic");
                                    }
                                }
                            });
                            // Returns without dispatching; the refresh callbacks above deliver the
                            // final result.
                            return;
                        }
                        dispatch(cb, false, "generic");
                        return;
                    }
                    // Two success shapes are accepted:
                    //   - {"response": {"playlist_id": N}}
                    //   - {"response": 1}
                    boolean ok;
                    // opt returns null for a missing key, which matches neither branch and counts
                    // as not added.
                    Object resp = json.opt("response");
                    if (resp instanceof JSONObject) {
                        ok = ((JSONObject) resp).has("playlist_id");
                    } else if (resp instanceof Number) {
                        // For example {"response": 1} counts as success, while {"response": 0} is
                        // treated as not added.
                        ok = ((Number) resp).intValue() == 1;
                    } else {
                        ok = false;
                    }
                    if (!ok) {
                        LogBuffer.w("followPlaylist response=" + resp +
                                " (not added) body=" + truncate(bodyText) +
                                " owner=" + ownerId + " playlist=" + playlistId);
                        dispatch(cb, false, "generic");
                        return;
                    }
                    // The auth error gate is told of a success only after the response is
                    // confirmed as added.
                    VkAuthErrorGate.recordSuccess();
                    LogBuffer.d("followPlaylist OK: owner=" + ownerId + " playlist=" + playlistId +
                            " body=" + truncate(bodyText));
                    // The sticky message is sent before the caller's success callback is posted.
                    new VkPlaylistFollowedMessage().sendSticky();
                    dispatch(cb, true, null);
                } catch (JSONException e) {
                    LogBuffer.w("followPlaylist bad response: " + e.getMessage() +
                            " body=" + truncate(bodyText));
                    dispatch(cb, false, "generic");
                }
            }
        });
    }

    /**
     * Reads "Token" from the "mysettings" preferences; an absent key yields "", which follow
     * treats as logged out.
     */
    private static String readAccessToken(Context appCtx) {
        SharedPreferences prefs = appCtx.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
        return prefs.getString("Token", "");
    }

    /**
     * A null callback drops the result; otherwise the call is posted to the main looper and never
     * run inline.
     */
    private static void dispatch(FollowCallback cb, boolean success, String errorTag) {
        if (cb == null) return;
        MAIN.post(() -> {
            if (success) cb.onSuccess();
            else cb.onError(errorTag);
        });
    }

    /**
     * Keeps log lines short: a 600-character body becomes its first 512 characters followed by
     * "…[+88 chars]".
     */
    private static String truncate(String s) {
        if (s == null) return "";
        return s.length() <= 512 ? s : s.substring(0, 512) + "…[+" + (s.length() - 512) + " chars]";
    }
}
