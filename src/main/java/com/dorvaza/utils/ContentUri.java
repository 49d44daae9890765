/*
 * Maps a file path to its MediaStore audio content Uri by looking the path up in the external
 * audio table.
 */
package com.dorvaza.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class ContentUri {

    /** The MediaStore audio Uri of the file at absolutePath, or null when it is not in MediaStore. */
    public static Uri fromAbsolutePath(ContentResolver resolver, String absolutePath) {
        Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Matches the DATA column exactly, and the cursor is closed on every path; when several
        // rows match, the first one wins.
        try (Cursor c = resolver.query(base, new String[]{MediaStore.Audio.Media._ID},
                MediaStore.Audio.Media.DATA + " = ?", new String[]{absolutePath}, null)) {
            // query may return null, which is treated like no match.
            if (c != null && c.moveToFirst()) return ContentUris.withAppendedId(base, c.getLong(0));
        }
        return null;
    }
}
