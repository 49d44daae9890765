/*
 * Turns a settings string into Base64 text and back. Each encrypt call draws a fresh IV, and
 * decrypt reads that IV from the first 16 decoded bytes.
 */
package com.dorvaza.utils;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts values stored in the settings: AES-CBC with a key derived from the package name and a
 * random IV, stored together as Base64 text.
 */
public class EncryptData {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private final SecretKeySpec key;

    public EncryptData(Context context) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256")
                    .digest(context.getPackageName().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The first 16 bytes of the SHA-256 of the package name give an AES-128 key. It is the
        // same on every run of the same package, so stored values still decrypt after a restart.
        key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /** Base64 of IV + ciphertext; null counts as "". */
    public String encrypt(String value) {
        try {
            byte[] iv = new byte[16];
            // A new random IV per call makes two encryptions of the same value differ.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal((value == null ? "" : value).getBytes(StandardCharsets.UTF_8));
            // The IV fills bytes 0 to 15 and the ciphertext follows. "abc" pads to one 16-byte
            // block, giving 32 bytes and 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, 16 + enc.length);
            System.arraycopy(enc, 0, out, 16, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The value that encrypt was given, or "" when value is not such a text. */
    public String decrypt(String value) {
        try {
            // Any failure, including null input, bad Base64, input shorter than the IV or bad
            // padding, is caught and gives an empty string.
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
