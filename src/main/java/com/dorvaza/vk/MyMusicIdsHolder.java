/*
 * Keeps a process-wide static cache, guarded by one lock, of the audio ids in the current user's
 * music list. The list is tagged with its user and load time. It also tracks per-id pending add
 * and remove marks, a map from an original (id, owner) pair to its library copy, and a
 * single-loader flag. isFresh compares the tag with a time-to-live. hydrateFromDisk fills memory
 * from VkSongsCache only when no list for that user is loaded. add and remove change memory and
 * then VkSongsCache. tryClaimLoad and releaseLoad let one caller load at a time, and clear wipes
 * all state when LoginActivityVk sees a different user.
 */
package com.dorvaza.vk;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class MyMusicIdsHolder {
    private static final Object lock = new Object();
    /**
     * null means nothing is loaded. contains then returns false, and add or remove only update the
     * disk copy.
     */
    private static ArrayList<Long> ids = null;
    private static long loadedAt = 0;
    private static String loadedUser = null;
    private static boolean loadInProgress = false;
    private static final HashSet<Long> pendingRemoves = new HashSet<>();
    private static final HashSet<Long> pendingAdds = new HashSet<>();

    /**
     * Keyed by packKey of the original pair; the value holds {library id, library owner id}.
     */
    private static final HashMap<String, long[]> origToLibrary = new HashMap<>();
    private static String packKey(long id, long ownerId) {
        // Combines an id and an owner into one map key. For example, id 5 with owner 2 gives
        // "5_2".
        return id + "_" + ownerId;
    }
    public static void registerLibraryCopy(long originalId, long originalOwnerId, long libId, long libOwnerId) {
        // Non-positive library ids are never stored, so lookups for that pair keep returning the
        // original values.
        if (libId <= 0) return;
        synchronized (lock) {
            origToLibrary.put(packKey(originalId, originalOwnerId), new long[]{libId, libOwnerId});
        }
    }
    public static long getLibraryAudioId(long originalId, long originalOwnerId) {
        synchronized (lock) {
            long[] a = origToLibrary.get(packKey(originalId, originalOwnerId));
            // Falls back to the given id when no copy is registered. For example, (5, 2) returns 5
            // until registerLibraryCopy(5, 2, 9, 3), after which it returns 9 and the owner lookup
            // returns 3.
            return a == null ? originalId : a[0];
        }
    }
    public static long getLibraryOwnerId(long originalId, long originalOwnerId) {
        synchronized (lock) {
            long[] a = origToLibrary.get(packKey(originalId, originalOwnerId));
            return a == null ? originalOwnerId : a[1];
        }
    }

    private MyMusicIdsHolder() {}

    /**
     * Marking one kind removes the other, so an id is never pending both an add and a remove.
     */
    public static void markPendingRemove(long id) {
        synchronized (lock) {
            pendingRemoves.add(id);
            pendingAdds.remove(id);
        }
    }
    public static void markPendingAdd(long id) {
        synchronized (lock) {
            pendingAdds.add(id);
            pendingRemoves.remove(id);
        }
    }
    public static void clearPending(long id) {
        synchronized (lock) {
            pendingRemoves.remove(id);
            pendingAdds.remove(id);
        }
    }
    public static boolean isPendingRemove(long id) {
        synchronized (lock) { return pendingRemoves.contains(id); }
    }
    public static boolean isPendingAdd(long id) {
        synchronized (lock) { return pendingAdds.contains(id); }
    }

    /**
     * Example with ttlMs 60000: a list loaded for the same user 30000 ms ago is fresh, but at
     * exactly 60000 ms it is not, because the check is strict. A null userId is never fresh.
     */
    public static boolean isFresh(String userId, long ttlMs) {
        synchronized (lock) {
            return ids != null
                    && userId != null && userId.equals(loadedUser)
                    && System.currentTimeMillis() - loadedAt < ttlMs;
        }
    }

    public static boolean contains(long id) {
        synchronized (lock) { return ids != null && ids.contains(id); }
    }

    public static void set(String userId, List<Long> newIds) {
        synchronized (lock) {
            // Stores its own copy of the caller's list. A null list becomes an empty one, which
            // counts as loaded, so isFresh can return true while contains returns false.
            ids = newIds == null ? new ArrayList<>() : new ArrayList<>(newIds);
            loadedUser = userId;
            loadedAt = System.currentTimeMillis();
        }
    }

    public static void hydrateFromDisk(Context ctx, String userId) {
        if (userId == null) return;
        synchronized (lock) {
            // Memory already loaded for this user wins, and disk is not read. The disk read runs
            // outside the lock, so the check is made again before the disk list is stored.
            if (userId.equals(loadedUser) && ids != null) return;
        }
        // The disk read happens without holding the lock; a null result leaves memory unchanged.
        ArrayList<Long> disk = VkSongsCache.loadMyMusicIds(ctx, userId);
        if (disk == null) return;
        synchronized (lock) {
            if (userId.equals(loadedUser) && ids != null) return;
            ids = disk;
            loadedUser = userId;
            loadedAt = System.currentTimeMillis();
        }
    }

    public static void add(Context ctx, String userId, long id) {
        synchronized (lock) {
            if (ids != null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        // The disk write always happens, even when memory is not loaded or already holds the id.
        VkSongsCache.addMyMusicId(ctx, userId, id);
    }

    public static void remove(Context ctx, String userId, long id) {
        synchronized (lock) {
            // A long argument cannot narrow to the int index overload, so this removes by value;
            // passing an int here would remove by position instead.
            if (ids != null) ids.remove(id);
        }
        VkSongsCache.removeMyMusicId(ctx, userId, id);
    }

    /**
     * Returns true to only one caller until releaseLoad or clear runs. Every claimer must release,
     * or all later claims return false.
     */
    public static boolean tryClaimLoad() {
        synchronized (lock) {
            if (loadInProgress) return false;
            loadInProgress = true;
            return true;
        }
    }

    public static void releaseLoad() {
        synchronized (lock) { loadInProgress = false; }
    }

    /**
     * Also drops the load claim and the library-copy map, so nothing from the previous user
     * survives.
     */
    public static void clear() {
        synchronized (lock) {
            ids = null;
            loadedAt = 0;
            loadedUser = null;
            loadInProgress = false;
            pendingRemoves.clear();
            pendingAdds.clear();
            origToLibrary.clear();
        }
    }
}
