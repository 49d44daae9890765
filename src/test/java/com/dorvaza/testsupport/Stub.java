package com.dorvaza.testsupport;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import vkstub.VkStubServer;

/** Shared replacement server for tests, and a wait that keeps Robolectric's main looper running. */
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
