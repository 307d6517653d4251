/*
 * Holds app-wide statics: an IMEI slot, the WeChat app id, and screen density and size fields that
 * start unset.
 */
package com.bradavo.wealth.constant;

/**
 * App屏幕相关
 */

public class AppConstant {

    public static String IMEI;
    public static final String WeiXinAppId = "YOUR_WEIXIN_APP_ID";

    public static class Screen {
        public static float DENSITY;
        public static int densityDpi;
        public static int WIDTH;
        public static int HEIGHT;
    }
}
