package com.dorvaza.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import com.dorvaza.data.Song;

import java.io.File;

/**
 * Единая проверка доступности медиа-файла/URL для воспроизведения.
 * <p>
 * Может использоваться как с {@link Song}, так и напрямую со строкой URL.
 */
@SuppressWarnings({"WeakerAccess"})
public final class TrackAvailability {

    private TrackAvailability() {
        // utils
    }

    /**
     * Проверяет доступность {@link Song} для воспроизведения, используя URL трека.
     */
    public static boolean isPlayable(Context ctx, Song song) {
        if (song == null)
            return false;
        return isPlayable(ctx, song.getUrl());
    }

    /**
     * Проверяет доступность {@link Song} (без Context).
     * Для content:// URL нельзя надежно проверить существование без ContentResolver,
     * поэтому такие URL считаем "доступными" на этом слое.
     */
    public static boolean isPlayable(Song song) {
        return isPlayable((Context) null, song);
    }

    /**
     * @param ctx Context needed for content:// URLs (can be null for file:// and http/https).
     * @return true, если URL выглядит воспроизводимым на устройстве (или явно интернет).
     */
    public static boolean isPlayable(Context ctx, String url) {
        if (url == null || url.isEmpty())
            return false;

        // The lowercased copy is only used for scheme tests. The url itself is passed on
        // unchanged, so path case is kept.
        String lower = url.toLowerCase();
        // Network URLs are never probed. They always count as playable here.
        if (lower.startsWith("http://") || lower.startsWith("https://"))
            return true;

        if (lower.startsWith("content://")) {
            if (ctx == null)
                return true; // Без ContentResolver проверить нельзя.
            // Opening the descriptor for reading is the existence test. It is closed at once, and
            // any failure or null result means unavailable.
            try {
                ContentResolver cr = ctx.getContentResolver();
                AssetFileDescriptor afd = cr.openAssetFileDescriptor(Uri.parse(url), "r");
                if (afd != null) {
                    try {
                        afd.close();
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                return false;
            } catch (Exception e) {
                // Если доступ из ContentResolver недоступен/изменён — считаем трек недоступным.
                return false;
            }
        }

        // Anything without a known scheme is taken as a plain filesystem path.
        String path = url;
        if (lower.startsWith("file://")) {
            path = url.substring("file://".length());
        }
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Проверяет доступность URL без Context.
     * Для content:// нельзя надежно проверить существование, поэтому считаем доступным.
     */
    public static boolean isPlayable(String url) {
        return isPlayable((Context) null, url);
    }

    // This uses the same scheme test as isPlayable. Content and file URLs never count as online.
    public static boolean isOnlineUrl(String url) {
        if (url == null || url.isEmpty())
            return false;
        String lower = url.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isOnlineUrl(Song song) {
        return song != null && isOnlineUrl(song.getUrl());
    }
}
