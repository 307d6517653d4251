/*
 * Registration screen that requests an SMS code, registers the account, then logs in with the same
 * credentials. A register click runs verification, which stores the trimmed inputs in fields;
 * regist sends them, and on success loginAuto reuses them, marks the app logged in, saves the
 * credentials, opens the success screen, returns RESULT_OK and finishes. The SMS-code text is
 * disabled while its request runs and while MyTime counts down, and re-enabled on error or when
 * the countdown ends.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.Common;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.data.UserInfo;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpLoginUtil;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.util.SharedPreferencesUtil;
import com.bradavo.wealth.util.StringUtil;

import java.util.HashMap;

public class RegistActivity extends BaseActivity {

    @Bind(R.id.etUserId)
    EditText mEtUserId;
    @Bind(R.id.etPwd)
    EditText mEtPwd;
    @Bind(R.id.etVerification)
    EditText mEtVerification;
    @Bind(R.id.etYaoqing)
    EditText mEtYaoqing;
    @Bind(R.id.checkBox)
    CheckBox mCheckBox;

    /**
     * Filled by verification (mUserId also by the SMS click) and read later inside the async
     * callbacks of regist and loginAuto.
     */
    private String mUserId;
    private String mPwd;
    private String mVerification;
    private String mYaoqingma;

    @Bind(R.id.tvGetVerificationCode)
    TextView mTvGetVerificationCode;

    /**
     * 60 seconds fits in a byte; time becomes 60 × 1000 = 60000 ms, counted down in 1000 ms ticks.
     */
    private final byte downTime=60;
    long time=downTime*1000;
    MyTime mMyTime=new MyTime(time, 1000);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        ButterKnife.bind(this);
        initTitle(R.string.regist_title);
    }

    /**
     * Checks in order: all three fields filled, phone format, agreement ticked. The first failure
     * shows its toast and returns false. The invite code is not checked here because it is
     * optional.
     */
    private boolean verification() {
        boolean result = false;
        mUserId = mEtUserId.getText().toString().trim();
        mPwd = mEtPwd.getText().toString().trim();
        mVerification = mEtVerification.getText().toString().trim();
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mPwd) || TextUtils.isEmpty(mVerification)) {
            toast("请填写完整");
        } else if (!StringUtil.isMobileNo(mUserId)) {
            toast("手机号码格式错误");
        } else if (!mCheckBox.isChecked()) {
            toast("同意协议后才能注册");
        } else {
            result = true;
        }
        return result;
    }

    @OnClick({R.id.btnRigest, R.id.btnLogin, R.id.tvGetVerificationCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRigest:
                 // sendExtraData is called right after the register request is sent, whatever its
                 // outcome.
                 if (verification()){
                    regist();
                    HttpExtraUtil.sendExtraData(OperationCode.Regist,"");
                }

                break;
            case R.id.btnLogin:
                // Only finishes this screen; no new activity is started.
                mCurrentActivity.finish();
                break;
            case R.id.tvGetVerificationCode: {
                mUserId = mEtUserId.getText().toString().trim();
                // Only the phone number is needed for an SMS code, so the other fields are not
                // checked.
                if (!StringUtil.isMobileNo(mUserId)) {
                    toast("手机号码格式错误");
                    return;
                }
                HttpUtil<BaseData> httpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/index/getSMSCode") {
                    @Override
                    protected void onStart() {
                        // Stays disabled until onError or, after success, until MyTime.onFinish.
                        mTvGetVerificationCode.setEnabled(false);
                    }

                    @Override
                    protected void onError(String errMessage) {
                        toast(errMessage);
                        mTvGetVerificationCode.setEnabled(true);
                        mTvGetVerificationCode.setText("获取短信验证码");
                    }

                    @Override
                    protected void onSucceed(BaseData data) {
                        // Starts the 60 s countdown only once the server reports that the code was
                        // sent.
                        mMyTime.start();
                    }
                };
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", mUserId);
                params.put("type", "appRegisterValidateSmsCode");
                httpUtil.setParams(params);
                httpUtil.sendRequest();
            }
            break;
        }
    }

    private void regist() {
        HttpUtil<BaseData> httpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/index/register") {
            @Override
            protected void onStart() {
                showLoading("正在注册...");
            }

            @Override
            protected void onError(String errMessage) {
                toast(errMessage);
                dismissLoading();
            }

            @Override
            protected void onSucceed(BaseData data) {
                dismissLoading();
                toast("注册成功!");
                loginAuto();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("accountName", mUserId);
        params.put("password", mPwd);
        // There is no separate confirm field, so the password is sent again as its own
        // confirmation.
        params.put("confirmPassword", mPwd);
        params.put("msgCode", mVerification);
        params.put("type", "AND");
        params.put("appChannel", Common.CHANNEL_NAME);
        mYaoqingma=mEtYaoqing.getText().toString().trim();
        // inviteCode is sent only when the field is not blank.
        if(!TextUtils.isEmpty(mYaoqingma))
        {
            params.put("inviteCode",mYaoqingma);
        }
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    private void loginAuto() {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountName", mUserId);
        params.put("password", mPwd);
        params.put("flag", "Y");
        params.put("type", "AND");

        HttpLoginUtil loginUtil = new HttpLoginUtil() {
            @Override
            protected void onStart() {
                super.onStart();
                showLoading("正在登录中...");
            }

            @Override
            protected void onError(String errMessage) {
                toast(errMessage);
                dismissLoading();
            }

            @Override
            protected void onSucceed(UserInfo data) {
                dismissLoading();
                toast("登录成功");
                // Global login state is set before the credentials are saved and the next screen
                // opens, so that screen sees a logged-in user.
                AppData.isLogin = true;
                AppData.userInfo = data;
                SharedPreferencesUtil.putString(mCurrentActivity, "user_id", mUserId);
                SharedPreferencesUtil.putString(mCurrentActivity, "password", mPwd);
                startActivity(new Intent(mCurrentActivity, RegistSucceedActivity.class));
                setResult(RESULT_OK);
                mCurrentActivity.finish();
            }
        };
        loginUtil.setParams(params);
        loginUtil.sendRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick writes to the text view after the activity is gone.
        mMyTime.cancel();
    }

    class MyTime extends CountDownTimer {
        public MyTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down: 59400 ms left shows as 59.
            long time = millisUntilFinished / 1000;
            mTvGetVerificationCode.setText("获取验证码" + time + "s");
        }

        @Override
        public void onFinish() {
            mTvGetVerificationCode.setText("获取验证码");
            mTvGetVerificationCode.setEnabled(true);
        }
    }
}
