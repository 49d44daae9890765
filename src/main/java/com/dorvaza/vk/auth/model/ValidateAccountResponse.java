/*
 * Mutable holder filled by validateAccount. flowNames starts as an empty list and stays empty when
 * the server sends no flows.
 */
package com.dorvaza.vk.auth.model;

import java.util.ArrayList;

/**
 * Answer to the account check that starts the sign-in flow: the sid of the flow, the verification
 * channels offered ("sms", "callreset", "otp", "push", "password") and whether a password step follows
 * the code.
 */
public class ValidateAccountResponse {
    public String sid;
    public ArrayList<String> flowNames = new ArrayList<>();
    public boolean requiresPassword;
}
