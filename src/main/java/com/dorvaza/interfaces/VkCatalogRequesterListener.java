/*
 * Receives the outcome of a VK catalog request: the loaded audios, a failure, a rejected token, or
 * a refreshed token.
 */
package com.dorvaza.interfaces;

import com.dorvaza.vk.SubjectData;

import java.util.ArrayList;

public interface VkCatalogRequesterListener {
    void onCatalogLoaded(ArrayList<SubjectData> audios);

    void onFailure();

    void onAuthError();

    void onNewToken(String token);

    /** Too many requests; by default a plain failure, so the screen stops waiting. */
    default void onFloodControl() {
        onFailure();
    }
}
