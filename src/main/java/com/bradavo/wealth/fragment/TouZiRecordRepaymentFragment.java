/*
 * Shows the user's creditor records of one kind, fetched from /app/user/myCreditorList, in an
 * expandable list with twenty records per request. createFragment stores creType in the arguments
 * and onCreate reads it back. onCreateView hands it to ExpandableAdapter as an int and starts the
 * first load, and getData also sends it as a request parameter. The header gesture resets
 * pageIndex to 1 and the footer gesture raises it. The callbacks then replace or extend mList.
 */
package com.bradavo.wealth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.bradavo.wealth.R;
import com.bradavo.wealth.adapter.ExpandableAdapter;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.InvestmentRecordListData;
import com.bradavo.wealth.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投资记录回款
 */
public class TouZiRecordRepaymentFragment extends BaseFragment {

    ExpandableListView expandableListView;
    String creType;
    private ExpandableAdapter mAdapter;
    private PullToRefreshView mRefreshView;
    private List<InvestmentRecordListData.ListBean> mList = new ArrayList<>();
    private int pageIndex = 1;

    /**
     * Sets the creType argument that onCreate reads; a fragment built without arguments gets null
     * from getArguments() there.
     */
    public static TouZiRecordRepaymentFragment createFragment(String creType) {
        Bundle bundle = new Bundle();
        bundle.putString("creType", creType);
        TouZiRecordRepaymentFragment fragment = new TouZiRecordRepaymentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so the value is ready before onCreateView parses it and getData sends it.
        creType = getArguments().getString("creType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_touzi_record_repayment, container, false);
        expandableListView = findView(contentView, R.id.expandableListView);
        mRefreshView = findView(contentView, R.id.refreshView);
        // creType must be a decimal integer string, or Integer.parseInt throws
        // NumberFormatException.
        mAdapter = new ExpandableAdapter(getActivity(), mList, Integer.parseInt(creType));
        expandableListView.setAdapter(mAdapter);
        mRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(PullToRefreshView view) {
                // The next page is appended to mList. onError steps back if the page fails.
                pageIndex++;
                getData();
            }
        });
        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down refresh restarts at page 1 so a non-empty response replaces the list.
                pageIndex = 1;
                getData();
            }
        });

        // A recreated view starts again from page 1.
        pageIndex = 1;
        getData();
        return contentView;
    }

    private void getData() {
        HttpUtil<InvestmentRecordListData> httpUtil = new HttpUtil<InvestmentRecordListData>(InvestmentRecordListData.class,
                "/app/user/myCreditorList") {
            @Override
            protected void onStart() {
                showLoading("加载中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
                toast(errMessage);
                // The page counter is wound back, so a later footer load retries that page. It
                // stays at 1 or above.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onSucceed(InvestmentRecordListData data) {
                dismissLoading();
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
                // An empty response leaves mList and the adapter as they were. A header refresh
                // that returns nothing keeps the old rows on screen, and pageIndex keeps its
                // raised value after an empty footer page.
                if (data.getList().size() == 0) {
                    toast("暂无数据");
                } else {
                    // Only a non-empty page 1 clears the list before the new records are appended.
                    if (pageIndex == 1) {
                        mList.clear();
                    }
                    mList.addAll(data.getList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // AppData.userInfo must be set before this runs. creType goes to the server as given, and
        // the page size is fixed at 20.
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("creType", creType);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "20");
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }
}
