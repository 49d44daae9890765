/*
 * Receives a VK songs request item by item: each item, then a completion call, plus the total
 * count and token refreshes. Flood control and auth errors fall back to onFailure unless an
 * implementation overrides them.
 */
package com.dorvaza.interfaces;

import com.dorvaza.vk.SubjectData;

/** Called from OkHttp threads. */
public interface VkSongsRequesterListener {
    void onFailure();

    void onNewItem(SubjectData item);

    void onSuccessfulSongsLoading();

    void onNewToken(String token);

    /** The total count as the server sent it. */
    void onNewTotalSongCount(String count);

    /** Too many requests; by default a plain failure, so the screen stops waiting. */
    default void onFloodControl() {
        onFailure();
    }

    /** The token was rejected; by default a plain failure. */
    default void onAuthError() {
        onFailure();
    }
}
