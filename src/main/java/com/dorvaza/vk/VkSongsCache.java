/*
 * Caches per-user song lists in one SharedPreferences file, with a process-wide map in front so
 * that stored JSON is parsed at most once per key in the usual case. Each stored value is a JSON
 * object with a write timestamp "ts" and an "items" array. The load methods return null when
 * nothing is stored, and an empty list when an empty list was stored. The is...Fresh methods
 * compare that timestamp with a per-list TTL. The add and remove helpers read, decode, change and
 * rewrite the whole list, and they do nothing when no snapshot is stored.
 */
package com.dorvaza.vk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple SharedPreferences + in-memory cache for songs shown by:
 *  - My Music audios (page 0)
 *  - Recommended
 *  - Snippets
 *  - Catalog
 */
public final class VkSongsCache {

    /**
     * invalidateAllUsers clears every key in this file, including keys that do not carry
     * KEY_PREFIX.
     */
    private static final String PREFS_FILE = "vk_songs_cache";

    // Versioned prefix for all cache keys.
    private static final String KEY_PREFIX = "v1_";

    /**
     * These TTLs are used only by the is...Fresh checks. The load and has methods return stale
     * entries as they are. My Music page 0 and My Music ids have the same TTL but separate keys,
     * so each keeps its own timestamp.
     */
    public static final long TTL_MY_MUSIC_MS = 21_600_000L; // 6 hours
    public static final long TTL_MY_MUSIC_IDS_MS = 21_600_000L; // 6 hours
    public static final long TTL_RECOMMENDED_MS = 3_600_000L; // 1 hour
    public static final long TTL_SNIPPETS_MS    = 3_600_000L; // 1 hour
    public static final long TTL_CATALOG_MS     = 3_600_000L; // 1 hour

    private VkSongsCache() {}

    /**
     * Holds one cached list with the wall-clock time in milliseconds of its last write. The same
     * Entry object is returned on every map hit, and loaders build new lists from items instead of
     * handing it out.
     */
    private static final class Entry {
        final long ts;
        final JSONArray items;

        Entry(long ts, JSONArray items) {
            this.ts = ts;
            this.items = items;
        }
    }

    // -----------------------------
    // Keys
    // -----------------------------

    private static String keyMyMusic(String userId) {
        // For example, userId "42" gives the key "v1_myMusicPage0:42".
        return KEY_PREFIX + "myMusicPage0:" + safeUser(userId);
    }

    private static String keyRecommended(String userId) {
        return KEY_PREFIX + "recommended:" + safeUser(userId);
    }

    private static String keyMyMusicIds(String userId) {
        return KEY_PREFIX + "myMusicIds:" + safeUser(userId);
    }

    private static String keySnippets(String userId) {
        return KEY_PREFIX + "snippets:" + safeUser(userId);
    }

    private static String keyCatalog(String userId, long ownerId, long playlistId) {
        // For example, user "42" with owner -5 and playlist 7 gives "v1_catalog:42:-5_7". Each
        // playlist therefore has its own entry and timestamp.
        return KEY_PREFIX + "catalog:" + safeUser(userId) + ":" + ownerId + "_" + playlistId;
    }

    private static String safeUser(String userId) {
        // A null userId and an empty userId map to the same keys.
        return userId == null ? "" : userId;
    }

    // -----------------------------
    // Storage
    // -----------------------------

