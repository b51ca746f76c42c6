/*
 * Encrypts a string with a string key into Base64 text, making a new Cipher on each call so calls
 * share no state.
 */
package com.gartatra.lanxietrip.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the first 16 bytes of the key (zero-padded), Base64 result.
 */
public class AESEncrypt {

    public static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // Arrays.copyOf fixes the key at 16 bytes, so this is AES-128 whatever the key's length.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
        return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes("UTF-8")));
    }
}
