/*
 * Runs the news search screen. Tapping search trims the typed keyword and saves it to a history
 * string in shared preferences. It then clears the result list and asks the news search endpoint
 * for page 1, and each footer pull asks for the next page, whose rows are appended to the same
 * list. A hidden header appears once results exist; it shows the keyword with a subscribe button
 * that needs a login. Tapping a row opens a detail page whose URL is built from that row's id.
 */
package com.bradavo.wealth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.FilterAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.data.TouTiaoListData;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.http.ImageLoader;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SearchActivity extends BaseActivity {

    private AutoCompleteTextView autotext;
    private PullToRefreshView refreshView;
    /**
     * Rows shown by the list. A new search clears it and each successful page appends to it, so
     * the list stays in the order pages arrived.
     */
    private ArrayList<TouTiaoListData.ListBean> mList;
    private CommonAdapter<TouTiaoListData.ListBean> mCommonAdapter;
    /**
     * The server's pages are 1-based. A new search resets this to 1, and each footer pull adds one
     * before requesting; a failed page takes it back.
     */
    private int pageIndex = 1;
    /**
     * Header view at list position 0. It stays hidden until a search yields rows, then shows the
     * keyword and a subscribe button.
     */
    private View header;
    private TextView mTvType;
    /**
     * Trimmed keyword from the latest search tap. Paging reuses it, and so does the header text
     * set on each successful page.
     */
    private String mInput;
    /**
     * Preferences key for the search history, a single string of entries joined by "@" with the
     * newest first.
     */
    private final String record = "record";
    private final Handler mHandler = new Handler();

    public SearchActivity() {
        mList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initUI();
        // Focus and the soft keyboard are delayed 500 ms, presumably so the layout is attached
        // first. toggleSoftInput shows the keyboard if it is hidden. onDestroy removes the task.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                autotext.setFocusableInTouchMode(true);
                autotext.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 500);

        // History is read only here. Keywords saved later on this screen do not rebuild the
        // autocomplete adapter, so they show up the next time the screen is opened.
        String[] arr = getSearchRecord();
        if (arr != null) {
            autotext.setAdapter(new FilterAdapter<>(this, Arrays.asList(arr)));
        }
    }

    private void initUI() {
        getFilesDir().getAbsolutePath();
        refreshView = findView(R.id.refreshView);
        // Only footer loading is enabled, so paging is the only way to load more rows.
        refreshView.setPullRefreshEnable(false);
        refreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(PullToRefreshView view) {
                // Nothing to page before a search.
                if (TextUtils.isEmpty(mInput)) {
                    refreshView.onFooterLoadFinish();
                    return;
                }
                // The page number goes up before the request, so getData sends the next page:
                // after page 1 has loaded, a pull sends pageIndex 2.
                pageIndex++;
                getData();
            }
        });
        autotext = (AutoCompleteTextView) findViewById(R.id.search);
        ListView mListView = findView(R.id.listview);
        header = getLayoutInflater().inflate(R.layout.header_search_result, null);
        mListView.addHeaderView(header);
        header.setVisibility(View.GONE);
        // Each row shows the image, the title joined to its source by a tab, the type name, the
        // like count and the publish time.
        mCommonAdapter = new CommonAdapter<TouTiaoListData.ListBean>(this, mList, R.layout.item_toutiao) {

            @Override
            public void convert(ViewHolder holder, TouTiaoListData.ListBean bean) {
                ImageView imageView = holder.getView(R.id.iv);
                ImageLoader.getInstance().loadImage(imageView, bean.getImgUrl());
                holder.setText(R.id.title, bean.getTitle() + "\t" + bean.getFrom())
                        .setText(R.id.from, bean.getTypeName())
                        .setText(R.id.zan, bean.getGoodCount() + "")
                        .setText(R.id.date, bean.getPubDtime());
            }
        };
        mListView.setAdapter(mCommonAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position != 0) {
                    Intent mIntent = new Intent(mCurrentActivity, TouTiaoDetailActivity.class);
                    // The header shifts positions by one, so position 3 reads mList index 2.
                    mIntent.putExtra("url", Url.BASE_URL + "/h5/news/content/" + mList.get(position - 1).getId() + "?st=0");
                    startActivity(mIntent);
                }
            }
        });
        findViewById(R.id.tvSearch).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mInput = autotext.getText().toString().trim();
                if (!TextUtils.isEmpty(mInput)) {
                    addRecord(mInput);
                    // Resetting the page and clearing the rows before the request keeps a new
                    // keyword's results from being appended to the old ones. The notify empties
                    // the visible list at once.
                    pageIndex = 1;
                    mList.clear();
                    mCommonAdapter.notifyDataSetChanged();
                    getData();
                }
            }
        });
        mTvType = (TextView) header.findViewById(R.id.type);
        header.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Subscribing needs a login; otherwise only the login screen opens and the tap is
                // dropped.
                if (!AppData.isLogin) {
                    startActivity(new Intent(mCurrentActivity, LoginActivity.class));
                } else {
                    addType();
                }
            }
        });
    }

    /**
     * Sends the current mInput and pageIndex, with the type fixed to AND. The callbacks update the
     * list, the header and the footer state, and a failure rolls pageIndex back.
     */
    private void getData() {
        HttpUtil<TouTiaoListData> httpUtil = new HttpUtil<TouTiaoListData>(TouTiaoListData.class, "/app/index/newsSearch") {

            @Override
            protected void onStart() {
                showLoading("搜索中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
                refreshView.onFooterLoadFinish();
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            protected void onSucceed(TouTiaoListData data) {
                dismissLoading();
                refreshView.onFooterLoadFinish();
                // The header is hidden only when the whole list is empty. An empty later page
                // therefore keeps the earlier rows and the header.
                mList.addAll(data.getList());
                mCommonAdapter.notifyDataSetChanged();
                if (mList.size() == 0) {
                    toast("没有搜索到相关内容");
                    header.setVisibility(View.GONE);
                } else {
                    mTvType.setText(mInput);
                    header.setVisibility(View.VISIBLE);
                }
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("searchKey", mInput);
        params.put("type", "AND");
        params.put("pageIndex", String.valueOf(pageIndex));
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    /**
     * Subscribes the user to the header text, which is the keyword of the last search that
     * returned rows. On success a "refresh" broadcast goes out to any receivers.
     */
    private void addType() {
        HttpUtil<BaseData> httpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/index/addNewsType") {

            @Override
            protected void onError(String errMessage) {
                toast(errMessage);
            }

            @Override
            protected void onSucceed(BaseData data) {
                toast("订阅成功");
                sendBroadcast(new Intent("refresh"));
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        params.put("newsType", mTvType.getText().toString());
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    private String[] getSearchRecord() {
        String sRecord = SharedPreferencesUtil.getString(this, record);
        // Returns null instead of an empty array when nothing is stored, so onCreate skips setting
        // an adapter.
        return !TextUtils.isEmpty(sRecord) ? sRecord.split("@") : null;
    }

    /**
     * Prepends the keyword to the stored history. With "c@b@a" stored, adding "d" stores
     * "d@c@b@a".
     */
    private void addRecord(String newRecord) {
        String sRecord = SharedPreferencesUtil.getString(this, record);
        if (!TextUtils.isEmpty(sRecord)) {
            String[] records = sRecord.split("@");
            // A keyword already present leaves the history unchanged and is not moved to the
            // front.
            for (String record : records) {
                if (record.equals(newRecord)) {
                    return;
                }
            }
            // drop the oldest entry once the history is full
            if (records.length >= 10) {
                // This cuts everything from the last "@" onward. With ten entries "r10@…@r1" it
                // drops "@r1", and prepending the new entry keeps the count at ten.
                sRecord = sRecord.substring(0, sRecord.lastIndexOf("@"));
            }
            SharedPreferencesUtil.putString(this, record, newRecord + "@" + sRecord);
        } else {
            SharedPreferencesUtil.putString(this, record, newRecord);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending callbacks are removed before autotext is nulled. Otherwise the delayed focus
        // task could still run and dereference a null field.
        mHandler.removeCallbacksAndMessages(null);
        autotext.setAdapter(null);
        autotext = null;
        super.onDestroy();
    }
}
