/*
 * Shows the user's channel list, received as a parcelable list extra, in a draggable grid and
 * returns the chosen channel to the caller. A tap outside edit mode picks a channel. The edit
 * toggle switches the adapter into removal mode and, when edit mode ends, posts the current order
 * to the server. onBackPressed is the single exit that builds the result: the index of the chosen
 * id and, if the adapter reports a change, the whole list.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.channel.ChannelItem;
import com.bradavo.wealth.channel.DragAdapter;
import com.bradavo.wealth.channel.DragGrid;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的频道
 */
public class ChannelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用户栏目的GRIDVIEW
     */
    private DragGrid userGridView;
    /**
     * Guards removals during a drag; while it is true, taps in edit mode are ignored.
     */
    boolean isMove;
    /**
     * 用户栏目对应的适配器，可以拖动
     */
    DragAdapter userAdapter;
    ArrayList<ChannelItem> userChannelList;
    private TextView mTvBianji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel);
        initView();
        initData();
    }

    private TextView mTvHint;
    private int mId;

    private void initData() {
        userChannelList =getIntent().getParcelableArrayListExtra("list");
        mId=getIntent().getIntExtra("id",0);
        // Marks exactly the item whose id equals the incoming "id" extra as selected, so the grid
        // highlights the current channel; with no match, no item is selected.
        for (ChannelItem item:userChannelList){
            if (item.id==mId){
                item.selected=true;
            }else{
                item.selected=false;
            }
        }
        userAdapter =new DragAdapter(this, userChannelList);
        userGridView.setAdapter(userAdapter);
        userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (!isEditble) {
                    // Outside edit mode a tap selects the channel and leaves at once through
                    // onBackPressed, which returns its index.
                    mId=userChannelList.get(position).id;
                    onBackPressed();
                } else {
                    // Position 0 is never removed, so the list always keeps its first channel.
                    if (isMove || position == 0) {
                        return;
                    }
                    userAdapter.remove(position);

                }
            }
        });
    }
    boolean isEditble;

    private void initView() {
        ((TextView) findViewById(R.id.top_title)).setText("我的频道");
        findViewById(R.id.top_left).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        mTvBianji = findView(R.id.tvBianji);
        mTvBianji.setOnClickListener(this);
        mTvHint = findView(R.id.my_category_tip_text);
        userGridView = (DragGrid) findViewById(R.id.userGridView);
    }

    @Override
    public void onBackPressed() {
        Intent data=new Intent();
        // The result carries a position, not an id: for ids [3, 7, 9] and mId 7 the caller
        // receives 1.
        data.putExtra("index",getIndexById(mId));
        if (userAdapter.isListChanged()) {
            LogUtil.e("isListChanged");
            data.putParcelableArrayListExtra("list", userChannelList);
        }
        setResult(RESULT_OK,data);
        super.onBackPressed();
    }

    /**
     * Linear search by id; an id that is not in the list yields 0, the first channel.
     */
    private int getIndexById(int id){
        int length=userChannelList.size();
        for (int i=0;i<length;i++){
            if (userChannelList.get(i).id==id){
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
                onBackPressed();
                break;
            case R.id.search:
                startActivity(new Intent(mCurrentActivity, SearchActivity.class));
                break;
            case R.id.tvBianji:
                // Each tap flips edit mode. The label, the hint visibility and the adapter flag
                // follow the new value, and leaving edit mode also uploads the order.
                isEditble = !isEditble;
                String bianji;
                if (isEditble) {
                    bianji = "完成";
                } else {
                    bianji = "编辑";
                }
                mTvBianji.setText(bianji);
                mTvHint.setVisibility(isEditble ? View.VISIBLE : View.INVISIBLE);
                userAdapter.isEditble = isEditble;
                if (!isEditble) {
                    typeOrder();
                }
                userAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    private void typeOrder() {
        // Success does nothing and errors only show a toast, so the local list is kept either way.
        HttpUtil<BaseData> httpUtil = new HttpUtil<BaseData>(BaseData.class, "/app/index/newsTypeOrder") {
            @Override
            protected void onError(String errMessage) {
                toast(errMessage);
            }

            @Override
            protected void onSucceed(BaseData data) {

            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        // Builds "id:name" pairs joined by commas; for example, ids 3 and 7 named A and B give
        // "3:A,7:B", with the substring dropping the trailing comma.
        StringBuffer buffer = new StringBuffer();
        for (ChannelItem item : userChannelList) {
            buffer.append(item.id).append(":").append(item.name).append(",");
        }
        params.put("catalogSet", buffer.substring(0, buffer.length() - 1));
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }
}
