/*
 * Logs in with a mobile number and password. onClick validates the fields, then login sends them
 * through HttpLoginUtil. On success it sets AppData.isLogin and AppData.userInfo, saves the
 * credentials in shared preferences and calls loginFinish. loginFinish broadcasts
 * Common.REFRESH_UI, sets RESULT_OK and closes the screen; MainActivity's onActivityResult uses
 * that result to switch tabs. The register link starts RegistActivity for result, and on RESULT_OK
 * finishes the same way without another request.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.Common;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.UserInfo;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpLoginUtil;
import com.bradavo.wealth.util.SharedPreferencesUtil;
import com.bradavo.wealth.util.StringUtil;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for RegistActivity; onActivityResult acts on it only together with RESULT_OK.
     */
    private final int registCode = 100;
    private EditText mEtUserId;
    private EditText mEtPwd;
    /**
     * Filled by verification from the trimmed fields, then read by login and saved on success, so
     * verification must run first.
     */
    private String mUserId;
    private String mPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initTitle("登录");
        mEtUserId = findView(R.id.etUserId);
        mEtPwd = findView(R.id.etPwd);
        findView(R.id.btnLogin).setOnClickListener(this);
        findView(R.id.tvRegist).setOnClickListener(this);
        findView(R.id.tvForget).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                if (verification()) {
                    login();
                }
                break;
            case R.id.tvRegist:
                startActivityForResult(new Intent(mCurrentActivity, RegistActivity.class), registCode);
                break;
            case R.id.tvForget:
                startActivity(new Intent(mCurrentActivity, ForgetActivity.class));
                break;
        }
    }

    /**
     * Returns true only when both trimmed fields are non-empty and the user id passes
     * StringUtil.isMobileNo. Otherwise it shows one toast and returns false, reporting empty input
     * before a bad format.
     */
    private boolean verification() {
        mUserId = mEtUserId.getText().toString().trim();
        // Trimming also strips leading and trailing spaces from the password before it is sent and
        // saved.
        mPwd = mEtPwd.getText().toString().trim();
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mPwd)) {
            toast("请填写完整");
        } else if (!StringUtil.isMobileNo(mUserId)) {
            toast("手机号码格式错误");
        } else {
            return true;
        }
        return false;
    }

    private void login() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountName", mUserId);
        params.put("password", mPwd);
        // "flag" is sent as "Y", and "type" as "AND", the same type value the card screen sends.
        params.put("flag", "Y");
        params.put("type", "AND");
        HttpLoginUtil loginUtil = new HttpLoginUtil() {
            @Override
            protected void onStart() {
                showLoading("正在登录中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
            }

            @Override
            protected void onSucceed(UserInfo data) {
                dismissLoading();
                toast("登录成功");
                // Global login state is set before loginFinish, so screens that check
                // AppData.isLogin on resume, as MainActivity does, see the new state.
                AppData.isLogin = true;
                AppData.userInfo = data;
                // Stores the same trimmed id and password that were sent, under Common.USER_ID and
                // Common.PWD.
                SharedPreferencesUtil.putString(mCurrentActivity, Common.USER_ID, mUserId);
                SharedPreferencesUtil.putString(mCurrentActivity, Common.PWD, mPwd);
                HttpExtraUtil.sendExtraData(OperationCode.Login, "");
                loginFinish();
            }
        };
        loginUtil.setParams(params);
        loginUtil.sendRequest();
    }

    private void loginFinish() {
        // Any receiver registered for the Common.REFRESH_UI action is notified. RESULT_OK then
        // goes to whichever screen started this one for result.
        sendBroadcast(new Intent(Common.REFRESH_UI));
        setResult(RESULT_OK);
        mCurrentActivity.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 注册后已自动登录
        if (requestCode == registCode && resultCode == RESULT_OK) {
            loginFinish();
        }
    }
}
