/*
 * Deletes an audio file by mapping its path to a content URI and returns the rows deleted, or 0
 * when no URI is found.
 */
package com.dorvaza.utils;

import android.content.ContentResolver;
import android.net.Uri;

public class AudioFileDeletion {

    public static int execute(ContentResolver contentResolver, String filePath) {
        Uri uri = ContentUri.fromAbsolutePath(contentResolver, filePath);
        return uri == null ? 0 : contentResolver.delete(uri, null, null);
    }
}
