/*
 * Lets many callers share one token refresh. The first caller starts the request, later callers
 * only join the waiting list, and finish hands the single outcome to all of them. init must run
 * before any refresh so the stored token can be read; without it every refresh fails at once. The
 * lock on the waiting list guards both the list and the running flag.
 */
package com.dorvaza.vk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvaza.utils.ApiRedirectInterceptor;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Refreshes the stored access token through auth.refreshToken and saves the new one in prefs
 * "mysettings"/"Token". Callers that ask while a refresh runs wait for that refresh and get its
 * result. Callbacks run on an OkHttp thread.
 */
public final class TokenRefreshCoordinator {

    public interface Callback {
        void onRefreshed(String newAccessToken);

        void onRefreshFailed();
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new ApiRedirectInterceptor())
            .build();
    /**
     * Callbacks for the refresh in flight; this list also serves as the lock for running.
     */
    private static final List<Callback> waiting = new ArrayList<>();
    /**
     * True from the first refreshNow until finish, and only read or written while holding the
     * waiting lock.
     */
    private static boolean running;
    /**
     * Volatile because it is set once by init but read on whatever thread calls refreshNow.
     */
    private static volatile Context appContext;

    private TokenRefreshCoordinator() {
    }

    /** Called once by the Application. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void refreshNow(Callback callback) {
        synchronized (waiting) {
            waiting.add(callback);
            // A refresh is already in flight, so this callback just waits for its result.
            if (running) return;
            running = true;
        }
        Context ctx = appContext;
        // No context, or no stored token, ends the round at once with failure for every waiting
        // callback.
        String token = ctx == null ? "" : prefs(ctx).getString("Token", "");
        if (token.isEmpty()) {
            finish(null);
            return;
        }
        HttpUrl url = HttpUrl.get("https://api.vk.com/method/auth.refreshToken").newBuilder()
                .addQueryParameter("access_token", token)
                .addQueryParameter("v", "5.89")
                .build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogBuffer.w("refreshToken network fail: " + e.getMessage());
                finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String newToken = null;
                // try-with-resources closes the response on every path.
                try (Response r = response) {
                    JSONObject json = new JSONObject(r.body().string());
                    JSONObject resp = json.optJSONObject("response");
                    // An answer without a response object, without a token, or with an empty token
                    // is a failure and leaves the stored token as it was.
                    newToken = resp == null ? null : resp.optString("token", null);
                    if (newToken == null || newToken.isEmpty()) {
                        LogBuffer.w("refreshToken failed: " + json);
                        newToken = null;
                    } else {
                        // ctx cannot be null here, because a null context would have ended the
                        // round before the request was sent.
                        prefs(ctx).edit().putString("Token", newToken).apply();
                    }
                } catch (Exception e) {
                    LogBuffer.w("refreshToken bad response: " + e.getMessage());
                    newToken = null;
                }
                // Every path ends in finish: network failure, unreadable answer, missing token and
                // success. So running is always reset.
                finish(newToken);
            }
        });
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("mysettings", Context.MODE_PRIVATE);
    }

    private static void finish(String newToken) {
        List<Callback> callbacks;
        synchronized (waiting) {
            // The list is copied and cleared under the lock, and the callbacks run outside it. A
            // callback can therefore call refreshNow and start a new round without deadlock and
            // without being dropped.
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
            running = false;
        }
        for (Callback c : callbacks) {
            // finish runs on an OkHttp thread, or on refreshNow's calling thread when no token was
            // stored, so that is where callbacks run.
            if (newToken != null) c.onRefreshed(newToken);
            else c.onRefreshFailed();
        }
    }
}
