/*
 * Error-level logger that writes only when the constant isDebug is true.
 */
package com.bradavo.wealth.util;

import android.util.Log;

public class LogUtil {
    public final static boolean isDebug = false;

    public static void e(String de) {
        if (isDebug) {
            Log.e("日志查看", "" + de);
        }
    }

}
