/*
 * Static, process-wide slots for the session cookie, the login flag, the current user and the
 * share data.
 */
package com.bradavo.wealth.data;

public class AppData {

    public static String  Cookie = null;

    public static boolean isLogin = false;

    public static UserInfo userInfo = null;

    public static ShareData sShareData = null;

}
