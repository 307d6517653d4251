/*
 * Lists site notices and marks one as read after its detail page closes. getData fetches a single
 * page of up to ten items into mList, shown through mCommonAdapter. A row tap stores that item's
 * id in noticeId and starts TouTiaoDetailActivity for a result. onActivityResult then calls
 * changeState, which reports noticeId to the readLetter endpoint, so noticeId is the only state
 * carried from the tap to that call.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.data.TouTiaoListData;
import com.bradavo.wealth.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeActivity extends BaseActivity
{
    private CommonAdapter<TouTiaoListData.ListBean> mCommonAdapter;
    /**
     * 点击的公告id，返回时标记为已读
     */
    private int noticeId;
    /**
     * Request code that links the detail launch to the read-state update in onActivityResult.
     */
    private final int changeStateCode = 100;
    private ArrayList<TouTiaoListData.ListBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reuses the transaction-record layout; only its listview is used here.
        setContentView(R.layout.activity_record_deal);
        initTitle("网站公告");
        ListView listView = findView(R.id.listview);



        mCommonAdapter = new CommonAdapter<TouTiaoListData.ListBean>(mCurrentActivity, mList, R.layout.item_notice)
        {
            @Override
            public void convert(ViewHolder holder, TouTiaoListData.ListBean bean)
            {
                holder.setText(R.id.btn, bean.getTitle())
                        .setText(R.id.content,bean.getTypeName())
                        .setText(R.id.date,bean.getPubDtime());
            }
        };
        listView.setAdapter(mCommonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(mCurrentActivity, TouTiaoDetailActivity.class);
                // Kept in a field because the id is needed when the detail screen returns, not
                // here.
                noticeId = mList.get(position).getId();
                String url = mList.get(position).getShareUrl();
                // Drops the first six characters of the share URL, puts Url.BASE_URL in front and
                // appends the st=0 query; a share URL shorter than six characters makes substring
                // throw.
                intent.putExtra("url", Url.BASE_URL+url.substring(6)+"?st=0");
                startActivityForResult(intent, changeStateCode);
            }
        });
        getData();
    }

    private void getData()
    {
        HttpUtil<TouTiaoListData> mHttpUtil = new HttpUtil<TouTiaoListData>(TouTiaoListData.class, "/app/index/newsSearch")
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
            }

            @Override
            protected void onSucceed(TouTiaoListData bean)
            {
                dismissLoading();
                // Items are appended, but getData runs only once, from onCreate, so the list holds
                // that one page.
                mList.addAll(bean.getList());
                mCommonAdapter.notifyDataSetChanged();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // Fixed query of page 1, size 10, newType 7 and type AND; this screen has no paging.
        params.put("newType", "7");
        params.put("pageIndex", "1");
        params.put("pageSize", "10");
        params.put("type", "AND");
        mHttpUtil.setParams(params);
        mHttpUtil.sendRequest();
    }

    private void changeState()
    {
        // 更换消息阅读状态
        HttpUtil<BaseData> mHttpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/user/readLetter")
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
            }

            @Override
            protected void onSucceed(BaseData bean)
            {
                dismissLoading();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // infoId is the id saved by the most recent row tap.
        params.put("infoId", ""+noticeId);
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("type", "YD");
        mHttpUtil.setParams(params);
        mHttpUtil.sendRequest();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whatever resultCode is, so backing out of the detail page also marks the notice
        // read.
        if (requestCode == changeStateCode)
        {
            changeState();
        }
    }

}
