/*
 * Shows a project's repayment schedule in a ListView. The bid id comes from the "id" argument in
 * onCreate, and each view creation fetches the plan from "/app/index/repayList". A successful
 * reply replaces mList and refreshes the CommonAdapter that reads it.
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
import com.bradavo.wealth.data.ProjectDetailPlanData;
import com.bradavo.wealth.http.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailPlanFragment extends BaseFragment {

    CommonAdapter<ProjectDetailPlanData.ListBean> mAdapter;
    /**
     * Backing list shared with mAdapter; it is changed only in onSucceed, and each change is
     * followed by notifyDataSetChanged.
     */
    ArrayList<ProjectDetailPlanData.ListBean> mList = new ArrayList<>();

    private String bidId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set, holding the bid id under "id", before the fragment is
        // created.
        bidId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_repayment_plan, container, false);
        ListView listView = findView(contentView, R.id.listview);
        mAdapter = new CommonAdapter<ProjectDetailPlanData.ListBean>(getActivity(), mList, R.layout.item_repayment_plan) {
            @Override
            public void convert(ViewHolder holder, ProjectDetailPlanData.ListBean bean) {

                // Placeholder shown as the actual repayment date while the row has none.
                String data = "暂无";
                if (bean.getRealDate() != null) {
                    data = bean.getRealDate();
                }
                // Shorter labels are led by full-width spaces so every label is six characters
                // wide; for example, the two-character status label gets four, which lines the
                // values up.
                holder.setText(R.id.pactDate, "合同还款日期 \t " + bean.getRepayDate())
                        .setText(R.id.state, "　　　　状态 \t " + bean.getStatus())
                        .setText(R.id.kemu, "　　　　科目 \t " + bean.getRepayType())
                        .setText(R.id.money, "　　　　金额 \t " + bean.getAmount())
                        .setText(R.id.date, "实际还款日期 \t " + data);

            }
        };
        listView.setAdapter(mAdapter);

        // Loads on every view creation; mList outlives the view, so each reply replaces its rows.
        getData();

        return contentView;
    }

    private void getData() {
        // onStart shows the loading dialog, and both onError and onSucceed dismiss it.
        HttpUtil<ProjectDetailPlanData> httpUtil = new HttpUtil<ProjectDetailPlanData>(ProjectDetailPlanData.class, "/app/index/repayList") {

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
            protected void onSucceed(ProjectDetailPlanData data) {
                dismissLoading();
                mList.clear();
                mList.addAll(data.getList());
                mAdapter.notifyDataSetChanged();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("bidId", bidId);
        // No further page is ever requested, so the list holds only what the server returns for
        // page 1 with a page size of 20.
        params.put("pageIndex", "1");
        params.put("pageSize", "20");
        httpUtil.setParams(params);
        httpUtil.sendRequest();

    }
}
