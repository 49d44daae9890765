/*
 * Keeps one replacement server per JVM in a static field shared across test classes, and points
 * the app at it through the "vk.api.base" system property on every server() call. signIn writes
 * the same preferences that the app reads and wipes the song caches. openTab, find and the popup
 * helper reach screens whose content arrives asynchronously. waitFor underlies the waiting: it
 * idles the main looper and sleeps until a condition holds or 15 seconds pass.
 */
package com.dorvaza.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorvaza.onlinemp3.MainActivity;
import com.dorvaza.vk.VkFragment;
import com.dorvaza.vk.VkSongsCache;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vkstub.VkStubServer;

/** Shared replacement server for tests, a wait that keeps Robolectric's main looper running, popup menu clicks,
 * the main screen on a tab and the fragments in it. */
public final class Stub {

    /**
     * Null until the first server() call; fresh() stops it and replaces it.
     */
    private static VkStubServer server;

    private Stub() {
    }

    public static synchronized VkStubServer server() {
        if (server == null) server = VkStubServer.start();
        // Set on every call, not only on creation, so a test that pointed the property elsewhere
        // gets the real server back just by calling server().
        System.setProperty("vk.api.base", server.baseUrl());
        return server;
    }

    /** A new server with the data file's own state, for a test that changes data. */
    public static synchronized VkStubServer fresh() {
        // Synchronized like server(), because both change the shared static.
        if (server != null) server.stop();
        server = null;
        return server();
    }

    /** Signs the user in as the app's sign-in does: token and user id in "mysettings", caches wiped. */
    public static String signIn(String userId) {
        Context ctx = RuntimeEnvironment.getApplication();
        // The server issues the token for this id, so API calls made with it are answered as this
        // user.
        String token = server().issueToken(userId);
        ctx.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putString("Token", token).putString("UserID", userId).commit();
        // Cached pages from an earlier user or test would otherwise be shown in place of the
        // server's data.
        VkSongsCache.invalidateAllUsers(ctx);
        return token;
    }

    /** The main screen opened on a tab, as the app's "vk_fragment_tab_to_load" extra asks. */
    public static MainActivity openTab(VkFragment.Tab tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("vk_fragment_tab_to_load", tab.ordinal());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Waits for a fragment of the type, with its view, anywhere under the manager. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // A one-element array lets the lambda hand back what it found, since it cannot assign a
        // local.
        Object[] found = new Object[1];
        // The assignment inside the condition keeps the latest search result, which is the match
        // once the condition turns true.
        waitFor(() -> (found[0] = search(fm, type)) != null);
        return type.cast(found[0]);
    }

    /**
     * Depth-first over nested managers, returning the first match in getFragments() order. A
     * fragment of the type whose view is not created yet is passed over, but its children are
     * still searched.
     */
    private static Fragment search(FragmentManager fm, Class<? extends Fragment> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return f;
            Fragment inner = search(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The body of a GET, for reading the server's data as a test checks it. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The value of the field of the type that the object's class declares, such as a screen's requester. */
    public static <T> T field(Object o, Class<T> type) {
        // Matches only fields whose declared type is exactly the given class, among those the
        // object's own class declares. Inherited fields and subtypes do not match, and no match
        // ends in an AssertionError that names the type.
        for (Field f : o.getClass().getDeclaredFields())
            if (f.getType() == type) {
                try {
                    // Needed because the fields read this way are usually private.
                    f.setAccessible(true);
                    return type.cast(f.get(o));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        throw new AssertionError(type.getName());
    }

    /** Chooses an item of the popup menu on screen (an androidx PopupMenu, which ShadowPopupMenu does not see). */
    public static void clickPopupItem(int id) {
        // The androidx popup shows its items in a ListView somewhere inside the latest popup
        // window's content view.
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == id) menu.performItemClick(null, i, i);
    }

    /**
     * Depth-first search that returns the first ListView found, or null if there is none.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    public static void waitFor(BooleanSupplier c) {
        // The limit is wall-clock time, unlike the shadow time that the looper advances.
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met within 15 s");
            // Running the main looper delivers callbacks that background threads have posted. The
            // short sleep gives those threads time to reach that point.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before the test fails, so the runner can still
                // see it.
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
