// Stands in for the VK API hosts (api.vk.com, api.vk.ru, oauth.vk.com) and the song-view counter (api.songs.example).
package vkstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Local VK-style API server: data from vkstub-data.json, changes kept in memory, generated WAV tones and PNG covers. */
public class VkStubServer {

    private static final Pattern AUDIO = Pattern.compile("/audio/(\\d+)\\.wav");
    private static final Pattern COVER = Pattern.compile("/cover/(\\d+)\\.png");
    private static final int[] COLORS = {0x3F51B5, 0xE91E63, 0x009688, 0xFF9800, 0x8BC34A, 0x9C27B0, 0x03A9F4, 0x795548};

    private final HttpServer http;
    private final ExecutorService executor;
    private final SignInHandler signIn;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final Map<Long, JSONObject> tracks = new LinkedHashMap<>();
    private final Map<String, List<Long>> libraries = new HashMap<>();
    private final List<Pl> playlists = new ArrayList<>();
    private final JSONArray snippets;
    private final Map<String, Integer> views = new HashMap<>();
    private long nextPlaylistId;

    private static final class Pl {
        long id, owner;
        String title;
        final List<Long> tracks = new ArrayList<>();
        final Set<Long> followers = new HashSet<>();
    }

    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private VkStubServer(int port) throws IOException, JSONException {
        JSONObject data = new JSONObject(readData());
        JSONArray a = data.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject u = a.getJSONObject(i);
            users.add(u);
            libraries.put(u.getString("id"), longs(u.getJSONArray("library")));
        }
        a = data.getJSONArray("tracks");
        for (int i = 0; i < a.length(); i++) tracks.put(a.getJSONObject(i).getLong("id"), a.getJSONObject(i));
        a = data.getJSONArray("playlists");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Pl p = new Pl();
            p.id = o.getLong("id");
            p.owner = o.getLong("owner_id");
            p.title = o.getString("title");
            p.tracks.addAll(longs(o.getJSONArray("tracks")));
            playlists.add(p);
            nextPlaylistId = Math.max(nextPlaylistId, p.id + 1);
        }
        snippets = data.getJSONArray("snippets");
        signIn = new SignInHandler(this);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "vkstub");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    public static VkStubServer start() {
        try {
            return new VkStubServer(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        VkStubServer server = new VkStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
        Thread.currentThread().join();
    }

    public String baseUrl() {
        // Serves plain HTTP on the loopback address and the port picked at start, and every audio,
        // cover and playlist-photo link is built from this base, so all of them point back at this
        // server, whereas the VK API hosts answer over HTTPS on their public domains.
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ─── core helpers for the sign-in part ───────────────────────────────────

    public String issueToken(String userId) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder("vk1.");
        for (byte x : b) sb.append(String.format("%02x", x));
        // Tokens live only in this in-memory map and stay valid until the process ends, with no
        // expiry and no revocation, and auth.refreshToken adds a new token without dropping the
        // old one, unlike VK, whose tokens can be issued with an expiry.
        tokens.put(sb.toString(), userId);
        return sb.toString();
    }

    public String userIdForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public String checkLogin(String login, String password) {
        for (JSONObject u : users) {
            if (u.optString("login").equals(login) && u.optString("password").equals(password)) return u.optString("id");
        }
        return null;
    }

    public boolean hasLogin(String login) {
        for (JSONObject u : users) if (u.optString("login").equals(login)) return true;
        return false;
    }

    public void log(String line) {
        System.out.println("[vkstub] " + line);
    }

    // ─── HTTP ────────────────────────────────────────────────────────────────

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                JSONObject o = new JSONObject(body);
                for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.put(k, o.optString(k));
                }
            } else {
                parseForm(body, params);
            }
            log(ex.getRequestMethod() + " " + path);
            Matcher m;
            if (signIn.handles(path)) {
                send(ex, 200, "application/json; charset=utf-8", signIn.handle(path, params).getBytes(StandardCharsets.UTF_8));
            } else if ((m = AUDIO.matcher(path)).matches() && tracks.containsKey(Long.parseLong(m.group(1)))) {
                send(ex, 200, "audio/wav", wav(Long.parseLong(m.group(1))));
            } else if ((m = COVER.matcher(path)).matches()) {
                send(ex, 200, "image/png", png(Long.parseLong(m.group(1))));
            } else if (path.equals("/api/v1/song_view")) {
                send(ex, 200, "application/json; charset=utf-8", songView(params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/method/")) {
                send(ex, 200, "application/json; charset=utf-8", method(path.substring(8), params).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("failed: " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static void parseForm(String raw, Map<String, String> out) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private synchronized String songView(Map<String, String> p) throws JSONException {
        String songId = p.get("song_id");
        if (songId == null || songId.isEmpty()) return new JSONObject().put("status", "error").toString();
        int n = views.merge(songId, 1, Integer::sum);
        log("song_view " + songId + " -> " + n);
        return new JSONObject().put("status", "ok").put("song_id", songId).put("views", n).toString();
    }

    // ─── /method/<name> ──────────────────────────────────────────────────────

    private synchronized String method(String name, Map<String, String> p) throws JSONException {
        // Every call is served however often it arrives and whatever the v version parameter
        // holds, unlike the VK API, which answers error 6 when a token exceeds its
        // requests-per-second limit and refuses calls that omit v.
        String user = userIdForToken(p.get("access_token"));
        try {
            if (user == null) throw new ApiError(5, "User authorization failed: invalid access_token");
            long me = Long.parseLong(user);
            Object res = switch (name) {
                case "audio.get" -> audioGet(me, p);
                case "audio.search" -> search(p);
                case "audio.getRecommendations" -> recommendations(me, p);
                case "audio.add" -> add(me, p);
                case "audio.delete" -> delete(me, p);
                case "audio.getPlaylists" -> getPlaylists(me, p);
                case "audio.createPlaylist" -> createPlaylist(me, p);
                case "audio.deletePlaylist" -> deletePlaylist(me, p);
                case "audio.followPlaylist" -> followPlaylist(me, p);
                case "audio.getSnippets" -> getSnippets(p);
                case "catalog.getAudio" -> catalog(p);
                case "auth.refreshToken" -> new JSONObject().put("token", issueToken(user));
                default -> throw new ApiError(3, "Unknown method passed");
            };
            return new JSONObject().put("response", res).toString();
        } catch (ApiError e) {
            log(name + " error " + e.code + ": " + e.getMessage());
            return new JSONObject().put("error", new JSONObject().put("error_code", e.code).put("error_msg", e.getMessage())).toString();
        } catch (NumberFormatException e) {
            return new JSONObject().put("error", new JSONObject().put("error_code", 100)
                    .put("error_msg", "One of the parameters specified was missing or invalid")).toString();
        }
    }

    private JSONObject audioGet(long me, Map<String, String> p) throws JSONException {
        long owner = num(p, "owner_id", me);
        if (p.containsKey("album_id")) {
            Pl pl = playlist(num(p, "album_id", 0));
            if (pl == null || (pl.owner != owner && !pl.followers.contains(owner))) throw new ApiError(100, "playlist not found");
            return page(pl.tracks, p, null);
        }
        List<Long> lib = libraries.get(String.valueOf(owner));
        if (lib == null) throw new ApiError(15, "Access denied");
        return page(lib, p, owner);
    }

    private JSONObject search(Map<String, String> p) throws JSONException {
        String q = p.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
        List<Long> found = new ArrayList<>();
        if (!q.isEmpty()) {
            for (JSONObject t : tracks.values()) {
                String text = (t.getString("artist") + " " + t.getString("title")).toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : q.split("\\s+")) all &= text.contains(w);
                if (all) found.add(t.getLong("id"));
            }
        }
        return page(found, p, null);
    }

    /** Tracks outside the user's library, those by artists already in it first. */
    private JSONObject recommendations(long me, Map<String, String> p) throws JSONException {
        List<Long> lib = libraries.getOrDefault(p.getOrDefault("user_id", String.valueOf(me)), libraries.get(String.valueOf(me)));
        Set<String> liked = new HashSet<>();
        for (long id : lib) liked.add(tracks.get(id).getString("artist"));
        List<Long> first = new ArrayList<>(), rest = new ArrayList<>();
        for (JSONObject t : tracks.values()) {
            if (lib.contains(t.getLong("id"))) continue;
            (liked.contains(t.getString("artist")) ? first : rest).add(t.getLong("id"));
        }
        first.addAll(rest);
        return page(first, p, null);
    }

    private long add(long me, Map<String, String> p) throws JSONException {
        long id = num(p, "audio_id", 0), owner = num(p, "owner_id", 0);
        JSONObject t = tracks.get(id);
        List<Long> ownerLib = libraries.get(String.valueOf(owner));
        if (t == null || (t.getLong("owner_id") != owner && (ownerLib == null || !ownerLib.contains(id)))) {
            throw new ApiError(15, "Access denied");
        }
        List<Long> lib = libraries.get(String.valueOf(me));
        // Library changes touch only this in-memory list, so adds and deletes vanish when the
        // server stops and every start reloads the same data, unlike VK, where these changes
        // persist on the account.
        lib.remove(Long.valueOf(id));
        lib.add(0, id);
        return id;
    }

    private int delete(long me, Map<String, String> p) throws JSONException {
        long id = num(p, "audio_id", 0), owner = num(p, "owner_id", 0);
        List<Long> lib = libraries.get(String.valueOf(me));
        if (!lib.contains(id) || (owner != me && owner != tracks.get(id).getLong("owner_id"))) {
            throw new ApiError(15, "Access denied");
        }
        lib.remove(Long.valueOf(id));
        return 1;
    }

    private JSONObject getPlaylists(long me, Map<String, String> p) throws JSONException {
        long owner = num(p, "owner_id", me);
        JSONArray items = new JSONArray();
        for (Pl pl : playlists) if (pl.owner == owner || pl.followers.contains(owner)) items.put(playlistJson(pl));
        return new JSONObject().put("items", items);
    }

    private JSONObject createPlaylist(long me, Map<String, String> p) throws JSONException {
        String title = p.getOrDefault("title", "").trim();
        if (num(p, "owner_id", me) != me) throw new ApiError(15, "Access denied");
        if (title.isEmpty()) throw new ApiError(100, "One of the parameters specified was missing or invalid: title");
        Pl pl = new Pl();
        pl.id = nextPlaylistId++;
        pl.owner = me;
        pl.title = title;
        playlists.add(0, pl);
        return playlistJson(pl);
    }

    private int deletePlaylist(long me, Map<String, String> p) {
        Pl pl = playlist(num(p, "playlist_id", 0));
        if (pl != null && pl.owner == me && num(p, "owner_id", me) == me) {
            playlists.remove(pl);
        } else if (pl == null || !pl.followers.remove(me)) {
            throw new ApiError(15, "Access denied");
        }
        return 1;
    }

    private JSONObject followPlaylist(long me, Map<String, String> p) throws JSONException {
        Pl pl = playlist(num(p, "playlist_id", 0));
        if (pl == null || pl.owner != num(p, "owner_id", 0)) throw new ApiError(100, "playlist not found");
        if (pl.owner == me) throw new ApiError(15, "Access denied");
        pl.followers.add(me);
        return new JSONObject().put("playlist_id", pl.id);
    }

    private JSONObject getSnippets(Map<String, String> p) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < snippets.length() && i < num(p, "count", 20); i++) {
            JSONObject s = snippets.getJSONObject(i);
            List<Long> ids = snippetTracks(s);
            JSONArray audios = new JSONArray(), audioIds = new JSONArray();
            for (long id : ids.subList(0, Math.min(3, ids.size()))) {
                audios.put(audio(id, null));
                audioIds.put(tracks.get(id).getLong("owner_id") + "_" + id);
            }
            items.put(new JSONObject().put("type", s.getString("type")).put("title", s.getString("title"))
                    .put("text", s.getString("text")).put("image", ids.isEmpty() ? "" : cover(ids.get(0)))
                    .put("nav_url", navUrl(s)).put("audios", audios).put("audio_ids", audioIds));
        }
        return new JSONObject().put("items", items);
    }

    private JSONObject catalog(Map<String, String> p) throws JSONException {
        for (int i = 0; i < snippets.length(); i++) {
            JSONObject s = snippets.getJSONObject(i);
            if (!navUrl(s).equals(p.get("url"))) continue;
            JSONArray audios = new JSONArray();
            for (long id : snippetTracks(s)) audios.put(audio(id, null));
            return new JSONObject().put("audios", audios);
        }
        throw new ApiError(100, "One of the parameters specified was missing or invalid: url");
    }

    // ─── data helpers ────────────────────────────────────────────────────────

    private List<Long> snippetTracks(JSONObject s) throws JSONException {
        if (s.has("playlist")) return playlist(s.getLong("playlist")).tracks;
        return longs(s.getJSONArray("tracks"));
    }

    private String navUrl(JSONObject s) throws JSONException {
        if (!s.has("playlist")) return s.getString("nav_url");
        Pl pl = playlist(s.getLong("playlist"));
        return "https://vk.com/music/" + ("album".equals(s.getString("type")) ? "album" : "playlist") + "/" + pl.owner + "_" + pl.id;
    }

    private Pl playlist(long id) {
        for (Pl pl : playlists) if (pl.id == id) return pl;
        return null;
    }

    private JSONObject playlistJson(Pl pl) throws JSONException {
        JSONObject o = new JSONObject().put("id", pl.id).put("title", pl.title);
        if (!pl.tracks.isEmpty()) {
            JSONObject photo = new JSONObject();
            for (String size : new String[]{"34", "68", "135", "270", "300", "600", "1200"}) {
                photo.put("photo_" + size, cover(pl.tracks.get(0)));
            }
            o.put("photo", photo);
        }
        return o;
    }

    /** One page of tracks; owner replaces each track's owner_id for a library's own copies. */
    private JSONObject page(List<Long> ids, Map<String, String> p, Long owner) throws JSONException {
        int offset = (int) Math.max(0, num(p, "offset", 0));
        int count = (int) Math.max(0, num(p, "count", 100));
        JSONArray items = new JSONArray();
        for (int i = offset; i < ids.size() && i < offset + count; i++) items.put(audio(ids.get(i), owner));
        return new JSONObject().put("count", ids.size()).put("items", items);
    }

    private JSONObject audio(long id, Long owner) throws JSONException {
        JSONObject t = tracks.get(id);
        return new JSONObject().put("id", id).put("owner_id", owner != null ? owner : t.getLong("owner_id"))
                .put("artist", t.getString("artist")).put("title", t.getString("title"))
                .put("duration", t.getInt("duration")).put("url", baseUrl() + "/audio/" + id + ".wav")
                .put("is_licensed", true)
                .put("album", new JSONObject().put("thumb", new JSONObject().put("photo_300", cover(id))));
    }

    private String cover(long id) {
        return baseUrl() + "/cover/" + id + ".png";
    }

    private static long num(Map<String, String> p, String key, long def) {
        String v = p.get(key);
        return v == null || v.isEmpty() ? def : Long.parseLong(v);
    }

    private static List<Long> longs(JSONArray a) throws JSONException {
        List<Long> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getLong(i));
        return out;
    }

    private static String readData() throws IOException {
        try (InputStream in = VkStubServer.class.getResourceAsStream("/vkstub-data.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return Files.readString(Path.of("stubs/server/vkstub-data.json"));
    }

    // ─── generated media ─────────────────────────────────────────────────────

    /** 1.5 s of 16-bit PCM mono sine tone, its pitch taken from the track id. */
    private static byte[] wav(long id) {
        // Every track plays as this generated 1.5 s tone, whereas VK audio URLs lead to the actual
        // recordings. The pitch comes from the id: for id 25, floorMod(25, 24) is 1, giving 220 +
        // 1·20 = 240 Hz, so ids 24 apart sound alike.
        int rate = 22050, n = rate * 3 / 2;
        double freq = 220 + Math.floorMod(id, 24) * 20;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 8000));
        return b.array();
    }

    /** A 64x64 PNG in one colour picked by id. */
    private static byte[] png(long id) throws IOException {
        // Every cover is a flat 64x64 square in one of eight colours chosen by id, instead of the
        // artwork VK serves, and playlistJson points all seven photo_ sizes at this same image.
        int w = 64, rgb = COLORS[(int) Math.floorMod(id, COLORS.length)];
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(o, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).array());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        o.writeInt((int) crc.getValue());
    }
}
