/*
 * Receives the outcome of a VK snippets request: the loaded snippets, a failure, a rejected token,
 * or a refreshed token.
 */
package com.dorvaza.interfaces;

import com.dorvaza.vk.SnippetData;

import java.util.ArrayList;

public interface VkSnippetsRequesterListener {
    void onSnippetsLoaded(ArrayList<SnippetData> snippets);

    void onFailure();

    void onAuthError();

    void onNewToken(String token);

    /** Too many requests; by default a plain failure, so the screen stops waiting. */
    default void onFloodControl() {
        onFailure();
    }
}
