/*
 * Symmetric cipher used for request parameters and answers. Both directions build a fresh cipher
 * from the fixed key and IV, so an instance holds no state.
 */
package com.bradavo.wealth.http;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数和返回数据的加解密：AES/CBC/PKCS5Padding，密文为Base64文本
 */
public class AES {

    private static final String KEY = "bradavoWealthKey";
    private static final String IV = "bradavoWealth_iv";

    /**
     * The key and IV strings are 16 ASCII characters each, giving 16-byte values, which selects
     * AES-128 and a full-block IV.
     */
    private Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"),
                new IvParameterSpec(IV.getBytes("UTF-8")));
        return cipher;
    }

    public String encrypt(String data) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8"));
        // NO_WRAP keeps the ciphertext on one line with no newlines.
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(String data) throws Exception {
        // trim drops surrounding whitespace, such as a trailing newline in a response body, before
        // Base64 decoding.
        byte[] encrypted = Base64.decode(data.trim(), Base64.DEFAULT);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(encrypted), "UTF-8");
    }
}
