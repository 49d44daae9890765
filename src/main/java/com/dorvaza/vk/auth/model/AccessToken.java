/*
 * Immutable holder. VkAuthApi fills it from a grant answer after rejecting an empty token.
 */
package com.dorvaza.vk.auth.model;

/**
 * Result of a token grant: the access token and the id of the user it belongs to.
 */
public class AccessToken {
    public final String accessToken;
    public final String userId;

    public AccessToken(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }
}
