/*
 * Paged list of repayment records in an expandable list with pull-to-refresh. pageIndex is shared
 * state: a header pull resets it to 1, a footer pull increments it, and both call getData, which
 * sends the page with a fixed size of 20. On success page 1 replaces the list and later pages are
 * appended; on error the increment is undone. Both refresh indicators are stopped after every
 * response, success or error.
 */
package com.bradavo.wealth;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.bradavo.wealth.adapter.ExpandableAdapter;
import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.InvestmentRecordListData;
import com.bradavo.wealth.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RepaymentPlanActivity extends BaseActivity {
    ExpandableListView expandableListView;
    /**
     * The adapter holds this same list, so it is changed in place and then notified, never
     * reassigned.
     */
    private List<InvestmentRecordListData.ListBean> mList = new ArrayList<>();
    ExpandableAdapter mAdapter;
    PullToRefreshView mRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repayment_plan);
        initTitle("融资记录");
        expandableListView = findView(R.id.expandableListView);
        mRefreshView=findView(R.id.refreshView);
        mAdapter = new ExpandableAdapter(mCurrentActivity, mList, 0);
        expandableListView.setAdapter(mAdapter);
        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageIndex=1;
                getData();
            }
        });
        mRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(PullToRefreshView view) {
                // Raised before the request is sent; onError steps it back if the request fails.
                pageIndex++;
                getData();
            }
        });

        getData();
    }

    /**
     * Starts at 1; the first getData in onCreate loads page 1.
     */
    int pageIndex = 1;

    private void getData() {
        HttpUtil<InvestmentRecordListData> httpUtil = new HttpUtil<InvestmentRecordListData>(InvestmentRecordListData.class, "/app/user/replayList") {
            @Override
            protected void onStart() {
                showLoading("加载中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
                // E.g. loading page 3 fails, so pageIndex drops back to 2 and the next footer pull
                // asks for page 3 again; it never drops below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onSucceed(InvestmentRecordListData data) {
                dismissLoading();
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
                // An empty page only shows a toast: the list and pageIndex stay as they are, even
                // on a page-1 refresh.
                if (data.getList().size() == 0) {
                  toast("暂无数据");
                } else {
                    // Cleared only when the reply arrives, so the old rows stay visible while a
                    // refresh is loading.
                    if (pageIndex == 1) {
                        mList.clear();
                    }
                    mList.addAll(data.getList());
                    mAdapter.notifyDataSetChanged();
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // Reads AppData.userInfo directly, so a logged-in user must exist before this screen
        // opens.
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "20");
        httpUtil.setParams(params);
        httpUtil.sendRequest();

    }

}