    // In-memory cache to avoid re-parsing the stored JSON on every read.
    private static final Map<String, Entry> memoryCache = new HashMap<>();

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent, when the stored text is not a JSON object, or when it
     * has no "items" array. A missing "ts" becomes 0, so the entry reads as stale for any of the
     * TTLs here, since the current time minus 0 far exceeds them.
     */
    private static Entry read(Context ctx, String key) {
        synchronized (memoryCache) {
            Entry mem = memoryCache.get(key);
            if (mem != null) return mem;
        }
        // The lock is not held while parsing, so two threads that miss at the same time may both
        // parse. An entry put meanwhile, by a parse or a newer write, wins over this parse.
        String raw = prefs(ctx).getString(key, null);
        if (raw == null) return null;
        try {
            JSONObject obj = new JSONObject(raw);
            long ts = obj.optLong("ts", 0);
            JSONArray items = obj.optJSONArray("items");
            // A value without "items" is not put in the map, so every later read parses it again.
            if (items == null) return null;
            Entry e = new Entry(ts, items);
            synchronized (memoryCache) {
                Entry mem = memoryCache.get(key);
                if (mem != null) return mem;
                memoryCache.put(key, e);
            }
            return e;
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * The map is updated before the preferences edit. A read right after this call sees the new
     * entry even though apply() writes to disk asynchronously. Every write also resets the
     * timestamp.
     */
    private static void write(Context ctx, String key, JSONArray items) {
        long ts = System.currentTimeMillis();
        Entry e = new Entry(ts, items);
        synchronized (memoryCache) {
            memoryCache.put(key, e);
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("ts", ts);
            obj.put("items", items);
            prefs(ctx).edit()
                    .putString(key, obj.toString())
                    .apply();
        } catch (JSONException ex) {
            // If building the JSON fails, the map keeps the new entry while the file keeps its
            // previous value.
            ex.printStackTrace();
        }
    }

    /**
     * Takes a complete key as built by the key helpers, prefix included.
     */
    public static void invalidate(Context ctx, String key) {
        synchronized (memoryCache) {
            memoryCache.remove(key);
        }
        prefs(ctx).edit().remove(key).apply();
    }

    /**
     * Drops every user's lists from both the map and the file.
     */
    public static void invalidateAllUsers(Context ctx) {
        synchronized (memoryCache) {
            memoryCache.clear();
        }
        prefs(ctx).edit().clear().apply();
    }

    private static boolean isFresh(Entry e, long ttlMs) {
        // Example: an entry written 59 minutes ago under a one-hour TTL gives 3,540,000 <
        // 3,600,000, so it is fresh. At exactly 60 minutes it is stale because the comparison is
        // strict. If the clock moves back, the difference is negative and the entry counts as
        // fresh.
        return e != null && (System.currentTimeMillis() - e.ts) < ttlMs;
    }

    private static boolean exists(Entry e) {
        return e != null;
    }

    // -----------------------------
    // JSON
    // -----------------------------

    private static JSONObject toJson(SubjectData s) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("name", s.SubjectName);
        o.put("artist", s.SubjectArtist);
        o.put("link", s.Link);
        o.put("image", s.Image);
        o.put("duration", s.duration);
        o.put("isLicensed", s.getIsLicensed());
        o.put("id", s.id);
        o.put("ownerId", s.ownerId);
        o.put("isAdded", s.isAdded);
        return o;
    }

    /**
     * Missing fields fall back to empty strings or zero, but isLicensed defaults to true. isAdded
     * is set after construction because the constructor does not take it.
     */
    private static SubjectData fromJson(JSONObject o) throws JSONException {
        SubjectData item = new SubjectData(
                o.optString("name", ""),
                o.optString("artist", ""),
                o.optString("link", ""),
                o.optString("image", ""),
                o.optInt("duration", 0),
                o.optBoolean("isLicensed", true),
                o.optLong("id", 0L),
                o.optLong("ownerId", 0L)
        );
        item.isAdded = o.optBoolean("isAdded", false);
        return item;
    }

    /**
     * Elements that are not JSON objects, or that fail to decode, are skipped. Each call returns a
     * new list, so callers may change it.
     */
    private static ArrayList<SubjectData> decodeList(JSONArray arr) {
        ArrayList<SubjectData> out = new ArrayList<>();
        if (arr == null) return out;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            try {
                out.add(fromJson(o));
            } catch (JSONException ignored) {
            }
        }
        return out;
    }

    /**
     * A null list encodes to an empty array. Saving null therefore stores an empty list, and a
     * later load returns an empty list rather than null.
     */
    private static JSONArray encodeList(List<SubjectData> items) {
        JSONArray arr = new JSONArray();
        if (items == null) return arr;
        for (SubjectData s : items) {
            if (s == null) continue;
            try {
                arr.put(toJson(s));
            } catch (JSONException ignored) {
            }
        }
        return arr;
    }

