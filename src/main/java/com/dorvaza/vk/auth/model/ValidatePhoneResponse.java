/*
 * Filled by validatePhone, which turns each missing field into an empty string or 0.
 */
package com.dorvaza.vk.auth.model;

/**
 * Answer to a 2FA code resend: the new validation sid (may be empty), its type ("2fa_sms",
 * "2fa_push") and the code length (0 = unknown).
 */
public class ValidatePhoneResponse {
    public String sid;
    public String validationType;
    public int codeLength;
}
