/*
 * Shows a paged list of investment records for one bid. onCreateView binds the views, builds the
 * adapter over mList and wires the pull-to-refresh view: a header pull resets pageIndex to 1 and a
 * footer pull advances it, and both then call getData. getData posts bidId, pageIndex and pageSize
 * to "/app/index/bidVoteList". Page 1 replaces mList, later pages are appended, and a failure
 * steps pageIndex back.
 */
package com.bradavo.wealth.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradavo.wealth.R;
import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.data.ProjectDetailRecordData;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailRecordFrament extends BaseFragment {

    @Bind(R.id.listview)
    ListView mListView;

    CommonAdapter<ProjectDetailRecordData.ListBean> mAdapter;
    PullToRefreshView mRefreshView;

    /**
     * 1-based page number sent with the next request.
     */
    int pageIndex = 1;
    int pageSize = 20;

    ArrayList<ProjectDetailRecordData.ListBean> mList = new ArrayList<>();

    private String bidId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bidId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_investment_record, container, false);
        // Must run before mListView is used below; onDestroyView undoes it.
        ButterKnife.bind(this, contentView);

        mAdapter = new CommonAdapter<ProjectDetailRecordData.ListBean>(getActivity(), mList, R.layout.item_detail_record) {
            @Override
            public void convert(ViewHolder holder, ProjectDetailRecordData.ListBean bean) {

                String name;
                // A mobile number keeps its first three characters and everything from index 7,
                // with four asterisks between them; for an 11-character number that shows the
                // first three and last four digits.
                if (StringUtil.isMobileNo(bean.getBidUser())) {
                    name = bean.getBidUser().substring(0, 3) + "****" + bean.getBidUser().substring(7);
                } else {
                    name = bean.getBidUser();
                    // Other names longer than five characters are cut to five characters plus
                    // "**", so a seven-character name shows only its first five.
                    if (name.length() > 5) {
                        name = name.substring(0, 5) + "**";
                    }
                }

                // A vote that is not an integer string throws NumberFormatException here.
                int vote = Integer.parseInt(bean.getVote());

                // Zero means no award, so the image is hidden; any other value sets its drawable
                // through showAward.
                if (vote == 0) {
                    holder.setVisible(R.id.img, false);
                } else {
                    holder.setVisible(R.id.img, true);
                    holder.setImageResource(R.id.img, showAward(vote));
                }
                // Casting to int drops any fraction, so 1500.75 is shown as "1500".
                holder.setData(R.id.itemView, name, String.valueOf((int) bean.getBidAmount()), bean.getBidTime());

            }
        };
        mListView.setAdapter(mAdapter);

        mRefreshView = findView(contentView, R.id.refreshView);

        mRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(PullToRefreshView view) {
                // pageIndex moves forward before the request, and a failed page is undone.
                pageIndex++;
                getData();
            }
        });
        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull reloads from the first page, which makes onSucceed clear the list.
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
        HttpUtil<ProjectDetailRecordData> httpUtil = new HttpUtil<ProjectDetailRecordData>(ProjectDetailRecordData.class, "/app/index/bidVoteList") {

            protected void onStart() {
                showLoading("加载中...");
            }

            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
                // Both finish calls run whichever pull started the request, so neither indicator
                // keeps spinning.
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
                // Undoes the increment made in onFooterLoad, so the next footer pull asks for the
                // same page again; page 1 is never stepped below.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            protected void onSucceed(ProjectDetailRecordData data) {

                dismissLoading();
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();

                // Only a first page replaces the list; later pages are appended after the rows
                // already loaded.
                if (pageIndex == 1) {
                    mList.clear();
                }

                mList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();

            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("bidId", bidId);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        httpUtil.setParams(params);
        httpUtil.sendRequest();

    }

    @Override
    public void onDestroyView() {
        // Unbinding clears mListView before the view is torn down.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Maps vote values 1 to 7 to their award drawables; any other value returns 0, which is not a
     * drawable id.
     */
    private int showAward(int vote) {

        int i;
        switch (vote) {
            case 1:
                i = R.drawable.award_1;
                break;
            case 2:
                i = R.drawable.award_2;
                break;
            case 3:
                i = R.drawable.award_3;
                break;
            case 4:
                i = R.drawable.award_4;
                break;
            case 5:
                i = R.drawable.award_5;
                break;
            case 6:
                i = R.drawable.award_6;
                break;
            case 7:
                i = R.drawable.award_7;
                break;
            default:
                i = 0;
                break;
        }

        return i;
    }
}
