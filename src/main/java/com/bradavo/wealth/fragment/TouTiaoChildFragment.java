/*
 * Lists news articles that match a search key passed in as a fragment argument, fetched 10 at a
 * time from "/app/index/newsSearch". Pulling down reloads from page 1 and pulling the footer
 * appends the next page. The view is inflated and loaded only once and then kept in contentView,
 * so coming back to the fragment reuses the same rows without a new request. Titles get a push or
 * hot icon in front, a search header above the list opens the search screen, and tapping an
 * article opens its H5 page in a detail activity.
 */
package com.bradavo.wealth.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bradavo.wealth.R;
import com.bradavo.wealth.SearchActivity;
import com.bradavo.wealth.TouTiaoDetailActivity;
import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.data.TouTiaoListData;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.http.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class TouTiaoChildFragment extends BaseFragment {

    private String key;
    /**
     * Kept across view recreations; onCreateView only builds the UI and sends the first request
     * when this is still null.
     */
    private View contentView;
    private PullToRefreshView refreshView;
    private ListView mListView;
    private ArrayList<TouTiaoListData.ListBean> mList = new ArrayList<>();
    private CommonAdapter<TouTiaoListData.ListBean> mCommonAdapter;
    /**
     * Shared by the header listener (resets it to 1), the footer listener (raises it) and the
     * error callback (rolls it back).
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Relies on getFragment having set the arguments; without them getArguments() returns null
        // and this line throws.
        key = bundle.getString("parameter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(contentView==null){
            contentView = inflater.inflate(
                    R.layout.fragment_toutiao_child, container, false);
            mListView=(ListView)contentView.findViewById(R.id.listview);
            refreshView=(PullToRefreshView)contentView.findViewById(R.id.refreshView);
            initUI();
            // initUI() must come first because it creates mCommonAdapter, which onSucceed
            // notifies.
            getData();
        }

        return contentView;
    }

    private void getData() {
        HttpUtil<TouTiaoListData> httpUtil = new HttpUtil<TouTiaoListData>(
                TouTiaoListData.class, "/app/index/newsSearch") {
            @Override
            protected void onStart() {
                showLoading("加载中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
                refreshView.onFooterLoadFinish();
                refreshView.onHeaderRefreshFinish();
                // Rolls back a footer increment, so the next pull asks for the failed page again;
                // after a failed header refresh pageIndex is already 1 and stays there.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onSucceed(TouTiaoListData data) {
                dismissLoading();

                // Page 1 is either the first load or a header refresh, so it replaces the rows;
                // later pages are appended. An empty later page keeps pageIndex raised, so the
                // next pull asks for the page after it.
                if (pageIndex == 1) {
                    mList.clear();
                }

                mList.addAll(data.getList());
                mCommonAdapter.notifyDataSetChanged();

                // Both spinners are finished, since either gesture may have started this request.
                refreshView.onFooterLoadFinish();
                refreshView.onHeaderRefreshFinish();
            }
        };

        HashMap<String, String> params = new HashMap<>();
        params.put("searchKey", key);
        params.put("pageIndex", String.valueOf(pageIndex));
        // Page size is fixed at 10, together with the "AND" search type.
        params.put("pageSize", "10");
        params.put("type", "AND");

        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }


    private void initUI() {

        View header = getActivity().getLayoutInflater().inflate(R.layout.header_search, null);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        // The header takes list position 0, so item positions are one higher than the matching
        // mList index.
        mListView.addHeaderView(header);

        // The push and hot icon spans are built once here and shared by every row that convert()
        // draws.
        Drawable drawable1 = getResources().getDrawable(R.drawable.push);
        drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
        final ImageSpan imageSpanPush = new ImageSpan(drawable1);

        Drawable drawable2 = getResources().getDrawable(R.drawable.hot);
        drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
        final ImageSpan imageSpanHot = new ImageSpan(drawable2);


        mCommonAdapter = new CommonAdapter<TouTiaoListData.ListBean>(getActivity(),
                mList, R.layout.item_toutiao) {
            @Override
            public void convert(ViewHolder holder, TouTiaoListData.ListBean bean) {


                ImageView imageView = holder.getView(R.id.iv);

                if (bean.getIsPush() == 1) {

                    // The title is prefixed with two tabs, and the span covers only the first
                    // character, which the icon replaces; the second tab leaves a gap before the
                    // text. If both flags are 1, only the push icon is shown.
                    SpannableString ss = new SpannableString("\t\t" + bean.getTitle());
                    ss.setSpan(imageSpanPush, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.title, ss);

                } else if (bean.getIsHot() == 1) {

                    SpannableString ss = new SpannableString("\t\t" + bean.getTitle());
                    ss.setSpan(imageSpanHot, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.setText(R.id.title, ss);

                } else {
                    holder.setText(R.id.title, bean.getTitle());
                }

                // convert() runs for recycled row views too, so the image is set on every call.
                ImageLoader.getInstance().loadImage(imageView,bean.getImgUrl());

                holder.setText(R.id.from, bean.getFrom())
                        .setText(R.id.type, bean.getTypeName())
                        .setText(R.id.zan, String.valueOf(bean.getGoodCount()))
                        .setText(R.id.date, bean.getPubDtime());
            }
        };
        mListView.setAdapter(mCommonAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(getActivity(), TouTiaoDetailActivity.class);
                // Uses id rather than position, because position also counts the search header
                // that sits above the first article.
                intent.putExtra("url", Url.BASE_URL+"/h5/news/content/"+mList.get((int)id).getId()+"?st=0");
                startActivity(intent);

            }
        });


        refreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(PullToRefreshView view) {
                // A footer pull moves to the next page; failures roll this back in onError.
                pageIndex++;
                getData();
            }
        });

        refreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull restarts at page 1, which makes onSucceed replace the list.
                pageIndex = 1;
                getData();
            }
        });

    }

    /**
     * Builds the fragment with its search key in the arguments, which onCreate then reads as
     * "parameter".
     */
    public static TouTiaoChildFragment getFragment(String parameter) {
        TouTiaoChildFragment fragment = new TouTiaoChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parameter", parameter);
        fragment.setArguments(bundle);
        return fragment;
    }

}
