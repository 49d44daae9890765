/*
 * Stores two kinds of local playlists, offline and not, in one SQLite database. A playlist table
 * carries an offline flag, and a song table's rows point to a playlist by pid. Callers pass ids as
 * strings together with a kind flag, and that flag filters the playlist queries and deletes, so an
 * id of the other kind is left untouched. Song rows are plain copies of a Song's fields, and
 * membership is judged by title and artist.
 */
package com.dorvaza.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorvaza.data.OfflinePlaylist;
import com.dorvaza.data.Song;

import java.util.ArrayList;

/**
 * Local playlists and their songs. Each song row has its own id, which is the Song id that
 * loadAllPlaylistSongs returns and that removeFromPlayList and updatePlaylistSongUrl take.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "playlists.db";
    private static final String T_PLAYLIST = "playlist";
    private static final String T_SONG = "playlist_song";
    /**
     * Created lazily on the first getInstance call and kept for the process.
     */
    private static DBHelper instance;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /** Shared instance on the application context; separate instances close independently. */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) instance = new DBHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // offline holds 1 or 0, splitting playlists into the two kinds that the methods filter on.
        db.execSQL("CREATE TABLE " + T_PLAYLIST + " (pid INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT NOT NULL, offline INTEGER NOT NULL)");
        // Song rows carry their playlist's pid with no foreign key, so deleting a playlist must
        // delete its songs itself, as removePlayList does.
        db.execSQL("CREATE TABLE " + T_SONG + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " pid INTEGER NOT NULL, title TEXT NOT NULL, artist TEXT NOT NULL, url TEXT NOT NULL,"
                + " image TEXT NOT NULL, duration INTEGER NOT NULL, licensed INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /** Playlists in creation order; photoUrls holds the covers of their first four songs. */
    public ArrayList<OfflinePlaylist> loadPlayLists(boolean isOffline) {
        ArrayList<OfflinePlaylist> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor c = db.query(T_PLAYLIST, new String[]{"pid", "name"}, "offline = ?",
                new String[]{isOffline ? "1" : "0"}, null, null, "pid")) {
            while (c.moveToNext()) {
                String pid = c.getString(0);
                ArrayList<String> covers = new ArrayList<>();
                // One extra query per playlist, limited to the four oldest songs: a playlist of 10
                // songs yields the covers of its first four, and an empty playlist gets an empty
                // list.
                try (Cursor s = db.query(T_SONG, new String[]{"image"}, "pid = ?", new String[]{pid},
                        null, null, "id", "4")) {
                    while (s.moveToNext()) covers.add(s.getString(0));
                }
                list.add(new OfflinePlaylist(pid, c.getString(1), covers));
            }
        }
        return list;
    }

    /** Creates the playlist and returns all playlists of that kind, the new one included. */
    public ArrayList<OfflinePlaylist> addPlayList(String name, boolean isOffline) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("offline", isOffline ? 1 : 0);
        // The list is reloaded after the insert, so the caller receives the new playlist with its
        // generated pid.
        getWritableDatabase().insert(T_PLAYLIST, null, values);
        return loadPlayLists(isOffline);
    }

    /** Deletes the playlist of that kind together with its songs. */
    public void removePlayList(String playlistId, boolean isOffline) {
        SQLiteDatabase db = getWritableDatabase();
        // Songs are deleted only when a playlist row of the given kind was removed; an unknown id,
        // or an id of the other kind, leaves both tables unchanged.
        if (db.delete(T_PLAYLIST, "pid = ? AND offline = ?", new String[]{playlistId, isOffline ? "1" : "0"}) > 0) {
            db.delete(T_SONG, "pid = ?", new String[]{playlistId});
        }
    }

    public void addToPlayList(Song song, String playlistId) {
        ContentValues values = new ContentValues();
        values.put("pid", playlistId);
        values.put("title", song.getTitle());
        values.put("artist", song.getArtist());
        values.put("url", song.getUrl());
        // image is NOT NULL, so a missing cover is stored as an empty string. Title, artist and
        // url are NOT NULL too, and a null in any of them means no row is added.
        values.put("image", song.getImageBig() == null ? "" : song.getImageBig());
        values.put("duration", song.getDuration());
        values.put("licensed", song.getIsLicensed() ? 1 : 0);
        getWritableDatabase().insert(T_SONG, null, values);
    }

    /** A song counts as present when a row with the same title and artist is in the playlist. */
    public boolean isInPlaylist(String playlistId, Song song) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), T_SONG,
                "pid = ? AND title = ? AND artist = ?",
                new String[]{playlistId, song.getTitle(), song.getArtist()}) > 0;
    }

    /** The playlist's songs in the order they were added. */
    public ArrayList<Song> loadAllPlaylistSongs(String playlistId) {
        ArrayList<Song> songs = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(T_SONG,
                new String[]{"id", "artist", "url", "image", "title", "licensed", "duration"},
                "pid = ?", new String[]{playlistId}, null, null, "id")) {
            while (c.moveToNext()) {
                // Columns are read in the projection's order: id, artist, url, image and title as
                // strings, then licensed compared with 1, then duration. The Song's other fields
                // get fixed values.
                songs.add(new Song(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), "", "", "0", "0", "0", false, c.getInt(5) == 1, c.getInt(6)));
            }
        }
        return songs;
    }

    /** Removes one song row (the id from loadAllPlaylistSongs) from its playlist of that kind. */
    public void removeFromPlayList(String songId, boolean isOffline) {
        // The subquery limits the delete to rows whose playlist is of the given kind, so a song id
        // from the other kind is not removed.
        getWritableDatabase().delete(T_SONG, "id = ? AND pid IN (SELECT pid FROM " + T_PLAYLIST
                + " WHERE offline = ?)", new String[]{songId, isOffline ? "1" : "0"});
    }

    /** Sets a song row's URL; an empty image keeps the stored cover. */
    public void updatePlaylistSongUrl(String songId, String url, String image) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // A null or empty image leaves the column out of the update.
        if (image != null && !image.isEmpty()) values.put("image", image);
        getWritableDatabase().update(T_SONG, values, "id = ?", new String[]{songId});
    }

    /** Removes every row with this title and artist from all playlists. */
    public void removeFromAllPlaylistsByTitleArtist(String title, String artist) {
        // Applies to both kinds, and to every matching row, including duplicates within one
        // playlist.
        getWritableDatabase().delete(T_SONG, "title = ? AND artist = ?", new String[]{title, artist});
    }
}
