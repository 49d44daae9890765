/*
 * Issues asynchronous GET calls to three VK API methods through one shared OkHttp client and turns
 * each JSON reply into listener callbacks. Each public load method builds a URL with the stored
 * token and enqueues it. Its callback reads the whole body, runs a shared error check, then parses
 * either snippet sections or a track list. The error check reports successes and code-5 errors to
 * VkAuthErrorGate and routes errors to auth, flood-control or generic failure callbacks. Listener
 * methods run on an OkHttp worker thread, not on the caller's thread.
 */
package com.dorvaza.vk;

import android.util.Log;

import com.dorvaza.interfaces.VkCatalogRequesterListener;
import com.dorvaza.interfaces.VkSnippetsRequesterListener;
import com.dorvaza.vk.auth.VkAuthErrorGate;

import java.io.IOException;
import java.net.URLEncoder;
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

/**
 * HTTP-клиент для каталожных методов VK API:
 *  • audio.getSnippets — секции каталога;
 *  • catalog.getAudio — содержимое секции по navigation URL;
 *  • audio.get со album_id/access_key — треки конкретного плейлиста владельца.
 * <p>
 * OkHttp, ответы разбираются через {@code org.json}.
 */
public class VkSnippetsRequester {

    /**
     * Log tag shared by all three request kinds; reply bodies are logged through truncate.
     */
    private static final String TAG = "VK_SNIPPETS";
    /**
     * Caps logged bodies at 1500 chars and appends how many were cut: a 2000-char body logs its
     * first 1500 chars followed by "...[+500]". Null logs as an empty string.
     */
    private static String truncate(String s) {
        if (s == null) return "";
        int max = 1500;
        return s.length() <= max ? s : s.substring(0, max) + "...[+" + (s.length() - max) + "]";
    }


    /**
     * One client per requester, shared by all load methods, so cancelAll stops calls of every kind
     * started from this instance.
     */
    private final OkHttpClient client;
    /**
     * Sent as a plain query parameter in every request URL; only the snippets log prints the URL,
     * with the token masked.
     */
    private String token;

