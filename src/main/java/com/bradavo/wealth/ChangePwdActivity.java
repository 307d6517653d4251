/*
 * Lets a logged-in user change the login password. Tapping commit reads and trims the three
 * fields, checks them, and only then posts them to the update endpoint. On success the user is
 * marked logged out, the login screen is started, and this screen finishes with RESULT_OK.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.http.HttpUtil;

import java.util.HashMap;

public class ChangePwdActivity extends BaseActivity {
    @Bind(R.id.etOldPwd)
    EditText mEtOldPwd;
    @Bind(R.id.etNewPwd)
    EditText mEtNewPwd;
    @Bind(R.id.etNewPwdSure)
    EditText mEtNewPwdSure;
    String mOldPwd;
    String mNewPwd;
    String mNewPwdSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
        initTitle(R.string.setting_changepwd_title);
    }

    @OnClick(R.id.btnCommit)
    public void onClick() {
        if (verification()) {
            commit();
        }
    }

    /**
     * Fills mOldPwd, mNewPwd and mNewPwdSure as a side effect, and commit then reads them, so this
     * must run first. The empty check wins over the mismatch check: "", "a", "a" reports empty,
     * not a mismatch.
     */
    private boolean verification() {
        boolean result = false;
        mOldPwd = mEtOldPwd.getText().toString().trim();
        mNewPwd = mEtNewPwd.getText().toString().trim();
        mNewPwdSure = mEtNewPwdSure.getText().toString().trim();
        if (TextUtils.isEmpty(mOldPwd)||TextUtils.isEmpty(mNewPwd)||TextUtils.isEmpty(mNewPwdSure)) {
            toast("密码不能为空");
        }else if (!mNewPwd.equals(mNewPwdSure)) {
            toast("密码不一致");
        }else{
            result=true;
        }
        return result;
    }

    private void commit() {
        HttpUtil<BaseData> httpUtil=new HttpUtil<BaseData>(BaseData.class,"/app/user/updatePwd") {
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
            protected void onSucceed(BaseData data) {
                dismissLoading();
                toast("修改成功，请重新登录");
                startActivity(new Intent(mCurrentActivity,LoginActivity.class));
                // Clears the shared login flag in AppData, so the old session is treated as ended.
                AppData.isLogin=false;
                setResult(RESULT_OK);
                mCurrentActivity.finish();
            }
        };
        HashMap<String, String> params =new HashMap<>();
        // AppData.userInfo must already hold the signed-in user.
        params.put("userId",String.valueOf(AppData.userInfo.getUserId()));
        params.put("pwd",mOldPwd);
        params.put("onePwd",mNewPwd);
        // twoPwd repeats mNewPwd, because verification has already required it to equal the
        // confirmation field.
        params.put("twoPwd",mNewPwd);
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }
}
