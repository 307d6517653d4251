/*
 * Runs the launch screen. The content fades in while startup continues: on API 23 and above it
 * first needs write-external-storage permission, and on older versions it goes straight to the
 * version check. The version check sends appType and, on success, shows a DownloadAppUtil dialog.
 * A server error or declining the update both lead to login(). login() opens the guide on first
 * launch, signs in with saved credentials, or opens the main screen directly. A permanent denial
 * of storage permission finishes the activity and ends the process.
 */
package com.bradavo.wealth;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

import cn.jpush.android.api.JPushInterface;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.AppInfo;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.UserInfo;
import com.bradavo.wealth.data.VersionData;
import com.bradavo.wealth.http.HttpLoginUtil;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.util.DownloadAppUtil;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import java.util.HashMap;

public class StartActivity extends BaseActivity {

    /**
     * Shared-preferences key for the first-run flag. It is read with a default of true, so a
     * missing key counts as the first launch.
     */
    private final String isFirstRunApp = "isFirst";
    /**
     * Result code matched in onRequestPermissionsResult. Results with any other code are passed to
     * the superclass.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        startAnimation();

        // Runtime permission requests exist only from API 23 (M). Below that, storage is granted
        // at install, so no prompt is needed before the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            //sdk23以下检查版本升级信息
            checkVersion();
        }

    }

    /**
     * 检查版本信息
     */
    private void checkVersion() {
        // onError and the dialog's cancelUpdate both call login(), so startup goes on whether the
        // server fails or the user declines. After a successful check, login() runs only from
        // cancelUpdate, so the flow waits on the dialog.
        HttpUtil<VersionData> httpUtil = new HttpUtil<VersionData>(VersionData.class, "/app/index/checkVersion") {

            @Override
            protected void onError(String errMessage) {
                login();
            }

            @Override
            protected void onSucceed(VersionData data) {
                DownloadAppUtil downloadAppUtil = new DownloadAppUtil(StartActivity.this, data) {
                    @Override
                    public void cancelUpdate() {
                        login();
                    }
                };
                downloadAppUtil.showDialog();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("appType", "1");
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    /**
     * 首次运行进入引导页；否则检查是否登录过，如果登录了，请求登录
     * 否则进入主界面
     */
    private void login() {

        // The flag is written as false before navigating, so the guide screen appears on one
        // launch only.
        boolean isFirst = SharedPreferencesUtil.getBoolean(mCurrentActivity, isFirstRunApp, true);
        if (isFirst) {
            SharedPreferencesUtil.putBoolean(mCurrentActivity, isFirstRunApp, false);
            startActivity(new Intent(mCurrentActivity, GuideActivity.class));
            mCurrentActivity.finish();
        } else {

            String mUserId = SharedPreferencesUtil.getString(this, "user_id");
            String mPwd = SharedPreferencesUtil.getString(this, "password");
            // Both saved values must be non-empty. If either is missing, no request is sent and
            // MainActivity opens with the user logged out.
            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mPwd)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("accountName", mUserId);
                params.put("password", mPwd);
                params.put("flag", "Y");
                params.put("type", "AND");

                HttpLoginUtil loginUtil = new HttpLoginUtil() {

                    @Override
                    protected void onStart() {
                        super.onStart();
                        showLoading("");
                    }

                    // A failed auto-login still opens MainActivity. AppData is left unchanged, so
                    // the user continues logged out after seeing the error toast.
                    @Override
                    protected void onError(String errMessage) {
                        toast(errMessage);
                        dismissLoading();
                        startActivity(new Intent(mCurrentActivity, MainActivity.class));
                        mCurrentActivity.finish();
                    }

                    @Override
                    protected void onSucceed(UserInfo data) {
                        dismissLoading();
                        // These static fields are the login state that other screens read; for
                        // example, TiXianActivity reads AppData.userInfo for the balance and card
                        // status.
                        AppData.isLogin = true;
                        AppData.userInfo = data;
                        startActivity(new Intent(mCurrentActivity, MainActivity.class));
                        mCurrentActivity.finish();
                    }
                };
                loginUtil.setParams(params);
                loginUtil.sendRequest();

            } else {
                startActivity(new Intent(mCurrentActivity, MainActivity.class));
                mCurrentActivity.finish();
            }

        }
    }

    /**
     * 开始动画
     */
    private void startAnimation() {

        // Fades opacity from 0.1 to 1.0 over 1500 ms on the root content view. The animation runs
        // alongside the permission and version checks and does not delay them.
        AlphaAnimation start_anima = new AlphaAnimation(0.1f, 1.0f);
        start_anima.setDuration(1500);
        View contentView = findViewById(android.R.id.content);
        contentView.startAnimation(start_anima);

    }


    /**
     * sdk23版本以上检查请求权限
     */
    @TargetApi(23)
    private void checkPermission() {
        int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // When the permission is already granted, no prompt is shown and the flow moves straight
        // to the version check.
        if (hasWriteStoragePermission == PackageManager.PERMISSION_GRANTED) {
            checkVersion();
        } else {
            // 第一次还没问过，系统也不要求说明，所以先请求一次；问过之后不需显示权限说明（不再询问）时才去设置界面打开
            if (SharedPreferencesUtil.getBoolean(mCurrentActivity, "storageAsked", false)
                    && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Reached only when the permission was requested before and the system no longer
                // asks for a rationale, meaning a new request would be refused without a prompt.
                // Both buttons share one listener: the positive button opens the app-details
                // settings page for AppInfo.pakageName. Either button then finishes the activity
                // and ends the process, so the app starts fresh once the setting is changed.
                showMessageOKCancel("该应用需要你开启储存权限",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    toast("找到权限，打开存储权限");
                                    //到APP详情页面打开权限
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", AppInfo.pakageName, null));
                                    startActivity(intent);
                                }
                                mCurrentActivity.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                                System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
                            }
                        });
                // Returning here keeps the settings dialog from being followed by another
                // permission request.
                return;
            }
            // The flag is stored before the request, so a later launch can tell "never asked"
            // apart from "asked and refused for good".
            SharedPreferencesUtil.putBoolean(mCurrentActivity, "storageAsked", true);
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    /**
     * 请求储存权限的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array, which occurs when the request is interrupted, is
                // handled the same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkVersion();
                } else {
                    // A denial ends both the activity and the process, so no version check or
                    // login follows.
                    toast("没有开启储存权限,应用无法使用");
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());    //获取PID
                    System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told about each resume, paired with the pause call in onPause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The same listener is set on both buttons, and the listener tells them apart by its which
        // argument.
        Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", okListener)
                .create();
        // Taps outside the dialog do not close it, so the user has to press one of the buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
