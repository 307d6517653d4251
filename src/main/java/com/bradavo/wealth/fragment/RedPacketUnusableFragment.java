/*
 * Shows the user's items from "/app/redPack/getRedEnvelopes" with type "4" as one unpaged list.
 * Each row shows the amount, the type with its expiry and the name, but no button label.
 * onCreateView builds the adapter over mList and makes one request. A loading dialog appears on
 * start and is dismissed on either outcome, and an error only shows a toast.
 */
package com.bradavo.wealth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bradavo.wealth.R;
import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.RedPakageListData;
import com.bradavo.wealth.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 不可用
 */
public class RedPacketUnusableFragment extends BaseFragment {
    CommonAdapter<RedPakageListData.ListBean> mAdapter;
    /**
     * The adapter reads this list directly, so it is changed in place rather than replaced.
     */
    ArrayList<RedPakageListData.ListBean> mList=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.fragment_redpacket_usable,container,false);
        ListView mListView= findView(contentView, R.id.listview);
        mAdapter=new CommonAdapter<RedPakageListData.ListBean>(getActivity(),mList, R.layout.item_redpacket_unused) {
            @Override
            public void convert(ViewHolder holder, RedPakageListData.ListBean bean) {
                // Unlike the paged list, no button text is set, and the row layout is
                // item_redpacket_unused.
                holder.setText(R.id.money,String.valueOf(bean.getAmount()))
                        .setText(R.id.describe,bean.getRedType()+"\n有效期至"+bean.getExpireDtime())
                        .setText(R.id.name,bean.getRedName());
            }
        };
        mListView.setAdapter(mAdapter);

        // Loaded once per created view. Each reply replaces mList.
        getData();
        return contentView;
    }

    /**
     * 获取优惠列表
     */
    private void getData() {
        HttpUtil<RedPakageListData> httpUtil = new HttpUtil<RedPakageListData>(RedPakageListData.class, "/app/redPack/getRedEnvelopes") {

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
            protected void onSucceed(RedPakageListData data) {
                dismissLoading();
                // Clearing first keeps rows from doubling when a recreated view sends the same
                // request again.
                mList.clear();
                mList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        // Sends no pageIndex, unlike the paged list; the single reply is the whole list shown
        // here.
        params.put("type", "4");
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }
}
