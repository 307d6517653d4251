/*
 * Builds the news channel tabs. Each time the view is created, it reports the visit through
 * HttpExtraUtil and then fetches the channel set from "/app/index/getNewsType", sending the user
 * id when logged in. userChannelList feeds the tabs and is rebuilt on three occasions: a "refresh"
 * broadcast, a successful request, and a list returned by ChannelActivity. The top-right button
 * opens ChannelActivity with the current list and selected channel for logged-in users, and the
 * login screen for everyone else. The receiver registered in onCreateView is unregistered in
 * onDestroyView, so the two calls must stay paired.
 */
package com.bradavo.wealth.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bradavo.wealth.ChannelActivity;
import com.bradavo.wealth.LoginActivity;
import com.bradavo.wealth.R;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.channel.ChannelItem;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.customview.SlidingTabView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.ChannelData;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class TouTiaoFragment extends BaseFragment {

    SlidingTabView mSlidingTabView;
    /**
     * Request code that onActivityResult checks to recognise results coming back from
     * ChannelActivity.
     */
    private final int ChannelCode=100;//请求码
    private ArrayList<ChannelItem> userChannelList =new ArrayList<>(10);
    private BroadcastReceiver mRefreshReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        HttpExtraUtil.sendExtraData(OperationCode.TouTiao,"");
        View view=inflater.inflate(
                R.layout.fragment_tou_tiao, container, false);
        mSlidingTabView=(SlidingTabView)view.findViewById(R.id.slidingTabView);
        //订阅更新fragment，onDestroyView 注销
        getActivity().registerReceiver(mRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                userChannelList.clear();
                mSlidingTabView.cleanAll();
                getData();
            }
        },new IntentFilter("refresh"));

        mSlidingTabView.findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppData.isLogin) {
                    int index = mSlidingTabView.currentIndex;
                    // No channels came back, so there is nothing to arrange.
                    if (index >= userChannelList.size()) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ChannelActivity.class);
                    intent.putParcelableArrayListExtra("list", userChannelList);
                    // Passes the id of the selected tab's channel along with the full list.
                    intent.putExtra("id", userChannelList.get(index).id);
                    startActivityForResult(intent,ChannelCode );
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        getData();
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==ChannelCode&&resultCode==Activity.RESULT_OK){
            // The list is optional in the result; the selected index is applied even without it,
            // defaulting to tab 0.
            if (data.hasExtra("list")){
                ArrayList<ChannelItem> list = data.getParcelableArrayListExtra("list");
                userChannelList.clear();
                mSlidingTabView.cleanAll();
                userChannelList.addAll(list);
                mSlidingTabView.addItemAll(userChannelList);
            }

            int index=data.getIntExtra("index",0);
            mSlidingTabView.setCurrentItem(index);
        }
    }

    private void getData() {
        HttpUtil<ChannelData> httpUtil = new HttpUtil<ChannelData>(
                ChannelData.class, "/app/index/getNewsType") {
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
            protected void onSucceed(ChannelData data) {
                dismissLoading();

                // A recreated view asks again, so the earlier channels go first.
                userChannelList.clear();
                String catalogSet = data.getCatalogSet();
                // catalogSet is a comma-separated list of "key:name" entries, and every entry must
                // contain a colon. Only the name is kept, and ids are numbered in order, so
                // "a:News,b:Tech" gives channels (0, News) and (1, Tech).
                String[] ss = catalogSet.split(",");
                byte i=0;
                for (String s : ss) {
                    String[] channels = s.split(":");
                    userChannelList.add(new ChannelItem(i++,channels[1]));
                }
                mSlidingTabView.addItemAll(userChannelList);
            }

        };


        HashMap<String, String> params = new HashMap<>();

        // Sends userId only when logged in; guests get the request with no parameters.
        if (AppData.isLogin) {
            params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        }

        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registerReceiver in onCreateView, so each view creation registers exactly
        // one receiver.
        getActivity().unregisterReceiver(mRefreshReceiver);
    }
}
