/*
 * Resets a forgotten login password using the phone number and an SMS code. The code label
 * requests a code for a valid mobile number, then stays disabled while a 60-second countdown runs.
 * The commit button checks that all three fields are filled and the number is valid before posting
 * the reset. On success the screen finishes with RESULT_OK.
 */
package com.bradavo.wealth;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.util.StringUtil;

import java.util.HashMap;

public class ForgetActivity extends BaseActivity {
    @Bind(R.id.tvGetMesCode)
    TextView mTvMesCode;
    @Bind(R.id.etUserId)
    EditText mEtUserId;
    @Bind(R.id.etMesCode)
    EditText mEtMesCode;
    @Bind(R.id.etPwd)
    EditText mEtPwd;
    private String mUserId;
    private String mPwd;
    private String mMesCode;
    /**
     * Holds the running countdown so onDestroy can cancel it; it is set only after a code request
     * succeeds.
     */
    private CountDownTimer mTimer;
    private final byte downTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
        initTitle(R.string.forget_title);
    }

    @OnClick({R.id.btnCommit, R.id.tvGetMesCode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCommit:
                if (verification()) {
                    commit();
                }
                break;
            case R.id.tvGetMesCode:
                getMesCode();
                break;
        }
    }

    /**
     * Reads mUserId, mMesCode and mPwd as left by verification, so it is only called after that
     * check passes. The new password goes into both newPwd and newPwdCfm, because the form has a
     * single password field.
     */
    private void commit() {
        HttpUtil<BaseData> httpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/index/resetLoginPwd") {
            @Override
            protected void onStart() {
                showLoading("正在提交...");
            }

            @Override
            protected void onError(String errMessage) {
                toast(errMessage);
                dismissLoading();
            }

            @Override
            protected void onSucceed(BaseData data) {
                dismissLoading();
                setResult(RESULT_OK);
                mCurrentActivity.finish();
                toast("修改成功!");
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", mUserId);
        params.put("msgCode", mMesCode);
        params.put("newPwd", mPwd);
        params.put("newPwdCfm", mPwd);
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    /**
     * Fields are trimmed first, so whitespace alone counts as empty, and emptiness is reported
     * before the phone format.
     */
    private boolean verification() {
        boolean result = false;
        mUserId = mEtUserId.getText().toString().trim();
        mPwd = mEtPwd.getText().toString().trim();
        mMesCode = mEtMesCode.getText().toString().trim();
        if (TextUtils.isEmpty(mUserId) || TextUtils.isEmpty(mPwd) || TextUtils.isEmpty(mMesCode)) {
            toast("请填写完整");
        } else if (!StringUtil.isMobileNo(mUserId)) {
            toast("手机号码格式错误");
        } else {
            result = true;
        }
        return result;
    }

    private void getMesCode() {
        // mUserId is refreshed here too, because a code can be requested before commit ever runs.
        mUserId = mEtUserId.getText().toString().trim();
        if (!StringUtil.isMobileNo(mUserId)) {
            toast("手机号码格式错误");
        } else {
            HttpUtil<BaseData> smsHttpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/index/getSMSCode") {
                // Each request builds its own 60-second timer that ticks every second, and the
                // timer is started only on success.
                long time = 60000L;
                MyTime mMyTime = new MyTime(time, 1000);
                @Override
                protected void onStart() {
                    // The label stays disabled from the request until an error re-enables it or
                    // the countdown ends, which blocks repeat requests in between.
                    mTvMesCode.setEnabled(false);
                }

                @Override
                protected void onError(String errMessage) {
                    toast(errMessage);
                    mTvMesCode.setEnabled(true);
                    mTvMesCode.setText("短信验证");
                }

                @Override
                protected void onSucceed(BaseData data) {
                    mTimer = mMyTime.start();
                }
            };
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", mUserId);
            params.put("type", "appForPassValidateSmsCode");
            smsHttpUtil.setParams(params);
            smsHttpUtil.sendRequest();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the label after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * 自定义倒计时
     */
    class MyTime extends CountDownTimer {

        public MyTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated: 59999 ms gives 59, shown after the label text.
            long time = millisUntilFinished / 1000L;
            mTvMesCode.setText("短信验证" + time + "s");
        }

        @Override
        public void onFinish() {
            // Restores the label and re-enables it so a new code can be requested.
            mTvMesCode.setText("短信验证");
            mTvMesCode.setEnabled(true);
        }
    }
}
