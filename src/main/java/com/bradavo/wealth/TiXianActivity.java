/*
 * Runs the withdrawal screen on the shared recharge layout. The balance ring is filled from
 * AppData.userInfo, and a text watcher keeps the amount to two decimals and a valid leading zero.
 * onClick checks the amount, the bound card and the balance, then opens a confirmation dialog.
 * Confirming sends the withdraw request and opens the returned URL in WebActivity for a result.
 * When that activity returns, the ring is refreshed from AppData after a delay.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.Common;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.customview.RingTextView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.UrlData;
import com.bradavo.wealth.dialog.CustomDialog;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpUtil;

import java.util.HashMap;

public class TiXianActivity extends BaseActivity {
    /**
     * Carries the amount from onClick to tiXian(). It is normalised through Double before sending,
     * so "12.50" becomes "12.5".
     */
    String money;
    @Bind(R.id.ringTextView)
    RingTextView mRingTextView;
    @Bind(R.id.et)
    EditText mEt;
    @Bind(R.id.btn)
    Button mBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the recharge screen; the hint, input type, ring colour and
        // button text are overridden below.
        setContentView(R.layout.activity_chongzhi);
        ButterKnife.bind(this);

        initTitle(R.string.tixian_title);

        mEt.setHint("请输入提现金额");
        mEt.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
        setPricePoint();

        // AppData.userInfo must already be set, which happens when a login succeeds. This screen
        // reads the balance and the card flag from it.
        mRingTextView.setYue(AppData.userInfo.getOverAmount());
        mRingTextView.invalidate();
        mRingTextView.setColor(0xff2fbaff);

        mBtn.setBackgroundResource(R.drawable.shape_loginout);
        mBtn.setText(R.string.tixian_btn);
    }

    @OnClick(R.id.btn)
    public void onClick() {
        money = mEt.getText().toString();
        // Empty input is ignored without a message. The text watcher prefixes a lone "." with "0",
        // so parseDouble receives forms like "0." rather than ".".
        if (TextUtils.isEmpty(money)) {
            return;
        }
        Double fMoney = Double.parseDouble(money);
        // The checks run in order: minimum amount, then card binding, then balance. For example,
        // with a balance of 100, a bound card and input 150, the user sees the
        // insufficient-balance toast.
        if (fMoney < 0.01) {
            toast("请输入正确的金额");
        } else if (!AppData.userInfo.isBindCardVerified()){
            toast("没有绑定银行卡,跳转到财富管理添加银行卡");
            startActivity(new Intent(mCurrentActivity,CardManageActivity.class));
        } else if (Double.parseDouble(money) > AppData.userInfo.getOverAmount()) {
            toast("你的余额不足");
        } else {
            money = String.valueOf(fMoney);
            showSafeDialog();
        }
    }

    private void tiXian() {
        // On error the message is shown, and if the server error code equals Common.afreshLogin
        // the login screen is opened as well. On success the returned URL opens in WebActivity
        // with request code 100, which later triggers onActivityResult.
        HttpUtil<UrlData> httpUtil = new HttpUtil<UrlData>(UrlData.class, "/app/pay/withdraw") {

            @Override
            protected void onStart() {
                showLoading("加载中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
                if (getErrorCode().equals(Common.afreshLogin)){
                    Intent intent = new Intent(mCurrentActivity, LoginActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            protected void onSucceed(UrlData data) {
                dismissLoading();
                Intent intent = new Intent(mCurrentActivity, WebActivity.class);
                intent.putExtra("url", data.getUrl());
                intent.putExtra("isShowComplete", true);
                startActivityForResult(intent, 100);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("amount", money);
        params.put("bankCardId", AppData.userInfo.getIdCard());
        params.put("type", "AND");
        httpUtil.setParams(params);
        httpUtil.sendRequest();

    }

    private void showSafeDialog() {
        // The dialog cannot be closed by tapping outside it. Only its "next" view starts the
        // withdrawal, after the dialog is dismissed, and it also reports OperationCode.TiXian
        // through HttpExtraUtil with an empty payload.
        final CustomDialog dialog = new CustomDialog(mCurrentActivity, R.layout.dialog_safe);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tiXian();
                HttpExtraUtil.sendExtraData(OperationCode.TiXian, "");
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returned result, whatever the code. After 4000 ms the ring shows the
        // balance and loan amount held in AppData.userInfo at that moment; this screen does not
        // reload the user info itself.
        toast("如果提现成功，请等待5秒系统确认");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRingTextView.setYue(AppData.userInfo.getOverAmount());
                mRingTextView.setHuiseString("信用额度\n￥" + String.valueOf(AppData.userInfo.getLoanAmount()));
                mRingTextView.invalidate();
            }
        }, 4000);
    }

    private void setPricePoint() {
        // Calling setText inside onTextChanged makes the watcher run again. Each branch produces
        // text that no longer matches its own condition, so the repeated calls end.
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the digits after the point. For "12.345", the length is 6 and the
                    // point is at index 2, giving 6 - 1 - 2 = 3, which is over 2, so the text is
                    // cut to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        mEt.setText(s);
                        mEt.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEt.setText(s);
                    mEt.setSelection(2);
                }

                // A leading zero may only be followed by a point. "05" is reset to "0", while
                // "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEt.setText(s.subSequence(0, 1));
                        mEt.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
