/*
 * Thin wrapper returning Base64 bytes without line breaks.
 */
package com.bradavo.wealth.http;

import android.util.Base64;

public class Base64Util {

    /**
     * Base64编码，不换行
     */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
