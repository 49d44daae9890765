/*
 * A single static helper that shows a short toast.
 */
package com.dorvaza.vk.utils;

import android.content.Context;

public class MyUtils {

    /** A short toast; call on the main thread. */
    public static void Toast(Context context, String text) {
        // Toast is written out in full because the method itself is named Toast.
        android.widget.Toast.makeText(context, text, android.widget.Toast.LENGTH_SHORT).show();
    }
}
