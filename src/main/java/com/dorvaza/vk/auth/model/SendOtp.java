/*
 * Mutable holder filled by VkAuthApi.sendOtp, where missing fields default to empty or zero.
 */
package com.dorvaza.vk.auth.model;

/**
 * Answer to a code request: the sid to check the code against (may be empty) and the code length
 * (0 = unknown).
 */
public class SendOtp {
    public String sid;
    public int codeLength;
}
