/*
 * Holds shared constants: the Android type code, key names for user id, password and login origin,
 * result codes named SUCCEED and afreshLogin, a refresh action name, and a channel name that can
 * be reassigned.
 */
package com.bradavo.wealth.constant;

public class Common {
    public static final String ANDROID_TYPE = "AND";
    public static final String USER_ID = "user_id";
    public static final String PWD = "password";
    public static final String afreshLogin = "000002";
    public static final String SUCCEED = "000000";
    public static final String REFRESH_UI = "refresh";//刷新界面广播
    public static String CHANNEL_NAME = "idacf";//渠道名称
    public static final String FROM = "from";//从哪个界面跳转到登录界面
    public static final int TouZiActivity = 1;
}
