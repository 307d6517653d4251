/*
 * Recharges the user's balance. onClick validates the typed amount, and a confirmation dialog then
 * triggers recharge along with an operation report. recharge asks the server for a payment page
 * and opens it in WebActivity. When that page returns, the balance ring is redrawn from AppData
 * after a delay.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.customview.RingTextView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.UrlData;
import com.bradavo.wealth.dialog.CustomDialog;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpUtil;

import java.util.HashMap;

public class ChongZhiActivity extends BaseActivity {

    @Bind(R.id.et)
    EditText mEt;
    @Bind(R.id.ringTextView)
    RingTextView mRingTextView;
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);
        ButterKnife.bind(this);
        initTitle(R.string.chongzhi_title);
        // The ring starts from the balance already cached in AppData.userInfo.
        mRingTextView.setYue(AppData.userInfo.getOverAmount());
        mRingTextView.invalidate();
        setPricePoint();
    }

    @OnClick(R.id.btn)
    public void onClick() {
        money = mEt.getText().toString();
        if (!TextUtils.isEmpty(money)){
            // The watcher below clears any text starting with "0", so a parsed value is always 1
            // or more; a decimal or a number above int range is refused.
            int iMoney;
            try {
                iMoney=Integer.parseInt(money);
            } catch (NumberFormatException e) {
                toast("请输入正确的金额");
                return;
            }
            if (iMoney>0){
                // Re-serializes the parsed value so the server gets a plain integer; for example,
                // "+50" parses to 50 and is sent as "50". A zero or negative value is dropped
                // without a message.
                money=String.valueOf(iMoney);
                showSafeDialog();
            }
        }else{
            toast("请输入充值金额");
        }
    }

    private void recharge() {
        // On success the returned URL is opened with request code 100, and onActivityResult reacts
        // to its return.
        HttpUtil<UrlData> httpUtil =new HttpUtil<UrlData>(UrlData.class, "/app/pay/charge") {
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
            protected void onSucceed(final UrlData data) {
                dismissLoading();
                Intent intent = new Intent(mCurrentActivity, WebActivity.class);
                intent.putExtra("url", data.getUrl());
                intent.putExtra("isShowComplete", true);
                startActivityForResult(intent,100);
            }
        };
        HashMap<String,String> params =new HashMap<>();
        params.put("userId",String.valueOf(AppData.userInfo.getUserId()));
        params.put("amount",money);//充值金额
        params.put("type","AND");
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        toast("如果充值成功，请等待5秒系统确认");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRingTextView.setYue(AppData.userInfo.getOverAmount());
                // The grey text has two lines: a label, then the yen sign followed by the credit
                // amount.
                mRingTextView.setHuiseString("信用额度"+"\n"+"\uffe5"+String.valueOf(AppData.userInfo.getLoanAmount()));
                mRingTextView.invalidate();
            }
        }, 4000);
    }

    private void showSafeDialog() {
        // Touching outside the dialog does not dismiss it, so the next button is the way forward.
        // That one tap sends both the recharge and the ChongZhi operation report.
        final CustomDialog dialog = new CustomDialog(mCurrentActivity, R.layout.dialog_safe);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                recharge();
                HttpExtraUtil.sendExtraData(OperationCode.ChongZhi,"");
            }
        });
        dialog.show();
    }

    private void setPricePoint() {
        // The check runs on every edit, so even pasting "007" empties the field at once. Setting
        // "" re-enters this callback with empty text, which fails the check, so the loop stops
        // there.
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith("0") && s.toString().trim().length() > 0) {
                    mEt.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