    // -----------------------------
    // My Music (page 0)
    // -----------------------------

    public static ArrayList<SubjectData> loadMyMusicPage0(Context ctx, String userId) {
        // A null result means nothing is stored. An empty list means an empty list was stored.
        Entry e = read(ctx, keyMyMusic(userId));
        return e == null ? null : decodeList(e.items);
    }

    public static boolean isMyMusicPage0Fresh(Context ctx, String userId) {
        return isFresh(read(ctx, keyMyMusic(userId)), TTL_MY_MUSIC_MS);
    }

    /**
     * True for stale entries as well. Pair it with isMyMusicPage0Fresh to tell stale data from
     * missing data.
     */
    public static boolean hasMyMusicPage0(Context ctx, String userId) {
        return exists(read(ctx, keyMyMusic(userId)));
    }

    public static void saveMyMusicPage0(Context ctx, String userId, List<SubjectData> list) {
        write(ctx, keyMyMusic(userId), encodeList(list));
    }

    /**
     * Best-effort: add a single item to the cached My Music page 0 snapshot.
     * Does nothing if no snapshot is cached or the item's id is already present.
     */
    public static void addToMyMusic(Context ctx, String userId, SubjectData item) {
        if (item == null) return;
        Entry e = read(ctx, keyMyMusic(userId));
        if (e == null) return;
        ArrayList<SubjectData> list = decodeList(e.items);
        // Match by id only.
        for (SubjectData existing : list) {
            // Decoded items with no stored id carry 0, so an added item with id 0 matches them and
            // is not inserted.
            if (existing.id == item.id) return;
        }
        // Put it at the top of the snapshot.
        list.add(0, item);
        // Rewriting resets the timestamp, so adding an item also restarts the six-hour freshness
        // window.
        write(ctx, keyMyMusic(userId), encodeList(list));
    }

