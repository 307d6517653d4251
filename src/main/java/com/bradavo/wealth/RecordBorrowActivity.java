/*
 * Shows a borrowing-record list of five identical rows built from BorrowRecordInfo's fixed values,
 * with no network request.
 */
package com.bradavo.wealth;

import android.os.Bundle;
import android.widget.ListView;

import com.bradavo.wealth.adapter.CommonAdapter;
import com.bradavo.wealth.adapter.ViewHolder;
import com.bradavo.wealth.base.BaseActivity;

import java.util.ArrayList;

/**
 * 借款记录
 */
public class RecordBorrowActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_borrw);
        initTitle("借款记录");
        // Each row is a new BorrowRecordInfo, so all five show the same amount and status.
        ArrayList<BorrowRecordInfo> list = new ArrayList<>(5);
        for (int i = 0; i < 5; i++)
            list.add(new BorrowRecordInfo());
        ListView listView= findView(R.id.listview);
        listView.setAdapter(new CommonAdapter<BorrowRecordInfo>(mCurrentActivity,list,R.layout.item_record_borrow)
        {
            @Override
            public void convert(ViewHolder holder, BorrowRecordInfo borrowRecordInfo)
            {
                holder.setText(R.id.money,borrowRecordInfo.money)
                        .setText(R.id.state,borrowRecordInfo.state);
            }
        });
    }

    /**
     * Row model whose money and state strings are fixed when it is created; convert copies them
     * into the money and state views.
     */
    class BorrowRecordInfo
    {
        String money = "1000元";
        String state = "审核完成";
    }
}
