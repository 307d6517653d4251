/*
 * Runs the settings screen for a logged-in user and fills it from AppData.userInfo: certified
 * status, account name, avatar and invite code. It also works out the cache folder's size on a
 * background task. The push switch saves its state to preferences and turns the push service on or
 * off to match. One click handler dispatches by view id to certification, logout, about, notices,
 * cache clearing, version check and password change. The certification web page and the password
 * screen report back through onActivityResult using the two request codes.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.AppInfo;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.data.UrlData;
import com.bradavo.wealth.data.VersionData;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.http.ImageLoader;
import com.bradavo.wealth.util.DownloadAppUtil;
import com.bradavo.wealth.util.LogUtil;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;

public class SettingActivity extends BaseActivity {

    /**
     * Preferences key for the push switch; when the key is unset, the switch reads true.
     */
    private final String TUI_SONG = "tui_song";
    @Bind(R.id.tvRenzheng)
    TextView mTvRenzheng;
    /**
     * Request codes that tell onActivityResult which screen returned.
     */
    private final int changePwdCode = 100;
    private final int renZheng = 200;
    @Bind(R.id.clean) TextView mClean;
    @Bind(R.id.ivHeaderPic) ImageView mIvHeaderPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        initTitle(R.string.setting_title);
        initUI();
    }

    private void initUI() {
        // Requires AppData.userInfo to be set. A certified user gets a disabled label, so the
        // registration request in onClick cannot be started from it.
        if (AppData.userInfo.isTg()) {
            mTvRenzheng.setText("已认证");
            mTvRenzheng.setEnabled(false);
        }

        TextView username = findView(R.id.username);
        String html = "<font color='#444444'>财富账户:</font><br>" + AppData.userInfo.getUserName();
        username.setText(Html.fromHtml(html));

        ImageLoader.getInstance().loadImage(mIvHeaderPic, AppData.userInfo.getUserPic());

        TextView jiance = findView(R.id.jiance);
        jiance.setText("当前版本:" + AppInfo.versionName);
        new AsyncTask<Void, Void, Void>() {
            // Shown if the size calculation or formatting throws.
            String size = "10KB";

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Walks the cache folder off the UI thread; onPostExecute then sets the label
                    // on the UI thread.
                    long folderSize = getFolderSize(new File(AppInfo.cachePath));
                    size = getFormatSize(folderSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                mClean.setText(size);
            }
        }.execute();
        TextView yaoqing = findView(R.id.yaoqingma);
        yaoqing.setText(AppData.userInfo.getInvitCode());

        Switch aSwitch = findView(R.id.switchTuisong);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is written first. Each branch checks the current push state, so
                // resume or stop is only called when that state would actually change.
                SharedPreferencesUtil.putBoolean(mCurrentActivity, TUI_SONG, isChecked);
                LogUtil.e("aSwitch:" + isChecked);
                if (isChecked) {
                    if (JPushInterface.isPushStopped(getApplicationContext())) {
                        JPushInterface.resumePush(getApplicationContext());
                    }
                } else {
                    if (!JPushInterface.isPushStopped(getApplicationContext())) {
                        JPushInterface.stopPush(getApplicationContext());
                    }
                }
            }
        });
        // The listener is set before this call. If the stored value differs from the switch's
        // current state, the listener fires, saves the same value again and brings the push
        // service into line when the screen opens.
        aSwitch.setChecked(SharedPreferencesUtil.getBoolean(mCurrentActivity, TUI_SONG, true));
    }

    @OnClick({R.id.changePwd, R.id.flJiance, R.id.flClean, R.id.notice, R.id.about, R.id.btnOutLogin, R.id.tvRenzheng})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRenzheng:
                // Asks the server for a registration page, and on success opens it for the
                // renZheng result. An operation code is sent separately.
                registThrid();
                HttpExtraUtil.sendExtraData(OperationCode.RegistThrid, "");
                break;
            case R.id.btnOutLogin:
                // Login state in memory is cleared before the server call, so it stays cleared
                // even if logout fails. The stored user id and password are wiped only when logout
                // succeeds.
                AppData.Cookie = null;
                AppData.isLogin = false;
                sendBroadcast(new Intent("refresh"));
                logOut();
                break;
            case R.id.about:
                startActivity(new Intent(mCurrentActivity, AboutActivity.class));
                break;
            case R.id.notice:
                startActivity(new Intent(mCurrentActivity, NoticeActivity.class));
                break;
            case R.id.flClean:
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        showLoading("正在清理...");
                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Passing true deletes the cache contents, then the cache folder itself
                        // once it is empty.
                        cleanUp(AppInfo.cachePath, true);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        dismissLoading();
                        // The label reads 0KB however much was actually deleted.
                        mClean.setText("0KB");
                    }
                }.execute();
                break;
            case R.id.flJiance:
                checkVersion();
                break;
            case R.id.changePwd:
                startActivityForResult(new Intent(mCurrentActivity, ChangePwdActivity.class), changePwdCode);
                break;
        }
    }

    private void logOut() {
        HttpUtil<BaseData> httpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/index/loginout") {

            @Override
            protected void onStart() {
                showLoading("退出中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
            }

            @Override
            protected void onSucceed(BaseData data) {
                dismissLoading();
                AppData.isLogin = false;
                // Clears the saved credentials, which the login flow reads under these keys.
                SharedPreferencesUtil.putString(mCurrentActivity, "user_id", null);
                SharedPreferencesUtil.putString(mCurrentActivity, "password", null);
                startActivity(new Intent(mCurrentActivity, LoginActivity.class));
                mCurrentActivity.finish();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a password change the screen closes only if that flow left the user logged out.
        if (requestCode == changePwdCode && resultCode == RESULT_OK) {
            if (!AppData.isLogin) {
                mCurrentActivity.finish();
            }
        } else if (requestCode == renZheng) {
            // This branch runs for any result code. After 4000 ms it reads AppData.userInfo again;
            // this class does not reload userInfo, so the label changes only if something else has
            // already marked the user certified.
            toast("如果认证成功，请等待5秒系统确认");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (AppData.userInfo.isTg()) {
                        mTvRenzheng.setText("已认证");
                        mTvRenzheng.setEnabled(false);
                    }
                }
            }, 4000);
        }
    }

    private void registThrid() {
        HttpUtil<UrlData> httpUtil = new HttpUtil<UrlData>(UrlData.class, "/app/pay/payUserRegister") {

            @Override
            protected void onStart() {
                showLoading("加载中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
            }

            @Override
            protected void onSucceed(UrlData data) {
                dismissLoading();
                Intent intent = new Intent(mCurrentActivity, WebActivity.class);
                intent.putExtra("url", data.getUrl());
                startActivityForResult(intent, renZheng);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    /**
     * 清理缓存
     *
     * @param filePath      文件夹路径
     * @param deleteThisPath 是否要删除当前
     */
    public void cleanUp(String filePath, boolean deleteThisPath) {
        // Goes depth first: children are handled before the path itself. Files are deleted
        // outright, and a directory only if it is empty once its children are processed. Each call
        // catches its own exceptions, so a failure in one subtree does not stop its siblings.
        if (!TextUtils.isEmpty(filePath)) {

            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    // If listFiles returns null, the loop throws and the catch below ends this
                    // call.
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        cleanUp(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        // A directory that still holds anything, such as a file that failed to
                        // delete, is kept.
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 取得文件夹大小
     */
    public long getFolderSize(File file) throws Exception {
        // Adds up file lengths recursively. If listFiles returns null, for example because the
        // argument is not a directory, the exception is caught and the sum so far is returned, 0
        // in that case.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小
     */
    public String getFormatSize(double fileS) {
        // Picks the largest unit whose value is at least 1 and rounds half up to two places. 500
        // bytes gives "0KB", 1536 gives "1.50KB", and 3145728 gives "3.00MB".
        double kiloByte = fileS / 1024;
        String strByte;
        if (kiloByte < 1) {
            strByte = "0KB";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                // Double.toString is used so the BigDecimal holds the double's short decimal form
                // before rounding.
                BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
                strByte = result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
                    strByte = result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
                } else {
                    double teraBytes = gigaByte / 1024;
                    if (teraBytes < 1) {
                        BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
                        strByte =
                                result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
                    } else {
                        BigDecimal result4 = new BigDecimal(teraBytes);
                        strByte =
                                result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
                    }
                }
            }
        }
        return strByte;
    }

    private void checkVersion() {
        HttpUtil<VersionData> httpUtil = new HttpUtil<VersionData>(VersionData.class, "/app/index/checkVersion") {

            @Override
            protected void onStart() {
                showLoading("正在检测新版...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
            }

            @Override
            protected void onSucceed(VersionData data) {
                dismissLoading();
                // A plain string inequality, not a version ordering: any version name that differs
                // from the installed one opens the update dialog.
                if (!AppInfo.versionName.equals(data.getVersion())) {
                    //弹框更新
                    DownloadAppUtil downloadAppUtil = new DownloadAppUtil(SettingActivity.this, data) {

                        @Override
                        public void cancelUpdate() {//取消下载   这不用处理
                        }
                    };
                    downloadAppUtil.showDialog();
                } else {
                    toast("当前已经是最新版本");
                }
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("appType", "1");
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }
}
