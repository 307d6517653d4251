/*
 * Shows a paged list of the user's usable red packets, requested with type "0" from
 * "/app/redPack/getRedEnvelopes", and appends the next page whenever the footer is pulled.
 * onCreate checks the host activity's intent once to see whether the screen was opened from the
 * investment activity. If it was, each request also sends the bid, and tapping a row returns that
 * packet's id, minimum investment and amount as the activity result and closes the activity.
 * onCreateView must run init() before getData(), because the request callbacks use the refresh
 * view and adapter that init() sets up.
 */
package com.bradavo.wealth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradavo.wealth.R;
import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.constant.Common;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.RedPakageListData;
import com.bradavo.wealth.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class RedPacketUsableFragment extends BaseFragment {
    ListView listView;
    PullToRefreshView mRefreshView;
    CommonAdapter<RedPakageListData.ListBean> mAdapter;
    ArrayList<RedPakageListData.ListBean> mList = new ArrayList<>();
    /**
     * Page numbers start at 1; the footer listener raises this before each request, and the
     * callbacks lower it again when that page fails or comes back empty, so the next pull asks for
     * the same page.
     */
    int pageIndex = 1;

    //是否是从投资页面过来的
    private boolean isFromTouzi = false;
    /**
     * Set only by isFromTouzi() when the intent comes from the investment activity, and sent as
     * the "bid" request parameter.
     */
    private String bid;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called here rather than in onCreateView so the flag and bid are known before init()
        // decides whether rows are clickable.
        isFromTouzi=isFromTouzi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.fragment_redpacket_usable, container, false);
        listView=findView(contentView,R.id.listview);
        mRefreshView=findView(contentView,R.id.refreshView);
        // init() creates mAdapter, so it has to run before setAdapter or the list would get a null
        // adapter.
        init();
        listView.setAdapter(mAdapter);
        // A recreated view starts again from page 1 in an emptied list.
        mList.clear();
        pageIndex = 1;
        getData();
        return contentView;
    }


    private void getData() {
        HttpUtil<RedPakageListData> httpUtil = new HttpUtil<RedPakageListData>(
                RedPakageListData.class, "/app/redPack/getRedEnvelopes") {
            @Override
            protected void onStart() {
                showLoading("加载中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
                // The footer spinner is stopped on both the error and success paths so another
                // pull can start a new request.
                mRefreshView.onFooterLoadFinish();
                // Undoes the footer's increment: if page 3 fails, pageIndex goes back to 2 and the
                // next pull retries page 3; page 1 never drops below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onSucceed(RedPakageListData data) {
                dismissLoading();
                mRefreshView.onFooterLoadFinish();
                // An empty later page means the end was reached; rolling back means a pull after
                // page 4 came back empty asks for page 4 again. Results are always appended,
                // because header refresh is disabled.
                if (data.getList().size() == 0 && pageIndex > 1) {
                    pageIndex--;
                }

                mList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        // Reads the id from AppData.userInfo, so that object must be set before this fragment
        // loads.
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("type", "0");

        if (isFromTouzi){
            params.put("bid", bid);
        }

        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    private void init() {
        // Header pull is turned off, so the only way to load more is footer paging.
        mRefreshView.setPullRefreshEnable(false);
        mRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(PullToRefreshView view) {
                pageIndex++;
                getData();
            }
        });

        mAdapter=new CommonAdapter<RedPakageListData.ListBean>(getActivity(),mList,R.layout.item_redpacket_use) {
            @Override
            public void convert(ViewHolder holder, RedPakageListData.ListBean bean) {
                holder.setText(R.id.money,"￥"+String.valueOf(bean.getAmount()))
                .setText(R.id.describe,"投资"+bean.getMinUse()+"元以上可用")
                .setText(R.id.name,bean.getRedName())
                .setText(R.id.date,"有效期至"+bean.getExpireDtime());
            }
        };

        // Rows are only clickable when opened from the investment activity; otherwise the list is
        // display-only.
        if (isFromTouzi) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position maps straight to mList because this list has no header views.
                    RedPakageListData.ListBean bean = mList.get(position);

                    // Clears every row first so at most one stays selected; the clicked bean is
                    // then false, so the toggle below always marks it true.
                    for (RedPakageListData.ListBean item : mList) {
                        item.setSeleted(false);
                    }

                    bean.setSeleted(!bean.isSeleted());
                    mAdapter.notifyDataSetChanged();

                    Intent intent = new Intent();
                    //红包id
                    intent.putExtra("redId",bean.getUserRedInfId());
                    //需要投资的金额
                    intent.putExtra("minUse",bean.getMinUse());
                    //红包金额
                    intent.putExtra("amount",bean.getAmount());
                    // Hands the chosen packet to whoever started the host activity, under the keys
                    // redId, minUse and amount, then closes the screen.
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Returns true only when the intent carries Common.FROM equal to Common.TouZiActivity, and
     * stores the bid in that case; a missing extra or any other value gives false.
     */
    private boolean isFromTouzi() {
        boolean b = true;
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra(Common.FROM)) {
            if (Common.TouZiActivity==intent.getIntExtra(Common.FROM, 0)){
                bid=intent.getStringExtra("bid");
            }else{
                b=false;
            }
        }else
            b=false;

        return b;
    }

}
