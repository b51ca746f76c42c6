/*
 * Symmetric encryption of strings under a string key; encrypt and decrypt take the key as an
 * argument, while setKey and getKey only hold a shared session key in a volatile field visible
 * across threads.
 */
package com.gartatra.lanxietrip.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The DES of the protocol: DES/CBC/PKCS5Padding, key = the first 8 bytes of the session key,
 * IV = the next 8, text UTF-8, cipher text Base64 without line breaks.
 */
public class DesEncrypt {

    private static volatile String key;

    public static void setKey(String key) {
        DesEncrypt.key = key;
    }

    public static String getKey() {
        return key;
    }

    public static String encrypt(String plain, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes("UTF-8"));
        return java.util.Base64.getEncoder().encodeToString(out);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        // trim drops surrounding whitespace such as a trailing newline, which the basic Base64
        // decoder would reject.
        byte[] in = java.util.Base64.getDecoder().decode(cipherText.trim());
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // The key needs at least 8 UTF-8 bytes: copyOfRange throws when 8 is past the end, and
        // fills with zeros when the key is shorter than 16 bytes.
        byte[] bytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOfRange(bytes, 0, 8), "DES"),
                new IvParameterSpec(Arrays.copyOfRange(bytes, 8, 16)));
        return cipher;
    }
}
