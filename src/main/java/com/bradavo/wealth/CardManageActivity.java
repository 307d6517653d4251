/*
 * Lists the logged-in user's bank cards and lets the user unbind one or add one. Each action is a
 * HttpUtil request built as an anonymous subclass: onStart shows the loading dialog, and onError
 * and onSucceed dismiss it. All three requests carry the userId from AppData.userInfo. A
 * successful unbind reloads the list through getData. Adding a card opens the returned url in
 * WebActivity for result, and onActivityResult reloads the list when that screen returns under
 * bindCode. mList is shared with the adapter, so it is refilled in place rather than replaced.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BankCardListData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.data.UrlData;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 财富管理: 银行卡列表、解绑、添加银行卡
 */
public class CardManageActivity extends BaseActivity {
    /**
     * Request code for the WebActivity bind flow. onActivityResult reloads on it whatever the
     * result code, so a cancelled bind also refreshes the list.
     */
    private final int bindCode = 100;
    /**
     * This is the same list object the adapter was given, so getData clears and refills it and the
     * adapter shows the change after notifyDataSetChanged.
     */
    private ArrayList<BankCardListData.ListBean> mList = new ArrayList<>();
    private CommonAdapter<BankCardListData.ListBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_manage);
        initTitle("财富管理");
        ListView listView = findView(R.id.listview);
        mAdapter = new CommonAdapter<BankCardListData.ListBean>(mCurrentActivity, mList, R.layout.item_card_manage) {
            @Override
            public void convert(ViewHolder holder, final BankCardListData.ListBean bean) {
                // Each row's unbind button captures its own bean, so a click unbinds that row's
                // card id.
                holder.setText(R.id.bankName, bean.getBankName()).setText(R.id.cardNo, bean.getCardNo());
                holder.getView(R.id.unbind).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbind(bean.getId());
                    }
                });
            }
        };
        listView.setAdapter(mAdapter);
        findView(R.id.btnAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCard();
            }
        });
        getData();
    }

    /**
     * Builds a fresh map on each call, so unbind and bindCard can add their own keys without
     * touching other requests. It expects AppData.userInfo to be set, as login does.
     */
    private HashMap<String, String> userParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        return params;
    }

    private void getData() {
        HttpUtil<BankCardListData> httpUtil = new HttpUtil<BankCardListData>(BankCardListData.class, "/app/user/myBankList") {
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
            protected void onSucceed(BankCardListData data) {
                dismissLoading();
                mList.clear();
                // An empty list from the server leaves the screen with no rows.
                mList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
            }
        };
        httpUtil.setParams(userParams());
        httpUtil.sendRequest();
    }

    private void unbind(int cardId) {
        HttpUtil<BaseData> httpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/user/unbindCard") {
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
                toast("解绑成功");
                // Reloads from the server instead of removing the row locally, so the list matches
                // what the server now holds.
                getData();
            }
        };
        HashMap<String, String> params = userParams();
        params.put("cardId", String.valueOf(cardId));
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    private void bindCard() {
        HttpUtil<UrlData> httpUtil = new HttpUtil<UrlData>(UrlData.class, "/app/pay/bindCard") {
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
                intent.putExtra("isShowComplete", true);
                // Started for result under bindCode, so onActivityResult can reload the card list
                // when the bind page closes.
                startActivityForResult(intent, bindCode);
            }
        };
        HashMap<String, String> params = userParams();
        // "type" is sent as "AND", the same value LoginActivity sends with its login request.
        params.put("type", "AND");
        httpUtil.setParams(params);
        httpUtil.sendRequest();
        // Called once the request has been sent, not from onSucceed, so it does not depend on
        // whether the bind request succeeds.
        HttpExtraUtil.sendExtraData(OperationCode.BindCard, "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == bindCode) {
            getData();
        }
    }
}
