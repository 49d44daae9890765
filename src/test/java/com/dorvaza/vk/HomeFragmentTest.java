/*
 * Runs the My Music tab for user 1002 against the replacement server, which holds eight songs for
 * that user. Removing a row must drop it from the list and from the server. In the timeout test, a
 * local HTTP gate holds page-two requests while the looper clock passes the watchdog's limit;
 * released late, the answer must change neither the list nor the page-zero cache. Offline, a newly
 * opened tab must show the cached first page instead of the error frame.
 */
package com.dorvaza.vk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.onlinemp3.R;
import com.dorvaza.testsupport.Stub;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My Music: the first page loads, a row's remove button takes the song out of My Music on the server, and a
 * next page that answers after the timeout leaves the first page alone; offline, the cached first page is shown. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * fresh() because this test deletes a song from the server's data, which later tests must not
     * see.
     */
    @Test
    public void removeButtonDeletesSongFromMyMusic() throws Exception {
        Stub.fresh();
        String token = Stub.signIn("1002");
        MainActivity main = Stub.openTab(VkFragment.Tab.Home);

        RecyclerView rv = Stub.find(main.getSupportFragmentManager(), HomeFragment.class).requireView().findViewById(R.id.recycler_view);
        Stub.waitFor(() -> rv.getAdapter().getItemCount() == 8 && rv.findViewHolderForAdapterPosition(0) != null);
        TextView title = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("Депо", title.getText().toString());

        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove_my_music).performClick();
        // The toast is the sign that the server call has finished. String.valueOf turns a missing
        // toast into "null" instead of throwing.
        Stub.waitFor(() -> "Удалено из моей музыки".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(7, rv.getAdapter().getItemCount());
        // Reads the server's list directly with the same token; count=100 covers every song of
        // this user.
        String myMusic = Stub.get(Stub.server().baseUrl() + "/method/audio.get?owner_id=1002&count=100&access_token=" + token);
        // The body is the failure message, so a failing run shows what the server still returned.
        assertFalse(myMusic, myMusic.contains("\"id\":456239017"));
        // The server's count drops from eight to seven.
        assertEquals(7, new org.json.JSONObject(myMusic).getJSONObject("response").getInt("count"));
    }

    @Test
    public void nextPageAnsweringAfterTimeoutKeepsFirstPage() throws Exception {
        Stub.signIn("1002");
        MainActivity main = Stub.openTab(VkFragment.Tab.Home);
        HomeFragment home = Stub.find(main.getSupportFragmentManager(), HomeFragment.class);
        RecyclerView rv = home.requireView().findViewById(R.id.recycler_view);
        Stub.waitFor(() -> rv.getAdapter().getItemCount() == 8 && rv.findViewHolderForAdapterPosition(0) != null);
        // songsCount is private, so it is set by reflection. With 250 the fragment treats the
        // library as longer than the eight songs shown, and scrolling asks for page two.
        Field songsCount = HomeFragment.class.getDeclaredField("songsCount");
        songsCount.setAccessible(true);
        songsCount.setInt(home, 250); // a library of more than one page

        CountDownLatch open = new CountDownLatch(1);
        // From here on, API calls go to the gate, which holds each one until the latch opens.
        HttpServer gate = gate(open);
        // Scrolling far past the end triggers the next-page load.
        rv.scrollBy(0, 100000);
        // Only the looper's clock moves, not real time, so the held request is still waiting at
        // the gate when the watchdog fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16)); // the watchdog gives up on page two
        assertEquals("Сервер долго не отвечает, попробуйте ещё раз", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // Releasing the gate lets page two answer after the fragment has already given up on it.
        open.countDown();
        // Reaches the OkHttpClient inside the fragment's VkSongsRequester, each through the first
        // declared field of that type.
        OkHttpClient client = Stub.field(Stub.field(home, VkSongsRequester.class), OkHttpClient.class);
        Stub.waitFor(() -> client.dispatcher().runningCallsCount() == 0); // page two answers late
        // Delivers any main-thread callbacks that the late response posted, so the assertions
        // below see their effect.
        ShadowLooper.idleMainLooper();
        gate.stop(0);
        // Points "vk.api.base" back at the real server, so later tests do not call the stopped
        // gate.
        Stub.server();
        // Neither the list nor the cache may take in the late page: both still hold the first
        // page's eight songs.
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals(8, VkSongsCache.loadMyMusicPage0(RuntimeEnvironment.getApplication(), "1002").size());
    }

    @Test
    public void offlineOpeningShowsCachedFirstPage() {
        Stub.signIn("1002");
        RecyclerView online = Stub.find(Stub.openTab(VkFragment.Tab.Home).getSupportFragmentManager(), HomeFragment.class).requireView().findViewById(R.id.recycler_view);
        // The online load runs first so that the first page is cached before the network goes
        // away.
        Stub.waitFor(() -> online.getAdapter().getItemCount() == 8); // the first page is loaded and cached

        Context ctx = RuntimeEnvironment.getApplication();
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // A second openTab builds a new MainActivity, which starts with no connection.
        View screen = Stub.find(Stub.openTab(VkFragment.Tab.Home).getSupportFragmentManager(), HomeFragment.class).requireView();
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        // The cached page is shown in place of the error frame, so the frame stays gone.
        assertEquals(View.GONE, screen.findViewById(R.id.error_frame).getVisibility());
        Stub.waitFor(() -> rv.findViewHolderForAdapterPosition(0) != null);
        TextView title = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title);
        assertEquals("Депо", title.getText().toString());
        assertTrue(title.isShown());
    }

    /** Points the API at a gate that passes each call on to the server only once it is open. */
    private static HttpServer gate(CountDownLatch open) throws Exception {
        String server = Stub.server().baseUrl();
        HttpServer gate = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gate.createContext("/", ex -> {
            try {
                open.await();
                byte[] body = Stub.get(server + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
            } catch (Exception e) {
                ex.sendResponseHeaders(500, -1);
            }
            ex.close();
        });
        gate.setExecutor(Executors.newCachedThreadPool());
        gate.start();
        System.setProperty("vk.api.base", "http://127.0.0.1:" + gate.getAddress().getPort());
        return gate;
    }
}
