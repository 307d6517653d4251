/*
 * Offers an app update from server version data. If the user accepts, it downloads the APK on a
 * background thread behind a progress dialog, checks that the file has this app's package name and
 * signing certificates, and hands it to the system installer. The constructor builds the prompt
 * only when the server version differs from AppInfo.versionName, and showDialog then either shows
 * it or calls the subclass's cancelUpdate. On a forced update, declining opens a second dialog
 * that either exits the process or shows the prompt again. Declining an optional update clears the
 * prompt and calls cancelUpdate.
 */
package com.bradavo.wealth.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.AppInfo;
import com.bradavo.wealth.data.VersionData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public abstract class DownloadAppUtil implements DialogInterface.OnClickListener {

    /**
     * Set only when an update is offered. It supplies dialogs, file paths, package checks and the
     * installer launch.
     */
    private BaseActivity mActivity;
    /**
     * Null when the versions match or after an optional decline, which sends showDialog to
     * cancelUpdate.
     */
    private Dialog mDialog;


    private String mDowloadUrl;
    /**
     * The file name is fixed, so each download overwrites the previous one in the same directory.
     */
    private final String apkName = "idacf.apk";

    /**
     * True only when forceUpdate is exactly "1"; any other value, including null, makes the update
     * optional.
     */
    private boolean isMust;

    public DownloadAppUtil(BaseActivity activity, VersionData data) {
        if (!AppInfo.versionName.equals(data.getVersion())) {

            isMust = "1".equals(data.getForceUpdate());
            mDowloadUrl = data.getUrl();

            mActivity = activity;
            mDialog = new AlertDialog.Builder(activity).setTitle("有新版本，是否更新？").setMessage(data.getDesc())
                    .setPositiveButton("确定", this).setNegativeButton("取消", this).create();
            // The prompt is not cancelable, so the back key cannot dismiss it and the user must
            // pick a button.
            mDialog.setCancelable(false);
        }
    }

    public void showDialog() {
        // cancelUpdate also runs when the prompt is already showing, not only when no update was
        // offered.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        } else {
            cancelUpdate();
        }

    }

    abstract public void cancelUpdate();

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Any button other than positive counts as declining.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            dialogInterface.dismiss();
            downLoadApk();
        } else {
            if (isMust) {
                Dialog dialog = new AlertDialog.Builder(mActivity).setTitle("温馨提示").setMessage("当前版本已经不可用，需要更新才能使用")
                        .setPositiveButton("退出应用", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                dialog.cancel();
                                // This exit path clears the update prompt, finishes the activity
                                // and then kills the process.
                                mDialog.dismiss();
                                mDialog.cancel();
                                mDialog = null;
                                mActivity.finish();
                                android.os.Process.killProcess(android.os.Process.myPid());
                                System.exit(0);
                            }
                        }).setNegativeButton("继续更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                                dialog.cancel();
                                // Shows the original update prompt again.
                                if (mDialog != null && !mDialog.isShowing())
                                    mDialog.show();
                            }
                        }).create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            } else {
                dialogInterface.dismiss();
                dialogInterface.cancel();
                mDialog = null;
                cancelUpdate();
            }
        }
    }

    private void downLoadApk() {
        final ProgressDialog pb = new ProgressDialog(mActivity);//进度条，在下载的时候实时更新进度
        pb.setTitle("下载中请等待");
        pb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pb.setProgressNumberFormat("%1d kb/%2d kb");
        pb.setCancelable(false);
        pb.show();
        // The download runs off the UI thread, and the failure path posts the dialog dismissal and
        // the toast back to the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(mDowloadUrl, pb);
                    // Waits 1.5 seconds after the download finishes before starting the installer.
                    sleep(1500);
                    installApk(file);
                    pb.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pb.dismiss();
                            mActivity.toast("下载新版本失败");
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private File getFileFromServer(String downLoadUrl, ProgressDialog pd) throws Exception {
        pd.setMax(0);
        File file;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Uses the root of external storage when it is mounted, otherwise the app's private
            // files directory.
            file = new File(Environment.getExternalStorageDirectory(), apkName);
        } else {
            file = new File(mActivity.getFilesDir().getPath(), apkName);
        }
        URL url = new URL(downLoadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        // Integer division gives whole kilobytes to match the kb progress format. For example,
        // 5,250,000 bytes gives a max of 5126, and an unknown length of -1 gives 0.
        int max = conn.getContentLength() / 1024;
        pd.setMax(max);
        try (InputStream is = conn.getInputStream();
             FileOutputStream fos = new FileOutputStream(file);
             BufferedInputStream bis = new BufferedInputStream(is)) {
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                // Progress is the running byte total in whole kilobytes, updated after each read
                // of up to 1024 bytes.
                int progress = total / 1024;
                pd.setProgress(progress);
            }
        } finally {
            // The connection is released even if the copy throws, and the streams close through
            // try-with-resources.
            conn.disconnect();
        }
        // A file that fails the check is deleted, and the IOException reaches the catch in
        // downLoadApk, which shows the failure toast.
        if (!hasSameSignature(file)) {
            file.delete();
            throw new IOException("apk package or signature does not match");
        }
        // 私有目录里的安装包要让安装程序读得到
        file.setReadable(true, false);
        return file;
    }

    private boolean hasSameSignature(File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = mActivity.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        // Rejects an archive the package manager cannot parse, one with no signatures, and one
        // whose package name differs from this app's.
        if (archive == null || archive.signatures == null || !mActivity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
        // Arrays.equals compares the certificate arrays element by element, so the signers must
        // match in count and order.
        return Arrays.equals(archive.signatures, installed.signatures);
    }

    private void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // A file Uri with the package-archive MIME type lets the system installer open the
        // downloaded APK.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        mActivity.startActivity(intent);
    }
}
