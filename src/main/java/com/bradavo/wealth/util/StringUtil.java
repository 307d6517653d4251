/*
 * Checks a string against an eleven-digit number pattern.
 */
package com.bradavo.wealth.util;

public class StringUtil {

    /**
     * 是否为11位大陆手机号
     */
    public static boolean isMobileNo(String s) {
        // "13800000001" matches, while "12800000001" fails on its second digit.
        return s != null && s.matches("1[3-9]\\d{9}");
    }
}
