/*
 * On each start command, the service re-sends the stored login credentials and then asks the
 * server to refresh the session, using the app's HTTP helper classes. onBind returns null, so it
 * works only as a started service.
 */
package com.bradavo.wealth.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.data.UserInfo;
import com.bradavo.wealth.http.HttpLoginUtil;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import java.util.HashMap;

public class RefreshPersonInfoService extends Service {


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The two requests are issued in this order, and the session refresh runs whatever the
        // login's outcome.
        loginAuto();
        refreshCookie();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void loginAuto() {
        // Re-login happens only when the in-memory flag already says logged in. The stored id and
        // password must both be non-empty, otherwise no request is sent.
        if (AppData.isLogin) {
            String mUserId = SharedPreferencesUtil.getString(this, "user_id");
            final String mPwd = SharedPreferencesUtil.getString(this, "password");

            if (!TextUtils.isEmpty(mUserId) && !TextUtils.isEmpty(mPwd)) {
                HashMap<String, String> params = new HashMap<>();
                params.put("accountName", mUserId);
                params.put("password", mPwd);
                params.put("flag", "Y");
                params.put("type", "AND");
                HttpLoginUtil httpUtil = new HttpLoginUtil() {
                    @Override
                    protected void onError(String errMessage) {
                        // A failed login only shows the error message as a toast, and AppData
                        // keeps its previous values.
                        Toast.makeText(RefreshPersonInfoService.this, errMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onSucceed(UserInfo data) {
                        // On success the shared login flag and user info in AppData are replaced,
                        // so any code reading AppData sees the refreshed profile.
                        AppData.isLogin = true;
                        AppData.userInfo = data;
                    }
                };
                httpUtil.setParams(params);
                httpUtil.sendRequest();
            }
        }
    }

    private void refreshCookie() {
        // Sends an empty parameter map to the session endpoint and ignores both the success and
        // error callbacks.
        HttpUtil<BaseData> httpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/index/updateSession") {
            @Override
            protected void onSucceed(BaseData data) {

            }

            @Override
            protected void onError(String errMessage) {

            }
        };
        HashMap<String,String> params = new HashMap<>();
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

}
