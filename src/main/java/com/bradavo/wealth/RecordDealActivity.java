/*
 * Shows the signed-in user's transaction records with pull-down refresh and footer paging. Both
 * pull listeners set pageIndex and call getData, which requests twenty records for that page. On
 * success page 1 replaces mList and later pages append to it, and either outcome stops both
 * spinners. The adapter formats each amount and colors income and spending differently.
 */
package com.bradavo.wealth;

import android.os.Bundle;
import android.widget.ListView;

import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.DealRecordData;
import com.bradavo.wealth.http.HttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 交易记录
 */
public class RecordDealActivity extends BaseActivity
{
    private PullToRefreshView mRefreshView;
    private ArrayList<DealRecordData.ListBean> mList = new ArrayList<>();
    private CommonAdapter<DealRecordData.ListBean> mAdapter;
    /**
     * 1-based page sent with each request; it also tells onSucceed whether to replace the list or
     * append to it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_deal);
        initTitle("交易记录");
        ListView listView = findView(R.id.listview);
        mRefreshView = findView(R.id.refreshView);

        // "#.##" keeps at most two decimals and drops trailing zeros: 12.5 shows as 12.5, 3.456 as
        // 3.46 and 100.0 as 100.
        final DecimalFormat format = new DecimalFormat("#.##");//保留两位小数
        mAdapter = new CommonAdapter<DealRecordData.ListBean>(mCurrentActivity, mList, R.layout.item_record_deal)
        {
            @Override
            public void convert(ViewHolder holder, DealRecordData.ListBean bean)
            {
                double money = bean.getRevAmount();
                holder.setText(R.id.tvTixian, "<" + bean.getTranType() + ">" + bean.getRemark())
                        .setText(R.id.time, bean.getTranTime());
                // Only positive amounts get a plus sign; zero goes to the else branch and shows as
                // 0, and a negative amount keeps its own minus sign, as in -20.1.
                if (money > 0)//收入
                {
                    holder.setText(R.id.money, "+" + format.format(bean.getRevAmount()))
                            .setTextColorRes(R.id.money, R.color.mainTextHuise);
                } else//支出
                {
                    holder.setText(R.id.money, format.format(bean.getRevAmount()))
                            .setTextColorRes(R.id.money, R.color.mainColor2);
                }

            }
        };
        listView.setAdapter(mAdapter);
        mRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener()
        {
            @Override
            public void onFooterLoad(PullToRefreshView view)
            {
                // The page number goes up before the request and is reverted on error.
                pageIndex++;
                getData();
            }
        });

        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener()
        {
            @Override
            public void onHeaderRefresh(PullToRefreshView view)
            {
                // Resets to page 1 so onSucceed clears the list before adding the fresh page.
                pageIndex = 1;
                getData();
            }
        });
        getData();
    }

    private void getData()
    {
        HttpUtil<DealRecordData> mHttpUtil = new HttpUtil<DealRecordData>(DealRecordData.class, "/app/user/tranRecordList")
        {
            @Override
            protected void onStart()
            {
                showLoading("加载中...");
            }

            @Override
            protected void onError(String errMessage)
            {
                dismissLoading();
                toast(errMessage);
                // Both spinners are finished because the request may have come from either pull.
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
                // The lower bound of 1 keeps a failed first load or refresh from leaving the page
                // at 0.
                if (pageIndex > 1)
                    pageIndex--;
            }

            @Override
            protected void onSucceed(DealRecordData data)
            {
                dismissLoading();
                if(pageIndex==1)//如果是第一页,就是下拉刷新的  ，因此应该把之前的清空
                {
                    mList.clear();
                    // The empty-data toast is only for page 1; an empty later page just adds
                    // nothing.
                    if(data.getList().size()==0)
                        toast("暂无数据");
                }
                mList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("pageIndex", String.valueOf(pageIndex));
        // Twenty records per page, unlike the ten used by the message list.
        params.put("pageSize", "20");
        mHttpUtil.setParams(params);
        mHttpUtil.sendRequest();

    }
}
