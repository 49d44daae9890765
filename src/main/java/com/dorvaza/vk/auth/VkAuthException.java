/*
 * Carries either a parsed server error or a local failure to a callback's onError.
 */
package com.dorvaza.vk.auth;

/**
 * A failed sign-in call: the server's error code and text (negative codes: network or unreadable
 * answer), plus the web page to continue on and the 2FA validation data when the server gives them.
 */
public class VkAuthException extends Exception {
    private final int code;
    private final String redirectUri;
    private final String validationSid;
    private final String validationType;

    /**
     * For local failures there is no redirect page and no validation data, so those getters return
     * null.
     */
    public VkAuthException(int code, String message) {
        this(code, message, null, null, null);
    }

    public VkAuthException(int code, String message, String redirectUri,
                           String validationSid, String validationType) {
        super(message);
        this.code = code;
        // Null when the server sent none. API-shaped errors never carry a validation sid or type;
        // only OAuth-shaped ones can.
        this.redirectUri = redirectUri;
        this.validationSid = validationSid;
        this.validationType = validationType;
    }

    public int getCode() {
        return code;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String getValidationSid() {
        return validationSid;
    }

    public String getValidationType() {
        return validationType;
    }
}