    public VkSnippetsRequester(String token) {
        this.token = token;
        // The redirect interceptor is applied to every call; the 30-second connect, read and write
        // timeouts each apply separately.
        this.client = new OkHttpClient.Builder()
                .addInterceptor(new com.dorvaza.utils.ApiRedirectInterceptor())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /** Отменяет все активные OkHttp-запросы (audio.getSnippets, catalog.getAudio, playlist). */
    public void cancelAll() {
        try {
            // Canceled calls end in their callback's onFailure with an IOException, so listeners
            // of pending loads get onFailure. Any exception from the dispatcher is swallowed, so
            // cancellation never throws to the caller.
            client.dispatcher().cancelAll();
        } catch (Exception ignored) {
        }
    }

    // ─── audio.getSnippets ────────────────────────────────────────────────────

    /**
     * {@code count} — сколько секций вернуть.
     */
    public void loadSnippets(int count, final VkSnippetsRequesterListener listener) {
        // count is passed unchecked; the API decides how many sections it actually returns.
        String url = "https://api.vk.com/method/audio.getSnippets?access_token=" + token +
                "&count=" + count + "&v=5.95";
        // The regex replaces the token value up to the next & so the log never carries it.
        Log.d(TAG, "GET " + url.replaceAll("access_token=[^&]+", "access_token=***"));
        Request request = new Request.Builder().url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();
        // enqueue returns at once; the callbacks below run later on an OkHttp dispatcher thread,
        // so a listener that touches views has to switch threads itself.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "loadSnippets network FAIL: " + e.getMessage(), e);
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a missing body counts as a transport failure; the HTTP status is not
                // checked, so a non-2xx reply with a body goes on to JSON parsing.
                if (response.body() == null) {
                    Log.w(TAG, "loadSnippets: empty body, http=" + response.code());
                    listener.onFailure();
                    return;
                }
                // Reads the whole body into memory; a body can be consumed only once, so this
                // string serves both the log and the parser.
                String res = response.body().string();
                Log.d(TAG, "loadSnippets <- HTTP " + response.code() + " body(" + res.length() + ")="
                        + truncate(res));
                try {
                    // A non-JSON body throws here and ends in onFailure through the catch below.
                    JSONObject jObject = new JSONObject(res);
                    // True means the handler already notified the listener, so returning here
                    // prevents a second callback.
                    if (handleVkErrorIfAny(jObject, listener)) return;
                    // Bad single entries are dropped inside parseSnippets; only a malformed top
                    // level reaches the catch.
                    ArrayList<SnippetData> result = parseSnippets(jObject);
                    Log.d(TAG, "loadSnippets parsed " + result.size() + " snippets");
                    // The list may be empty when the reply had no recognizable section array; that
                    // is still reported as success.
                    listener.onSnippetsLoaded(result);
                } catch (JSONException e) {
                    Log.w(TAG, "loadSnippets JSON parse failed", e);
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Accepts three reply shapes: response as a bare array, or an object carrying items, or else
     * snippets. items wins when both exist. Any other shape, or no response key, gives an empty
     * list rather than an error.
     */
    private ArrayList<SnippetData> parseSnippets(JSONObject jObject) throws JSONException {
        ArrayList<SnippetData> result = new ArrayList<>();
        Object respObj = jObject.opt("response");
        if (respObj == null) return result;
        JSONArray items = null;
        if (respObj instanceof JSONArray) {
            items = (JSONArray) respObj;
        } else if (respObj instanceof JSONObject) {
            JSONObject resp = (JSONObject) respObj;
            if (resp.has("items")) {
                items = resp.optJSONArray("items");
            } else if (resp.has("snippets")) {
                items = resp.optJSONArray("snippets");
            }
        }
        if (items == null) return result;
        for (int i = 0; i < items.length(); i++) {
            JSONObject obj = items.optJSONObject(i);
            // Non-object entries are skipped, and an entry whose SnippetData constructor throws is
            // dropped, so one bad section does not lose the rest.
            if (obj == null) continue;
            try {
                result.add(new SnippetData(obj));
            } catch (JSONException ignore) {
            }
        }
        return result;
    }

    // ─── audio.get (плейлист по owner_id + album_id + access_key) ─────────────

    /**
     * @param ownerId    владелец плейлиста.
     * @param playlistId album_id.
     * @param accessKey  ключ доступа либо null/"" — тогда access_key не передаётся.
     * @param listener   callback c подготовленным ArrayList<SubjectData> либо ошибкой.
     */
    public void loadPlaylistAudios(long ownerId, long playlistId, String accessKey,
                                   final VkCatalogRequesterListener listener) {
        // count=100 limits this call to at most 100 tracks; no further pages are requested.
        StringBuilder url = new StringBuilder("https://api.vk.com/method/audio.get?access_token=")
                .append(token)
                .append("&owner_id=").append(ownerId)
                .append("&album_id=").append(playlistId)
                .append("&count=100")
                .append("&v=5.95");
        // Null and empty both mean no key, so the parameter is left off rather than sent empty.
        if (accessKey != null && !accessKey.isEmpty()) {
            url.append("&access_key=").append(accessKey);
        }
        // Only whether a key was given is logged, never the key itself.
        Log.d(TAG, "GET playlist owner=" + ownerId + " playlist=" + playlistId + " accessKey="
                + (accessKey == null || accessKey.isEmpty() ? "(none)" : "***"));
        Request request = new Request.Builder().url(url.toString())
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "loadPlaylistAudios network FAIL: " + e.getMessage(), e);
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    Log.w(TAG, "loadPlaylistAudios: empty body, http=" + response.code());
                    listener.onFailure();
                    return;
                }
                String res = response.body().string();
                Log.d(TAG, "loadPlaylistAudios <- HTTP " + response.code() + " body(" + res.length() + ")="
                        + truncate(res));
                try {
                    JSONObject jObject = new JSONObject(res);
                    // Catalog variant of the error check; true means the listener was already
                    // called.
                    if (handleVkErrorIfAnyCatalog(jObject, listener)) return;
                    JSONObject responseObj = jObject.optJSONObject("response");
                    // A reply without a response object counts as success with an empty list, not
                    // as a failure.
                    if (responseObj == null) {
                        listener.onCatalogLoaded(new ArrayList<SubjectData>());
                        return;
                    }
                    JSONArray items = responseObj.optJSONArray("items");
                    ArrayList<SubjectData> result = new ArrayList<>();
                    // A missing items array leaves result empty; tracks without a url are skipped
                    // by parseAudio.
                    collectAudios(items, result);
                    Log.d(TAG, "loadPlaylistAudios parsed " + result.size() + " audios");
                    listener.onCatalogLoaded(result);
                } catch (JSONException e) {
                    Log.w(TAG, "loadPlaylistAudios JSON parse failed", e);
                    listener.onFailure();
                }
            }
        });
    }

    // ─── catalog.getAudio ─────────────────────────────────────────────────────

    /**
     * @param navUrl   navigation URL секции каталога.
     */
    public void loadCatalogByNavUrl(String navUrl, final VkCatalogRequesterListener listener) {
        // navUrl carries its own ? and & characters, so it is percent-encoded to travel as the
        // value of a single url parameter.
        String encoded;
        try {
            encoded = URLEncoder.encode(navUrl, "UTF-8");
        } catch (Exception e) {
            // On any encoding exception the raw string is sent as it is.
            encoded = navUrl;
        }
        String url = "https://api.vk.com/method/catalog.getAudio?access_token=" + token +
                "&url=" + encoded + "&v=5.95";
        // Only navUrl is logged, so the token-bearing request URL stays out of the log.
        Log.d(TAG, "GET catalog navUrl=" + navUrl);
        Request request = new Request.Builder().url(url)
                .addHeader("user-agent", "VKAndroidApp/5.40-3904")
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "loadCatalog network FAIL: " + e.getMessage(), e);
                listener.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.body() == null) {
                    Log.w(TAG, "loadCatalog: empty body, http=" + response.code());
                    listener.onFailure();
                    return;
                }
                String res = response.body().string();
                Log.d(TAG, "loadCatalog <- HTTP " + response.code() + " body(" + res.length() + ")="
                        + truncate(res));
                try {
                    JSONObject jObject = new JSONObject(res);
                    if (handleVkErrorIfAnyCatalog(jObject, listener)) return;
                    ArrayList<SubjectData> audios = parseCatalogAudios(jObject);
                    Log.d(TAG, "loadCatalog parsed " + audios.size() + " audios");
                    listener.onCatalogLoaded(audios);
                } catch (JSONException e) {
                    Log.w(TAG, "loadCatalog JSON parse failed", e);
                    listener.onFailure();
                }
            }
        });
    }

    /**
     * Универсальный сборщик треков из catalog.getAudio: пробует все известные места,
     * где присутствуют audios.
     */
    private ArrayList<SubjectData> parseCatalogAudios(JSONObject jObject) throws JSONException {
        // Only a response object is searched; an array or a missing response yields an empty list.
        ArrayList<SubjectData> result = new ArrayList<>();
        Object respObj = jObject.opt("response");
        if (!(respObj instanceof JSONObject)) return result;
        JSONObject response = (JSONObject) respObj;

        // 1. response.audios
        collectAudios(response.optJSONArray("audios"), result);

        // 2. response.catalog.sections[].blocks[].audios
        JSONObject catalog = response.optJSONObject("catalog");
        // Sources are appended in a fixed order: top-level audios, then every section's blocks,
        // then the single section's blocks. There is no deduplication, so a track present in two
        // places is listed twice.
        if (catalog != null) {
            JSONArray sections = catalog.optJSONArray("sections");
            if (sections != null) {
                for (int s = 0; s < sections.length(); s++) {
                    JSONObject section = sections.optJSONObject(s);
                    // Null sections and blocks are skipped, so a partial catalog still yields the
                    // tracks it has.
                    if (section == null) continue;
                    JSONArray blocks = section.optJSONArray("blocks");
                    if (blocks == null) continue;
                    for (int b = 0; b < blocks.length(); b++) {
                        JSONObject block = blocks.optJSONObject(b);
                        if (block == null) continue;
                        collectAudios(block.optJSONArray("audios"), result);
                    }
                }
            }
        }

        // 3. response.section.blocks[].audios
        JSONObject section = response.optJSONObject("section");
        if (section != null) {
            JSONArray blocks = section.optJSONArray("blocks");
            if (blocks != null) {
                for (int b = 0; b < blocks.length(); b++) {
                    JSONObject block = blocks.optJSONObject(b);
                    if (block == null) continue;
                    collectAudios(block.optJSONArray("audios"), result);
                }
            }
        }
        // Empty when none of the three places held a track with a url.
        return result;
    }

    /**
     * Appends in array order to the caller's list; a null array or non-object entries add nothing,
     * and entries that parseAudio rejects are skipped.
     */
    private void collectAudios(JSONArray array, ArrayList<SubjectData> out) {
        if (array == null) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) continue;
            SubjectData s = parseAudio(obj);
            if (s != null) out.add(s);
        }
    }

    private SubjectData parseAudio(JSONObject o) {
        try {
            String title = o.optString("title");
            String url = o.optString("url");
            // A track without a url is rejected, and the null return makes collectAudios skip it.
            if (url == null || url.isEmpty()) return null;
            String artist = o.optString("artist");
            int duration = o.optInt("duration");
            // A missing is_licensed counts as licensed; missing numbers default to 0 and a missing
            // access_key to "".
            boolean isLicensed = o.optBoolean("is_licensed", true);
            long id = o.optLong("id");
            long ownerId = o.optLong("owner_id");
            String accessKey = o.optString("access_key", "");

            String photo = "";
            // optString turns a nested album object into its JSON text, which is parsed back here;
            // thumb is handled the same way below.
            String albumStr = o.optString("album");
            if (!albumStr.isEmpty()) {
                JSONObject album = new JSONObject(albumStr);
                if (album.has("thumb")) {
                    // If album has a thumb that is not an object, the JSONException drops the
                    // whole track, not just the cover; no thumb leaves photo as "".
                    String thumbStr = album.getString("thumb");
                    JSONObject thumb = new JSONObject(thumbStr);
                    photo = thumb.optString("photo_300", "");
                }
            }
            SubjectData sd = new SubjectData(title, artist, url, photo, duration,
                    isLicensed, id, ownerId);
            sd.accessKey = accessKey;
            return sd;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * A reply with no error key counts as a success for VkAuthErrorGate and returns false so the
     * caller goes on parsing. With an error key, exactly one listener callback is made and true is
     * returned.
     */
    private boolean handleVkErrorIfAny(JSONObject jObject,
                                       VkSnippetsRequesterListener listener) {
        if (!jObject.has("error")) {
            VkAuthErrorGate.recordSuccess();
            return false;
        }
        JSONObject err = jObject.optJSONObject("error");
        // An error value that is not an object, or lacks its fields, gives code 0 and an empty
        // message and falls through to plain onFailure.
        int code = err != null ? err.optInt("error_code", 0) : 0;
        String msg = err != null ? err.optString("error_msg", "") : "";
        // Code 5 goes through the gate, which decides whether this occurrence surfaces as
        // onAuthError or is reduced to onFailure.
        if (code == 5) {
            if (VkAuthErrorGate.recordErrorAndShouldSurface()) {
                listener.onAuthError();
            } else {
                listener.onFailure();
            }
        } else if (code == 9 || (msg != null && msg.toLowerCase().contains("flood"))) {
            // Reached for code 9, or for any message containing "flood" in any letter case: a
            // reply with code 0 and message "Flood control" lands here.
            listener.onFloodControl();
        } else {
            listener.onFailure();
        }
        return true;
    }

    /**
     * Same routing as handleVkErrorIfAny, for VkCatalogRequesterListener; both record to the same
     * gate, so successes and code-5 errors from either kind of call count together.
     */
    private boolean handleVkErrorIfAnyCatalog(JSONObject jObject,
                                              VkCatalogRequesterListener listener) {
        if (!jObject.has("error")) {
            VkAuthErrorGate.recordSuccess();
            return false;
        }
        JSONObject err = jObject.optJSONObject("error");
        int code = err != null ? err.optInt("error_code", 0) : 0;
        String msg = err != null ? err.optString("error_msg", "") : "";
        if (code == 5) {
            if (VkAuthErrorGate.recordErrorAndShouldSurface()) {
                listener.onAuthError();
            } else {
                listener.onFailure();
            }
        } else if (code == 9 || (msg != null && msg.toLowerCase().contains("flood"))) {
            listener.onFloodControl();
        } else {
            listener.onFailure();
        }
        return true;
    }
}
