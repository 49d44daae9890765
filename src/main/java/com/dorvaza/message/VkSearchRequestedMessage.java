/*
 * Carries a search query and posts itself on GlobalBus as a plain, non-sticky event.
 */
package com.dorvaza.message;

import com.dorvaza.utils.GlobalBus;

/** Asks the VK search tab to search for query. */
public class VkSearchRequestedMessage {
    public final String query;

    public VkSearchRequestedMessage(String query) {
        this.query = query;
    }

    public void send() {
        GlobalBus.getBus().post(this);
    }
}
