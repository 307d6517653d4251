/*
 * Shows the signed-in user's messages in a paged list and lets the user select and delete them.
 * onCreate binds the views, builds the adapter over mList and loads page 1 through getData, and
 * each footer pull appends the next page. Tapping the top-right text toggles edit mode, which
 * shows a checkbox on every row and the bottom bar. The row checkboxes, the mark-all action and a
 * finished delete each keep the shared mIds set in step with each bean's isCheked flag. A
 * successful delete leaves edit mode, empties mList and reloads from page 1.
 */
package com.bradavo.wealth;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.customview.PullToRefreshView;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.data.MyMessageListData;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class MyMessageActivity extends BaseActivity
{
    @Bind(R.id.top_right)
    ImageView mTopRight;
    @Bind(R.id.allTag)
    TextView mAllTag;
    @Bind(R.id.li_bottom)
    LinearLayout mLiBottom;
    @Bind(R.id.refreshView)
    PullToRefreshView mRefreshView;
    @Bind(R.id.allDelete)
    TextView mAllDelete;
    @Bind(R.id.listview)
    ListView mListview;
    @Bind(R.id.top_tvRight)
    TextView mTopTvRight;
    /**
     * True while in edit mode; getData sends no request then, and changeEditableUI uses it to show
     * or hide the checkboxes and the bottom bar.
     */
    private boolean isEdited = false;
    /**
     * Backing list shared with mAdapter; list requests append to it and only a successful delete
     * empties it.
     */
    ArrayList<MyMessageListData.ListBean> mList = new ArrayList<>();
    CommonAdapter<MyMessageListData.ListBean> mAdapter;
    /**
     * Holds the comma-joined ids for the delete request; it is emptied when the request comes back.
     */
    StringBuilder mBuilderId = new StringBuilder();
    /**
     * Ids of checked rows as strings; being a set, checking the same row twice keeps one entry.
     * detele joins it into the request, and onClick requires it to be nonempty first.
     */
    HashSet<String> mIds = new HashSet<>();
    /**
     * 1-based page number sent with each list request.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        ButterKnife.bind(this);
        initTitle(R.string.me_xinxi);
        mTopTvRight.setText("编辑");
        mTopTvRight.setVisibility(View.VISIBLE);
        mTopRight.setVisibility(View.GONE);
        mLiBottom.setVisibility(View.GONE);
        mAdapter = new CommonAdapter<MyMessageListData.ListBean>(mCurrentActivity, mList, R.layout.item_my_message)
        {
            @Override
            public void convert(ViewHolder holder, final MyMessageListData.ListBean bean)
            {
                // isVISIBLE decides whether this row's checkbox shows; changeEditableUI sets it on
                // every bean at once.
                holder.setVisible(R.id.checkbox, bean.isVISIBLE)
                        .setText(R.id.title, bean.getTitle())
                        .setText(R.id.date, bean.getSendTime())
                        .setText(R.id.content, bean.getContent())
                        .setCheckedChangeListener(R.id.checkbox, new CompoundButton.OnCheckedChangeListener()
                        {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                            {
                                // The bean, not the recycled row view, holds the checked state, so
                                // setChecked restores it when the row is drawn again.
                                bean.isCheked = b;
                                LogUtil.e("id:isCheked" + String.valueOf(bean.getId()) + b);
                                if (b)
                                {
                                    mIds.add(String.valueOf(bean.getId()));
                                } else
                                {
                                    mIds.remove(String.valueOf(bean.getId()));
                                }
                                // The label follows the whole list after every change: with three
                                // rows, checking the third while the other two are already checked
                                // switches it to the cancel-all text.
                                if (IsAllChecked())
                                    mAllTag.setText("全部取消");
                                else
                                    mAllTag.setText("全部标记");
                            }
                        }).setChecked(R.id.checkbox, bean.isCheked);
            }
        };
        mListview.setAdapter(mAdapter);
        // Only footer loading is used; pull-down refresh is switched off.
        mRefreshView.setPullRefreshEnable(false);
        mRefreshView.setOnFooterLoadListener(new PullToRefreshView.OnFooterLoadListener()
        {
            @Override
            public void onFooterLoad(PullToRefreshView view)
            {
                // The page number goes up before the request and is rolled back on error; edit mode
                // fetches nothing, so it stays.
                if (!isEdited)
                    pageIndex++;
                getData();
            }
        });

        getData();
    }

    private void getData()
    {
        // In edit mode the footer spinner is stopped at once, since no request goes out to stop it
        // later.
        if (isEdited)
        {
            mRefreshView.onFooterLoadFinish();
        } else
        {
            HttpUtil mHttpUtil = new HttpUtil<MyMessageListData>(MyMessageListData.class, "/app/user/letterList")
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
                    mRefreshView.onFooterLoadFinish();
                    toast(errMessage);
                    // Only pages above 1 are rolled back, so the number never drops below 1.
                    if (pageIndex > 1)
                        pageIndex--;
                }

                @Override
                protected void onSucceed(MyMessageListData data)
                {
                    dismissLoading();
                    mRefreshView.onFooterLoadFinish();
                    // Pages are appended; the list is emptied only after a successful delete, and
                    // that happens before page 1 is fetched again.
                    mList.addAll(data.getList());
                    mAdapter.notifyDataSetChanged();
                }
            };

            HashMap<String, String> params = new HashMap<>();
            // AppData.userInfo must already be set; its user id goes with every list request, ten
            // messages per page.
            params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
            params.put("pageIndex", String.valueOf(pageIndex));
            params.put("pageSize", "10");

            mHttpUtil.setParams(params);
            mHttpUtil.sendRequest();
        }
    }

    @OnClick({R.id.allDelete, R.id.allTag, R.id.top_tvRight})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.allDelete:
                // Guards detele, whose trailing-comma removal needs at least one id to have been
                // appended.
                if (mIds.size() == 0)
                {
                    toast("选择要删除的消息");
                    return;
                }
                detele();
                break;
            case R.id.allTag:
                // An empty list counts as all checked, so tapping here then just resets the label
                // and clears mIds.
                if (IsAllChecked())
                {
                    for (MyMessageListData.ListBean bean : mList)
                    {
                        bean.isCheked = false;
                    }
                    // 刷新界面
                    mAdapter.notifyDataSetChanged();
                    mAllTag.setText("全部标记");
                    mIds.clear();
                } else
                {
                    for (MyMessageListData.ListBean bean : mList)
                    {
                        bean.isCheked = true;
                    }
                    // 刷新界面
                    mAdapter.notifyDataSetChanged();
                    mAllTag.setText("全部取消");
                    // mIds is rebuilt from every bean rather than added to; beans with ids 5, 7
                    // and 9 give the set {"5","7","9"}.
                    mIds.clear();
                    for (MyMessageListData.ListBean bean : mList)
                    {
                        mIds.add(String.valueOf(bean.getId()));
                    }
                }
                break;
            case R.id.top_tvRight:
                // Edit mode can only be entered once at least one message is loaded.
                if (mList.size() == 0)
                    return;
                isEdited = !isEdited;
                changeEditableUI(isEdited);
                break;
        }
    }

    /**
     * Returns false at the first unchecked bean and true when none is found, which includes an
     * empty list.
     */
    private boolean IsAllChecked()
    {
        boolean allChecked = true;
        for (MyMessageListData.ListBean bean : mList)
        {
            if (!bean.isCheked)
            {
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }

    /**
     * 改变可编辑的布局样式
     *
     * @param isEdited
     */
    private void changeEditableUI(boolean isEdited)
    {
        if (isEdited)
        {
            for (MyMessageListData.ListBean bean : mList)
            {
                bean.isVISIBLE = true;
            }
            mTopTvRight.setText("取消");
            mLiBottom.setVisibility(View.VISIBLE);
        } else
        {
            for (MyMessageListData.ListBean bean : mList)
            {
                bean.isVISIBLE = false;
            }
            mTopTvRight.setText("编辑");
            mLiBottom.setVisibility(View.GONE);
        }
        // One refresh redraws every row with its new checkbox visibility.
        mAdapter.notifyDataSetChanged();
    }

    private void detele()
    {
        // The HashSet's iteration order decides the id order; ids 5 and 7 build "5,7," and the
        // last comma is then dropped to give "5,7".
        for (String id : mIds)
        {
            mBuilderId.append(id).append(",");
        }
        mBuilderId.deleteCharAt(mBuilderId.length() - 1);
        HttpUtil<BaseData> mHttpUtilDetele = new HttpUtil<BaseData>(BaseData.class, "/app/user/readLetter")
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
                // On failure only the joined string is reset; mIds and the checkboxes stay as they
                // were, so delete can be tapped again straight away.
                mBuilderId.delete(0, mBuilderId.length());
                toast(errMessage);
            }

            @Override
            protected void onSucceed(BaseData data)
            {
                dismissLoading();
                mIds.clear();
                mBuilderId.delete(0, mBuilderId.length());
                // After success, edit mode is left and the list is reloaded from page 1.
                isEdited = false;
                changeEditableUI(isEdited);
                mList.clear();
                pageIndex = 1;
                // isEdited is already false here, so this getData sends a request instead of only
                // stopping the footer.
                getData();
            }
        };
        HashMap<String, String> paramsDetele = new HashMap<>();
        paramsDetele.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        paramsDetele.put("infoId", mBuilderId.toString());
        // Type "SC" is what this screen sends to readLetter; NoticeActivity uses the same path
        // with "YD".
        paramsDetele.put("type", "SC");

        mHttpUtilDetele.setParams(paramsDetele);
        mHttpUtilDetele.sendRequest();
    }
}
