package com.dorvaza.vk;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class Constant {
    /**
     * Renaming these file or key names leaves an already stored token and user ID unread.
     */
    public static final String APP_PREFERENCES = "mysettings";
    public static final String APP_PREFERENCES_TOKEN = "Token";
    public static final String APP_PREFERENCES_USER_ID = "UserID";
    /** Track IDs already saved to My Music. */
    public static final Set<Long> addedSongIds = new HashSet<>();

    /**
     * Songs added to "My Music" optimistically, keyed by track ID, until the add is settled.
     */
    public static final LinkedHashMap<Long, SubjectData> pendingMyMusicAdds = new LinkedHashMap<>();

    /**
     * Track IDs removed from "My Music" optimistically, until the removal is settled.
     */
    public static final HashSet<Long> pendingMyMusicRemoves = new HashSet<>();
}
