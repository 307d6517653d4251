/*
 * Runs at process start, before any activity, filling the static holders AppInfo and AppConstant
 * that screens such as AboutActivity read, then initialising JPush.
 */
package com.bradavo.wealth.app;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.bradavo.wealth.constant.AppConstant;
import com.bradavo.wealth.constant.AppInfo;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

/**
 * 启动时填好应用信息、设备号、屏幕参数，并初始化推送
 */
public class WealthApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.pakageName = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(AppInfo.pakageName, 0);
            AppInfo.versionName = info.versionName;
            AppInfo.versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        File cache = getExternalCacheDir();
        // Falls back to the internal cache directory when getExternalCacheDir returns null.
        AppInfo.cachePath = (cache != null ? cache : getCacheDir()).getPath();
        // Stores the Settings.Secure ANDROID_ID value under AppConstant.IMEI.
        AppConstant.IMEI = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConstant.Screen.DENSITY = dm.density;
        AppConstant.Screen.densityDpi = dm.densityDpi;
        AppConstant.Screen.WIDTH = dm.widthPixels;
        AppConstant.Screen.HEIGHT = dm.heightPixels;

        JPushInterface.init(this);
    }
}
