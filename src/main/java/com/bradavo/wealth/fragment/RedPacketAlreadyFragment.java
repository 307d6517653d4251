/*
 * Lists the user's items from "/app/redPack/getRedEnvelopes" with type "2", page by page. Each row
 * shows the amount, the type with its expiry, the name and a fixed button label. onCreateView
 * builds the adapter over mList, turns off pull refresh, wires footer loading, then clears mList
 * and loads page 1. Each footer load advances pageIndex and appends the next page. getData reads
 * pageIndex when building its parameters, so the index must be set before the call.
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
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.RedPakageListData;
import com.bradavo.wealth.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已生效
 */
public class RedPacketAlreadyFragment extends BaseFragment {
    /**
     * Backed by mList directly, so rows appear when mList is appended to and notifyDataSetChanged
     * is called.
     */
    CommonAdapter<RedPakageListData.ListBean> mAdapter;
    PullToRefreshView mRefreshView;
    /**
     * A field, so it outlives a destroyed view; onCreateView clears it before the first request so
     * old rows are not shown twice.
     */
    ArrayList<RedPakageListData.ListBean> mList=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView=inflater.inflate(R.layout.fragment_redpacket_usable,container,false);
        ListView mListView= findView(contentView, R.id.listview);
        mAdapter=new CommonAdapter<RedPakageListData.ListBean>(getActivity(),mList, R.layout.item_redpacket_use) {
            @Override
            public void convert(ViewHolder holder, RedPakageListData.ListBean bean) {
                // The amount is printed with String.valueOf as it is, with no fixed decimals.
                holder.setText(R.id.money,String.valueOf(bean.getAmount()))
                        .setText(R.id.describe,bean.getRedType()+"\n有效期至"+bean.getExpireDtime())
                        .setText(R.id.btn,"已生效")
                        .setText(R.id.name,bean.getRedName());
            }
        };
        mListView.setAdapter(mAdapter);
        mRefreshView= findView(contentView, R.id.refreshView);
        // Only footer loading is enabled. Page 1 is requested when the view is created, into an
        // emptied list.
        mRefreshView.setPullRefreshEnable(false);
        mRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(PullToRefreshView view) {
                // The page is advanced before the request. onSucceed moves it back when that page
                // turns out empty, and onError when it fails.
                pageIndex++;
                getData();
            }
        });

        mList.clear();
        pageIndex = 1;
        getData();
        return contentView;
    }
    /**
     * The page last requested, starting at 1. Example: after page 1, a footer pull asks for page
     * 2. If page 2 comes back empty the index drops back to 1, so the next pull asks for page 2
     * again.
     */
    int pageIndex=1;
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
                // The footer is released in both outcomes so another load can start.
                mRefreshView.onFooterLoadFinish();
                toast(errMessage);
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onSucceed(RedPakageListData data) {
                dismissLoading();
                mRefreshView.onFooterLoadFinish();
                // The index moves back only for pages after the first, so an empty page 1 leaves
                // it at 1.
                if(data.getList().size()==0 && pageIndex>1){
                    pageIndex--;
                }
                mList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
            }
        };
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the user id, the current page and type 2.
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("type", "2");
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }
}
