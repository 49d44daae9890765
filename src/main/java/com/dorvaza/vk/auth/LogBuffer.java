/*
 * Static helpers that write warning and debug lines to Logcat under one shared tag. String.valueOf
 * turns a null message into the text "null".
 */
package com.dorvaza.vk.auth;

import android.util.Log;

/**
 * Log lines of the sign-in and VK requests; callable from any thread.
 */
public final class LogBuffer {
    private static final String TAG = "VkAuth";

    private LogBuffer() {
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
