package com.dorvaza.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dorvaza.vk.VkSongsCache;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import vkstub.VkStubServer;

/** Shared replacement server for tests, a wait that keeps Robolectric's main looper running, and popup menu clicks. */
public final class Stub {

    private static VkStubServer server;

    private Stub() {
    }

    public static synchronized VkStubServer server() {
        if (server == null) server = VkStubServer.start();
        System.setProperty("vk.api.base", server.baseUrl());
        return server;
    }

    /** A new server with the data file's own state, for a test that changes data. */
    public static synchronized VkStubServer fresh() {
        if (server != null) server.stop();
        server = null;
        return server();
    }

    /** Signs the user in as the app's sign-in does: token and user id in "mysettings", caches wiped. */
    public static String signIn(String userId) {
        Context ctx = RuntimeEnvironment.getApplication();
        String token = server().issueToken(userId);
        ctx.getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit()
                .putString("Token", token).putString("UserID", userId).commit();
        VkSongsCache.invalidateAllUsers(ctx);
        return token;
    }

    /** Chooses an item of the popup menu on screen (an androidx PopupMenu, which ShadowPopupMenu does not see). */
    public static void clickPopupItem(int id) {
        ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getCount(); i++)
            if (((MenuItem) menu.getItemAtPosition(i)).getItemId() == id) menu.performItemClick(null, i, i);
    }

    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = listIn(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    public static void waitFor(BooleanSupplier c) {
        long end = System.currentTimeMillis() + 15000;
        while (!c.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("condition not met within 15 s");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}
