/*
 * Shows the signed-in user's investments as a paged list fetched from /app/user/myInvestList,
 * twenty rows per request. onCreateView sets up the adapter and both pull gestures, then starts
 * the first load. The header gesture resets pageIndex to 1 and the footer gesture raises it; both
 * call getData, whose callbacks replace or extend mList and refresh the adapter. Each row is drawn
 * in convert, which first calls getStateByStatus; that method writes the shared fields pBcolor and
 * stateColor, and convert then reads them for the same row. Tapping a row opens DetailActivity
 * with that row's bid id.
 */
package com.bradavo.wealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bradavo.wealth.DetailActivity;
import com.bradavo.wealth.R;
import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.customview.RoundProgressBar;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.InvestmentListData;
import com.bradavo.wealth.http.HttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投资纪录
 */
public class TouZiRecordFragment extends BaseFragment {

    private PullToRefreshView mRefreshView;
    private CommonAdapter<InvestmentListData.ListBean> mAdapter;
    /**
     * Progress-bar text colour for the row being bound; getStateByStatus overwrites it before each
     * use.
     */
    private int pBcolor = 0xff0094DE;
    /**
     * Colour resource for the state label. getStateByStatus sets it for every status except YFB,
     * and YFB rows hide the label.
     */
    private int stateColor = R.color.mainTextHuise;
    /**
     * Backing list shared with the adapter. Only onSucceed changes it, and the click handler reads
     * it by position.
     */
    private ArrayList<InvestmentListData.ListBean> mList = new ArrayList<>();
    private int pageIndex = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_touzi_record, container, false);
        mRefreshView = findView(contentView, R.id.refreshView);
        final ListView mListview = findView(contentView, R.id.listview);
        // "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 prints as
        // "0.50".
        final DecimalFormat format = new DecimalFormat("#0.00");
        mAdapter = new CommonAdapter<InvestmentListData.ListBean>(getActivity(), mList, R.layout.item_find) {
            @Override
            public void convert(ViewHolder holder, InvestmentListData.ListBean bean) {
                String jxz = "";//加息值
                // The rate arrives as a fraction and is turned into percent. The bonus jxz is
                // already in percent, so it is subtracted: the base rate shows large and the bonus
                // shows as a superscript. For example, rate 0.12 and jxz 2 show "10.00" followed
                // by "+2.00%".
                double rate = bean.getRate() * 100;
                if (bean.getJxz() > 0) {
                    jxz = "<sup>+" + format.format(bean.getJxz()) + "%</sup>";
                    rate = rate - bean.getJxz();
                }
                String htmls1 = "<font color='#cc0000'><big>" + format.format(rate) + "</big><small><small>" +
                        "%" + jxz + "</font><br><br>预期年化收益</small></small>";
                String unit;
                // MON marks a term counted in months; any other value, null included, is shown in
                // days.
                if ("MON".equals(bean.getIsDay())) {
                    unit = "个月";
                } else {
                    unit = "天";
                }
                String htmls2 = "<font color='#444444'>" + bean.getCycle() + unit + "</font><small><small>" +
                        "<br><br>产品期限</small></small>";
                String htmls3 = "<font color='#444444'>" + bean.getInvAmount() + "</font><small><small>" +
                        "<br><br>个人已投金额</small></small>";
                //进度 = 1-(剩余总额/项目总额)*100%
                float perscent = (float) (1 - (bean.getRemainAmount() / bean.getTotalAmount())) * 100;
                // This call must come before the progress bar and label are styled below, because
                // it sets pBcolor and stateColor for this row.
                String state = getStateByStatus(bean.getCpzt());
                RoundProgressBar roundProgressBar = holder.getView(R.id.progressBar);
                roundProgressBar.setTextColor(pBcolor);
                // For pre-release rows the yfb view takes the place of the state label, so the
                // label's text and colour are still set but not shown.
                if ("YFB".equals(bean.getCpzt())) {//预发布
                    holder.getView(R.id.yfb).setVisibility(View.VISIBLE);
                    holder.getView(R.id.state).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.yfb).setVisibility(View.GONE);
                    holder.getView(R.id.state).setVisibility(View.VISIBLE);
                }
                // The three HTML strings become styled text through Html.fromHtml. The state
                // colour is passed as a resource id through setTextColorRes.
                holder.setText(R.id.tvPersent, Html.fromHtml(htmls1))
                        .setText(R.id.titleName, bean.getTitle())
                        .setText(R.id.tvTime, Html.fromHtml(htmls2))
                        .setText(R.id.tvCount, Html.fromHtml(htmls3))
                        .setProgress(R.id.progressBar, perscent)
                        .setText(R.id.state, state).setTextColorRes(R.id.state, stateColor);
            }
        };
        mListview.setAdapter(mAdapter);
        // The footer gesture asks for the next page; onError steps the counter back if that page
        // fails.
        mRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(PullToRefreshView view) {
                pageIndex++;
                getData();
            }
        });
        // Pull-down refresh restarts at page 1, so onSucceed clears mList before adding the
        // response.
        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageIndex = 1;
                getData();
            }
        });
        //点击事件
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                // position indexes mList directly, since no header views are added to this list.
                // The bid id travels as a String extra named "id".
                intent.putExtra("id", String.valueOf(mList.get(position).getBidId()));
                startActivity(intent);
            }
        });
        // A recreated view starts again from page 1.
        pageIndex = 1;
        getData();
        return contentView;
    }

    /**
     * Each call builds a one-off request. Both callbacks close the loading dialog and both refresh
     * indicators, because the initial load, the header or the footer may have started it.
     * pageIndex is read when the params are built, so callers set it first.
     */
    private void getData() {
        HttpUtil<InvestmentListData> httpUtil = new HttpUtil<InvestmentListData>(InvestmentListData.class,
                "/app/user/myInvestList") {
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
                // The page counter is wound back, so the next footer load asks for the same page
                // again. It never goes below 1.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onSucceed(InvestmentListData data) {
                dismissLoading();
                mRefreshView.onFooterLoadFinish();
                mRefreshView.onHeaderRefreshFinish();
                // Page 1 replaces the list and later pages append. An empty first page therefore
                // leaves the list empty and triggers the toast below.
                if (pageIndex == 1) {
                    mList.clear();
                }
                mList.addAll(data.getList());
                if (mList.size() == 0) {
                    toast("暂无数据");
                }
                mAdapter.notifyDataSetChanged();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // AppData.userInfo must be set before this runs; the page size is fixed at 20.
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "20");
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    /**
     * Maps a status code to label text and, as a side effect, sets pBcolor and stateColor for the
     * row being bound. Unknown or null codes fall to the last branch with its default colours. YFB
     * sets only pBcolor.
     */
    private String getStateByStatus(String cpzt) {
        String stateText;
        if ("TBZ".equals(cpzt)) {
            //TBZ投标中,HKZ还款中,YFB预发布,YJQ已结清
            pBcolor = 0xffCC0000;
            this.stateColor = R.color.main_red;
            stateText = "投资中";
        } else if ("HKZ".equals(cpzt)) {
            pBcolor = 0xff0094DE;
            this.stateColor = R.color.mainTextHuise;
            stateText = "还款中";
        } else if ("YFB".equals(cpzt)) {
            pBcolor = 0xffCC0000;
            stateText = "预发布";
        } else if ("DFK".equals(cpzt)) {
            pBcolor = 0xff0094DE;
            this.stateColor = R.color.mainTextHuise;
            stateText = "待放款";
        } else if ("YJQ".equals(cpzt)) {
            this.stateColor = R.color.mainTextHuise;
            pBcolor = 0xffB1B1B1;
            stateText = "已结清";
        } else if ("YDF".equals(cpzt)) {
            this.stateColor = R.color.mainTextHuise;
            pBcolor = 0xffB1B1B1;
            stateText = "已垫付";
        } else {
            pBcolor = 0xff0094DE;
            this.stateColor = R.color.mainTextHuise;
            stateText = "未知";
        }
        return stateText;
    }
}