    public static void removeFromMyMusic(Context ctx, String userId, long id) {
        Entry e = read(ctx, keyMyMusic(userId));
        if (e == null) return;
        ArrayList<SubjectData> list = decodeList(e.items);
        boolean changed = false;
        // Walks backwards so that removals do not shift indexes not yet visited. Every copy of the
        // id is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).id == id) {
                list.remove(i);
                changed = true;
            }
        }
        // Rewrites only when something was removed, so a no-op leaves the timestamp untouched.
        if (changed) {
            write(ctx, keyMyMusic(userId), encodeList(list));
        }
    }

    // -----------------------------
    // Recommended
    // -----------------------------

    public static ArrayList<SubjectData> loadRecommended(Context ctx, String userId) {
        Entry e = read(ctx, keyRecommended(userId));
        return e == null ? null : decodeList(e.items);
    }

    public static boolean isRecommendedFresh(Context ctx, String userId) {
        return isFresh(read(ctx, keyRecommended(userId)), TTL_RECOMMENDED_MS);
    }

    public static boolean hasRecommended(Context ctx, String userId) {
        return exists(read(ctx, keyRecommended(userId)));
    }

    public static void saveRecommended(Context ctx, String userId, List<SubjectData> list) {
        write(ctx, keyRecommended(userId), encodeList(list));
    }

    public static void invalidateRecommended(Context ctx, String userId) {
        invalidate(ctx, keyRecommended(userId));
    }

    // -----------------------------
    // My Music ids
    // -----------------------------

    public static ArrayList<Long> loadMyMusicIds(Context ctx, String userId) {
        Entry e = read(ctx, keyMyMusicIds(userId));
        if (e == null) return null;
        ArrayList<Long> out = new ArrayList<>();
        JSONArray arr = e.items;
        // Elements that are not numbers read as 0 through optLong.
        for (int i = 0; i < arr.length(); i++) {
            out.add(arr.optLong(i));
        }
        return out;
    }

    public static boolean isMyMusicIdsFresh(Context ctx, String userId) {
        return isFresh(read(ctx, keyMyMusicIds(userId)), TTL_MY_MUSIC_IDS_MS);
    }

    public static void saveMyMusicIds(Context ctx, String userId, List<Long> ids) {
        JSONArray arr = new JSONArray();
        if (ids != null) {
            // Null ids are stored as 0.
            for (Long id : ids) arr.put(id == null ? 0L : id);
        }
        write(ctx, keyMyMusicIds(userId), arr);
    }

    /**
     * Appends the id at the end, unlike addToMyMusic, which inserts at the top. It does nothing
     * when no id list is stored or when the id is already present.
     */
    public static void addMyMusicId(Context ctx, String userId, long id) {
        Entry e = read(ctx, keyMyMusicIds(userId));
        if (e == null) return;
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; i < e.items.length(); i++) {
            long v = e.items.optLong(i);
            if (v == id) return;
            ids.add(v);
        }
        ids.add(id);
        // Goes through saveMyMusicIds, which rewrites the whole array and resets its timestamp.
        saveMyMusicIds(ctx, userId, ids);
    }

    public static void removeMyMusicId(Context ctx, String userId, long id) {
        Entry e = read(ctx, keyMyMusicIds(userId));
        if (e == null) return;
        ArrayList<Long> ids = new ArrayList<>();
        boolean changed = false;
        for (int i = 0; i < e.items.length(); i++) {
            long v = e.items.optLong(i);
            if (v == id) {
                changed = true;
                continue;
            }
            ids.add(v);
        }
        if (changed) {
            saveMyMusicIds(ctx, userId, ids);
        }
    }

    // -----------------------------
    // Snippets
    // -----------------------------

    public static ArrayList<SnippetData> loadSnippets(Context ctx, String userId) {
        Entry e = read(ctx, keySnippets(userId));
        if (e == null) return null;
        ArrayList<SnippetData> out = new ArrayList<>();
        JSONArray arr = e.items;
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.optJSONObject(i);
            if (o == null) continue;
            try {
                // A JSONException from the SnippetData constructor drops only that element, not
                // the whole list.
                out.add(new SnippetData(o));
            } catch (JSONException ignored) {
            }
        }
        return out;
    }

    public static boolean isSnippetsFresh(Context ctx, String userId) {
        return isFresh(read(ctx, keySnippets(userId)), TTL_SNIPPETS_MS);
    }

    public static boolean hasSnippets(Context ctx, String userId) {
        return exists(read(ctx, keySnippets(userId)));
    }

    public static void saveSnippets(Context ctx, String userId, List<SnippetData> list) {
        JSONArray arr = new JSONArray();
        if (list != null) {
            for (SnippetData s : list) {
                if (s == null) continue;
                // Stores whatever s.toJson() returns. loadSnippets later passes each stored object
                // back to the SnippetData constructor.
                arr.put(s.toJson());
            }
        }
        write(ctx, keySnippets(userId), arr);
    }

    public static void invalidateSnippets(Context ctx, String userId) {
        invalidate(ctx, keySnippets(userId));
    }

    // -----------------------------
    // Catalog music list (by ownerId+playlistId)
    // -----------------------------

    public static ArrayList<SubjectData> loadCatalog(Context ctx, String userId, long ownerId, long playlistId) {
        // Uses the same user-scoped key shape as the other catalog methods, so loads, saves and
        // invalidations for one owner and playlist pair reach the same entry.
        Entry e = read(ctx, keyCatalog(userId, ownerId, playlistId));
        return e == null ? null : decodeList(e.items);
    }

    public static boolean isCatalogFresh(Context ctx, String userId, long ownerId, long playlistId) {
        return isFresh(read(ctx, keyCatalog(userId, ownerId, playlistId)), TTL_CATALOG_MS);
    }

    public static boolean hasCatalog(Context ctx, String userId, long ownerId, long playlistId) {
        return exists(read(ctx, keyCatalog(userId, ownerId, playlistId)));
    }

    public static void saveCatalog(Context ctx, String userId, long ownerId, long playlistId, List<SubjectData> list) {
        write(ctx, keyCatalog(userId, ownerId, playlistId), encodeList(list));
    }

    public static void invalidateCatalog(Context ctx, String userId, long ownerId, long playlistId) {
        invalidate(ctx, keyCatalog(userId, ownerId, playlistId));
    }
}
