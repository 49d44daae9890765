/*
 * Holds one feed snippet read from a JSON object: its type, title, text, navigation URL, image, a
 * list of playable audios and a list of raw audio ids. The JSON constructor turns each element of
 * "audios" into a SubjectData through parseAudio and keeps the ids as strings. toJson writes the
 * same keys back and nests the thumbnail the way parseAudio expects, so its output can be fed to
 * the constructor again. isMix and isPlaylist classify the snippet by type, and
 * getPlaylistCredentials pulls the owner and playlist ids out of navUrl.
 */
package com.dorvaza.vk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnippetData implements Serializable {

    /**
     * These are the only type values that isMix and isPlaylist recognise; for any other type both
     * return false.
     */
    public static final String TYPE_TRACK_MIX = "track_mix";
    public static final String TYPE_ARTIST_MIX = "artist_mix";
    public static final String TYPE_PLAYLIST = "playlist";
    public static final String TYPE_ALBUM = "album";

    /**
     * VK playlist / album URLs embedded in {@link #navUrl}.
     * Owner / playlist ids may be negative.
     */
    private static final Pattern PLAYLIST_REGEX = Pattern.compile(
            "https://vk\\.com/music/(playlist|album)/(-?\\d+)_(-?\\d+)");

    public String type;
    public String title;
    public String text;
    public String navUrl;
    public String image;
    public ArrayList<SubjectData> audios;
    /** VK audio ids parsed from {@code audio_ids}. May be empty. */
    public ArrayList<String> audioIds;

    /**
     * String fields stay null here; toJson writes each null as "".
     */
    public SnippetData() {
        this.audios = new ArrayList<>();
        this.audioIds = new ArrayList<>();
    }

    public SnippetData(JSONObject json) throws JSONException {
        // optString yields "" for a missing key, so after this constructor no string field is
        // null.
        this.type = json.optString("type");
        this.title = json.optString("title");
        this.text = json.optString("text");
        this.navUrl = json.optString("nav_url");
        this.image = json.optString("image");
        this.audios = new ArrayList<>();
        this.audioIds = new ArrayList<>();

        JSONArray audiosArr = json.optJSONArray("audios");
        if (audiosArr != null) {
            for (int i = 0; i < audiosArr.length(); i++) {
                JSONObject a = audiosArr.optJSONObject(i);
                // Non-object elements are skipped, and parseAudio can also return null, so audios
                // may be shorter than the source array.
                if (a == null) continue;
                SubjectData s = parseAudio(a);
                if (s != null) audios.add(s);
            }
        }
        JSONArray idsArr = json.optJSONArray("audio_ids");
        if (idsArr != null) {
            for (int i = 0; i < idsArr.length(); i++) {
                // Missing or null entries become "", so audioIds keeps the length and order of the
                // source array.
                audioIds.add(idsArr.optString(i, ""));
            }
        }
    }

    private static SubjectData parseAudio(JSONObject a) {
        try {
            String name   = a.optString("title");
            String url    = a.optString("url");
            // An audio without a url is dropped entirely rather than kept as an unplayable entry.
            if (url == null || url.isEmpty()) {
                return null;
            }
            String artist = a.optString("artist");
            int duration  = a.optInt("duration");
            // If "is_licensed" is absent, the audio is treated as licensed.
            boolean lic   = a.optBoolean("is_licensed", true);
            long id       = a.optLong("id");
            long ownerId  = a.optLong("owner_id");
            String access = a.optString("access_key", "");

            String thumbStr = "";
            String albumStr = a.optString("album");
            // Both "album" and its "thumb" are parsed from JSON text. If either is malformed, the
            // exception is caught below and the whole audio is dropped, not just its thumbnail.
            if (!albumStr.isEmpty()) {
                JSONObject album = new JSONObject(albumStr);
                if (album.has("thumb")) {
                    String thumb = album.getString("thumb");
                    JSONObject thumbJson = new JSONObject(thumb);
                    // Only the photo_300 size is read; without it the image stays "".
                    thumbStr = thumbJson.optString("photo_300", "");
                }
            }
            SubjectData sd = new SubjectData(name, artist, url, thumbStr, duration, lic, id, ownerId);
            // The access key is not a constructor parameter, so it is set afterwards and defaults
            // to "".
            sd.accessKey = access;
            return sd;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isMix() {
        // The constant is the receiver of equals, so a null type gives false instead of throwing.
        return TYPE_TRACK_MIX.equals(type) || TYPE_ARTIST_MIX.equals(type);
    }

    public boolean isPlaylist() {
        return TYPE_PLAYLIST.equals(type) || TYPE_ALBUM.equals(type);
    }

    /** Owner / playlist ids parsed from {@link #navUrl}. */
    public static class PlaylistCredentials {
        public final int ownerId;
        public final int playlistId;

        public PlaylistCredentials(int ownerId, int playlistId) {
            this.ownerId = ownerId;
            this.playlistId = playlistId;
        }
    }

    /**
     * Parses {@link #navUrl} and returns the owner/playlist id pair, or
     * {@code null} when it is not a VK playlist / album URL.
     */
    public PlaylistCredentials getPlaylistCredentials() {
        if (navUrl == null) return null;
        Matcher m = PLAYLIST_REGEX.matcher(navUrl);
        if (!m.find()) return null;
        try {
            int ownerId    = Integer.parseInt(m.group(2));
            int playlistId = Integer.parseInt(m.group(3));
            return new PlaylistCredentials(ownerId, playlistId);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Serialises this SnippetData to a JSON object compatible with the constructor above.
     */
    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            // Nulls are written as "", which is also what the constructor's optString reads back
            // for them.
            o.put("type", type == null ? "" : type);
            o.put("title", title == null ? "" : title);
            o.put("text", text == null ? "" : text);
            o.put("nav_url", navUrl == null ? "" : navUrl);
            o.put("image", image == null ? "" : image);
            JSONArray ids = new JSONArray();
            if (audioIds != null) for (String id : audioIds) ids.put(id);
            o.put("audio_ids", ids);
            JSONArray audiosArr = new JSONArray();
            if (audios != null) {
                for (SubjectData s : audios) {
                    if (s == null) continue;
                    JSONObject a = new JSONObject();
                    a.put("title",       s.SubjectName);
                    a.put("artist",      s.SubjectArtist);
                    a.put("url",         s.Link);
                    a.put("duration",    s.duration);
                    a.put("id",          s.id);
                    a.put("owner_id",    s.ownerId);
                    a.put("access_key",  s.accessKey == null ? "" : s.accessKey);
                    a.put("is_licensed", s.getIsLicensed());
                    // The album is written only when there is an image; without it parseAudio
                    // reads back an empty thumbnail, which matches.
                    if (s.Image != null && !s.Image.isEmpty()) {
                        JSONObject thumb = new JSONObject();
                        thumb.put("photo_300", s.Image);
                        JSONObject album = new JSONObject();
                        // The thumb and the album are stored as JSON strings, not as objects,
                        // because parseAudio builds each of them from text.
                        album.put("thumb", thumb.toString());
                        a.put("album", album.toString());
                    }
                    audiosArr.put(a);
                }
            }
            o.put("audios", audiosArr);
        } catch (JSONException e) {
            // On failure, the object built so far is returned as is, with any keys added before
            // the exception.
            e.printStackTrace();
        }
        return o;
    }
}
