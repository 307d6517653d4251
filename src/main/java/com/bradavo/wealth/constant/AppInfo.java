package com.bradavo.wealth.constant;

/**
 * 手机应用信息
 */

public class AppInfo {

    /**
     * 版本名称
     */
    public static String versionName;

    /**
     * 版本号
     */
    public static int versionCode;

    /**
     * 当前项目包名
     */
    public static String pakageName;

    /**
     * sdcard上存放缓存文件夹路径
     */
    public static String cachePath;
}
