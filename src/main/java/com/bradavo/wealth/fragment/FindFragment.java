/*
 * Shows a paged list of investment products under a header that holds platform totals, an ad pager
 * and a pager of new-user products. onCreateView binds the views, builds the header and list
 * adapter in initUI, then starts the product and ad requests. getData fills mNormalList page by
 * page, and getDataAdv hands its result to refreshUIByData. The pull-down and pull-up handlers
 * move pageIndex and call getData again. Each row is drawn in the adapter's convert, which calls
 * getStateByStatus to set the shared pBcolor and stateColor before reading them.
 */
package com.bradavo.wealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bradavo.wealth.DetailActivity;
import com.bradavo.wealth.LoginActivity;
import com.bradavo.wealth.R;
import com.bradavo.wealth.WebActivity;
import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.FindViewPageAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.adapter.XinShouViewPagerAdapter;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.customview.RoundProgressBar;
import com.bradavo.wealth.customview.ViewpagerInctor;
import com.bradavo.wealth.data.AdvListData;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.ProjectListData;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发现
 */
public class FindFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.refreshView)
    PullToRefreshView mRefreshView;
    @Bind(R.id.listview)
    ListView mListview;

    private TextView mTvLeft;
    private TextView mTvRight;
    private ViewPager mAdViewPager;
    private ViewPager mXinShouViewPager;
    private AdvListData mAdvListData;

    View headerView;
    private FindViewPageAdapter mViewPageAdapter;
    private ViewpagerInctor mViewpagerInctor;
    private CommonAdapter<ProjectListData.NormalListBean> mAdapter;
    private ArrayList<ProjectListData.NormalListBean> mNormalList = new ArrayList<>();

    /**
     * A 1-based page number sent as pageIndex; a response for page 1 replaces the list contents,
     * and higher pages are appended.
     */
    private int pageIndex = 1;
    /**
     * Two decimal places with at least one integer digit: 0.5 prints as 0.50, and 1234.5 prints as
     * 1234.50.
     */
    DecimalFormat format = new DecimalFormat("#0.00");
    /**
     * pBcolor and stateColor are scratch values that getStateByStatus rewrites for each row and
     * convert reads right after; these initial values hold only until the first call.
     */
    private int pBcolor = 0xFF0094DE;// 进度条颜色
    private int stateColor = R.color.mainTextHuise;//状态颜色

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        ButterKnife.bind(this, view);
        HttpExtraUtil.sendExtraData(OperationCode.Find, "");
        // Only the right title button is shown; its clicks go to onClick, which opens either the
        // login screen or the personApply web page.
        findView(view, R.id.top_left).setVisibility(View.GONE);
        ImageView ivTopRight = findView(view, R.id.top_right);
        ivTopRight.setVisibility(View.VISIBLE);
        ivTopRight.setImageResource(R.drawable.top_jie);
        ivTopRight.setOnClickListener(this);
        initUI();
        // A recreated view starts again from page 1.
        pageIndex = 1;
        getData();
        getDataAdv();
        return view;
    }

    protected void initUI() {
        // The header is inflated without a parent and then added to the list as its header row;
        // its child views are looked up from it here, in getData and in refreshUIByData.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.header_find, null);
        mTvLeft = (TextView) headerView.findViewById(R.id.tvLeft);
        mTvRight = (TextView) headerView.findViewById(R.id.tvRight);
        mXinShouViewPager = (ViewPager) headerView.findViewById(R.id.viewPageXinshou);
        // Keeps up to four pages on each side of the current one alive, so arrow jumps between
        // nearby new-user pages reuse pages that are already built.
        mXinShouViewPager.setOffscreenPageLimit(4);
        headerView.findViewById(R.id.ibLeft).setOnClickListener(this);
        headerView.findViewById(R.id.ibRight).setOnClickListener(this);
        // 把广告条 加到 ListView 里面
        mListview.addHeaderView(headerView);

        // Rows are drawn from mNormalList, the same list that getData clears and appends to, so
        // the notifyDataSetChanged call after those edits is what redraws the rows.
        mAdapter = new CommonAdapter<ProjectListData.NormalListBean>(getActivity(), mNormalList, R.layout.item_find) {
            @Override
            public void convert(ViewHolder holder, ProjectListData.NormalListBean item) {

                String jxz = "";
                // The rate arrives as a fraction and is shown as a percent. A positive jxz is
                // shown as a superscript bonus and taken out of the main figure: rate 0.12 with
                // jxz 2 shows 10.00 followed by a superscript +2.00%.
                double rate = item.getRate() * 100.0;
                if (item.getJxz() > 0) {
                    jxz = "<sup>+" + format.format(item.getJxz()) + "%</sup>";
                    rate -= item.getJxz();
                }

                String htmls1 = "<font color='#cc0000'><big>"
                        + format.format(rate)
                        + "</big><small><small>" + "%" + jxz + "</font>" + "<br><br>预期年化收益</small></small>";

                // MON means the cycle is counted in months; any other value, null included, counts
                // it in days.
                String unit = "MON".equals(item.getIsDay()) ? "个月" : "天";
                String htmls2 = "<font color='#444444'>"
                        + item.getCycle() + unit
                        + "</font>" + "<small><small><br><br>产品期限</small></small>";

                String htmls3 = "<font color='#444444'>"
                        + item.getCount()
                        + "</font>" + "<small><small><br><br>投资人数</small></small>";
                // 100-((remain_amount/amount)*100)
                float perscent = (float) (1.0 - item.getRemainAmount() / item.getAmount()) * 100.0F;

                // This must run before the color uses below, because besides returning the label
                // it sets pBcolor and stateColor for this row.
                String state = getStateByStatus(item.getStatus()); // 状态

                RoundProgressBar roundProgressBar = holder.getView(R.id.progressBar);
                roundProgressBar.setTextColor(pBcolor);

                // Pre-release items show the yfb marker instead of the state text. The YFB branch
                // of getStateByStatus does not set stateColor, so the hidden state text keeps the
                // color left by the previous row.
                if ("YFB".equals(item.getStatus())) {
                    holder.getView(R.id.yfb).setVisibility(View.VISIBLE);
                    holder.getView(R.id.state).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.yfb).setVisibility(View.GONE);
                    holder.getView(R.id.state).setVisibility(View.VISIBLE);
                }

                holder
                        .setText(R.id.tvPersent, Html.fromHtml(htmls1))
                        .setText(R.id.titleName, item.getTitle())
                        .setText(R.id.tvTime, Html.fromHtml(htmls2))
                        .setText(R.id.tvCount, Html.fromHtml(htmls3))
                        .setProgress(R.id.progressBar, perscent)
                        .setText(R.id.state, state)
                        .setTextColorRes(R.id.state, stateColor);
            }
        };
        // The adapter is set after addHeaderView; on platform versions before 4.4, adding a header
        // after setAdapter throws.
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The id, not the position, is used as the index. ListView offsets the position by
                // the header view, and for an adapter-backed list the id excludes that header; the
                // header itself reports -1 and opens nothing.
                if (id < 0) {
                    return;
                }
                ProjectListData.NormalListBean item = mNormalList.get((int) id);
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                // The detail screen gets the product id as a String extra named id.
                intent.putExtra("id", String.valueOf(item.getId()));
                startActivity(intent);
            }
        });

        mRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Pull-down restarts at page 1, so the success handler clears the list before
                // adding the fresh page.
                pageIndex = 1;
                getData();
            }
        });
        // pageIndex is advanced before the request is sent and rolled back if the request fails,
        // so the next load asks for the same page again.
        mRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(PullToRefreshView view) {
                pageIndex += 1;
                getData();
            }
        });

    }

    /**
     * 处理 点击事件 如果登录了 直接进入 如果没 登陆 提示
     */
    @Override
    public void onClick(View v) {

        // The title button needs a login. Without one it shows a toast and opens LoginActivity;
        // with one it reports OperationCode.HaoJieBao and opens the personApply page in
        // WebActivity. The return keeps this button out of the pager arrow handling below.
        if (v.getId() == R.id.top_right) {
            if (!AppData.isLogin) {
                toast("你未登录，请先登录");
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                HttpExtraUtil.sendExtraData(OperationCode.HaoJieBao, "");
                Intent intent = new Intent(getActivity(), WebActivity.class);

                String url = Url.BASE_URL + "/h5/user/personApply" + "?st=0";
                intent.putExtra("url", url);

                startActivity(intent);
            }
            return;
        }

        // The arrow buttons do nothing until the new-user pager has an adapter with at least two
        // pages.
        if (mXinShouViewPager.getAdapter() == null || mXinShouViewPager.getAdapter().getCount() <= 1) {
            return;
        }
        int size = mXinShouViewPager.getAdapter().getCount(); //这里先获取 list 真实长度
        int index = mXinShouViewPager.getCurrentItem();
        switch (v.getId()) {
            // The arrows wrap around. With 3 pages, left on page 0 goes to page 2 and right on
            // page 2 goes to page 0; other moves step by one with smooth scrolling.
            case R.id.ibLeft:
                if (size != 0) {
                    if (index == 0) {
                        mXinShouViewPager.setCurrentItem(size - 1, true);
                    } else {
                        mXinShouViewPager.setCurrentItem(index - 1, true);
                    }
                }
                break;
            case R.id.ibRight:
                if (size != 0) {
                    if (index == size - 1) {
                        mXinShouViewPager.setCurrentItem(0, true);
                    } else {
                        mXinShouViewPager.setCurrentItem(index + 1, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取项目列表 接口
     */
    private void getData() {

        // Each call builds a new request object. Its callbacks read the pageIndex field when the
        // response arrives, not the value it had when the request was sent.
        HttpUtil<ProjectListData> httpUtil = new HttpUtil<ProjectListData>(ProjectListData.class, "/app/index/productList") {
            @Override
            protected void onStart() {
                showLoading("加载中...");
            }

            @Override
            protected void onError(String errMessage) {
                // Both finish calls run whichever gesture started the request, so whichever
                // animation is active stops. mRefreshView becomes null once onDestroyView unbinds
                // the views, and a late response then skips it.
                dismissLoading();
                if (mRefreshView != null) {
                    mRefreshView.onFooterLoadFinish();
                    mRefreshView.onHeaderRefreshFinish();
                }
                toast(errMessage);
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onSucceed(ProjectListData data) {
                dismissLoading();
                // A response for page 1 replaces the list and also sets up the new-user pager: the
                // pager is hidden when the response has no new-user items, and otherwise gets a
                // new XinShouViewPagerAdapter built from them.
                if (pageIndex == 1) {
                    mNormalList.clear();
                    if (data.getNewUserList().size() == 0) // 判断 是否 返回新手标
                    {
                        headerView.findViewById(R.id.fl_xinshou).setVisibility(View.GONE);
                    } else {
                        headerView.findViewById(R.id.fl_xinshou).setVisibility(View.VISIBLE);
                        mXinShouViewPager.setAdapter(new XinShouViewPagerAdapter(FindFragment.this, data.getNewUserList()));
                    }

                }
                // Later pages only append rows; the new-user pager stays as page 1 left it.
                mNormalList.addAll(data.getNormalList());
                mAdapter.notifyDataSetChanged();
                // 设置刷新结束
                if (mRefreshView != null) {
                    mRefreshView.onFooterLoadFinish();
                    mRefreshView.onHeaderRefreshFinish();
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "10");
        // type comes from the logged-in user's getIsNewer; without a login it is the fixed value
        // 1.
        if (AppData.isLogin) {
            params.put("type", AppData.userInfo.getIsNewer());
        } else {
            params.put("type", "1"); // 新手标位 1
        }
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    /**
     * 广告接口
     */
    private void getDataAdv() {
        // A failure only shows a toast; the header keeps the totals and ad pages it already had.
        HttpUtil<AdvListData> httpUtil = new HttpUtil<AdvListData>(AdvListData.class, "/app/index/adv") {
            @Override
            protected void onError(String errMessage) {
                toast(errMessage);
            }

            @Override
            protected void onSucceed(AdvListData data) {
                mAdvListData = data;
                refreshUIByData();
            }
        };
        // The ad endpoint is called with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    /**
     * 刷新界面
     */
    private void refreshUIByData() {
        // Both totals use the two-decimal format, so 1234567.8 prints as 1234567.80 under its
        // label.
        String htmlf = "<small>平台投资总额（元）</small><br><font color='#333333'>"
                + format.format(mAdvListData.getTotleMoney())
                + "</font>";
        mTvLeft.setText(Html.fromHtml(htmlf));
        String htmlr = "<small>累计为用户赚取（元）</small><br><font color='#333333'>"
                + format.format(mAdvListData.getUserEarnMoney())
                + "</font>";
        mTvRight.setText(Html.fromHtml(htmlr));
        // The ad pager is built once per view. Later ad responses refresh only the two totals, not
        // the ad pages.
        if (mViewPageAdapter == null) {
            mAdViewPager = (ViewPager) headerView.findViewById(R.id.viewPage);
            mViewpagerInctor = (ViewpagerInctor) headerView.findViewById(R.id.indicator);

            mViewPageAdapter = new FindViewPageAdapter(getActivity(), mAdvListData.getAdvs());
            mAdViewPager.setAdapter(mViewPageAdapter);
            // The pager starts at the middle of the count its adapter reports, leaving pages on
            // both sides of the first one shown. The indicator is attached only after the adapter
            // is set.
            mAdViewPager.setCurrentItem(mAdViewPager.getAdapter().getCount() / 2);
            mViewpagerInctor.setViewPager(mAdViewPager);
        }
    }

    /**
     * 根据 状态 来 返回 文字
     */
    private String getStateByStatus(String status) {
        // Maps a status code to its label and, as a side effect, sets the progress color and the
        // state text color that the caller reads next. Unknown or null codes give 未知 with the blue
        // and grey defaults, and YFB sets only the progress color.
        String s;
        if ("TBZ".equals(status)) {
            pBcolor = 0xffcc0000;
            stateColor = R.color.main_red;
            s = "投资中";
        } else if ("HKZ".equals(status)) {
            pBcolor = 0xff0094de;
            stateColor = R.color.mainTextHuise;
            s = "还款中";
        } else if ("YFB".equals(status)) {
            pBcolor = 0xffcc0000;
            s = "预发布";
        } else if ("DFK".equals(status)) {
            pBcolor = 0xff0094de;
            stateColor = R.color.mainTextHuise;
            s = "待放款";
        } else if ("YJQ".equals(status)) {
            stateColor = R.color.mainTextHuise;
            pBcolor = 0xffb1b1b1;
            s = "已结清";
        } else if ("YDF".equals(status)) {
            stateColor = R.color.mainTextHuise;
            pBcolor = 0xffb1b1b1;
            s = "已垫付";
        } else {
            pBcolor = 0xff0094de;
            stateColor = R.color.mainTextHuise;
            s = "未知";
        }
        return s;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears mRefreshView and mListview through the generated binder, which is why the request
        // callbacks check mRefreshView for null.
        ButterKnife.unbind(this);
        // The next view inflates a new header, whose ad pager needs its own adapter.
        mViewPageAdapter = null;
    }
}
