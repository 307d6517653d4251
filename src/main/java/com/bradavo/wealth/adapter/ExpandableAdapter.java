/*
 * Feeds an expandable list of investment records. Each group row shows one ListBean's title, total
 * amount and remaining amount, and its children are that record's repayment entries, each with a
 * date, a state label and an amount. Group and child rows are recycled through holder objects kept
 * in the view tag, so a layout is inflated only when no convertView is passed in. The button on a
 * group row opens WebActivity with the record's credit path appended to Url.BASE_URL. Counts and
 * items are read straight from the list given to the constructor, so that list and each record's
 * repay list must be non-null whenever the list view asks for them.
 */
package com.bradavo.wealth.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.bradavo.wealth.R;
import com.bradavo.wealth.WebActivity;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.InvestmentRecordListData;

import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {
    private Activity mActivity;
    LayoutInflater mInflater;
    LayoutInflater mChildInflater;
    private List<InvestmentRecordListData.ListBean> mList;
    int tag;

    public ExpandableAdapter(Activity activity, List<InvestmentRecordListData.ListBean> list, int tag) {
        mActivity = activity;
        this.tag = tag;
        mList = list;
        mInflater = activity.getLayoutInflater();
        mChildInflater = activity.getLayoutInflater();
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's repay list. A record with no repayments must
        // carry an empty list, because a null one would throw here.
        return mList.get(groupPosition).getRepayList().size();
    }

    @Override
    public InvestmentRecordListData.ListBean getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public InvestmentRecordListData.ListBean.RepayListBean getChild(int groupPosition, int childPosition) {
        return mList.get(groupPosition).getRepayList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A layout is inflated and its four TextViews are looked up only on first use. A recycled
        // view gets its holder back from the tag, which works only if every convertView passed
        // here was built by this method.
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_touzirecord_repayment_already, parent, false);
            holder = new GroupHolder();
            holder.btn = (TextView) convertView.findViewById(R.id.btn);
            holder.title = (TextView) convertView.findViewById(R.id.name);
            holder.money1 = (TextView) convertView.findViewById(R.id.money1);
            holder.money2 = (TextView) convertView.findViewById(R.id.money2);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // group is final so the click listener below captures the record bound now. When the row
        // is recycled, the next bind sets a new listener, which replaces this one.
        final InvestmentRecordListData.ListBean group = getGroup(groupPosition);
        holder.title.setText(group.getTitle());
        holder.money1.setText(String.valueOf(group.getTotalAmount()));
        holder.money2.setText(String.valueOf(group.getRemainAmount()));
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent creditBook = new Intent(mActivity, WebActivity.class);
                creditBook.putExtra("title", "查看凭证");
                // The address is BASE_URL, then the record's relative credit path, then a fixed
                // st=0 query. For example, a path /credit/7 gives BASE_URL + "/credit/7?st=0".
                creditBook.putExtra("url", Url.BASE_URL + group.getCreditUrl() + "?st=0");
                mActivity.startActivity(creditBook);
            }
        });

        return convertView;
    }

    class GroupHolder {
        TextView title;
        TextView btn;
        TextView money1;
        TextView money2;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        if (convertView == null) {
            convertView = mChildInflater.inflate(R.layout.item_touzirecord_repayment_child, parent, false);
            holder = new ChildHolder();
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.tag = (TextView) convertView.findViewById(R.id.btn);
            holder.money = (TextView) convertView.findViewById(R.id.money);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.date.setText(getChild(groupPosition, childPosition).getRepayDate());
        // Only the state YH is shown as 已还款, and every other state, including null, shows 未还款.
        // Putting the constant first keeps a null state from throwing.
        if ("YH".equals(getChild(groupPosition, childPosition).getRepayState())) {
            holder.tag.setText("已还款");
        } else {
            holder.tag.setText("未还款");
        }
        holder.money.setText(String.valueOf(getChild(groupPosition, childPosition).getRepayAmount()));

        return convertView;
    }

    class ChildHolder {
        TextView date;
        TextView tag;
        TextView money;
    }

    /**
     * Maps a state code to its label through a chain of exact string matches, so HKZ gives 还款中. A
     * null or unlisted code falls through to 未知.
     */
    private String getStringByTag(String tag) {
        return "YH".equals(tag) ? "已还款" : "HKZ".equals(tag) ? "还款中" :
                "SQZ".equals(tag) ? "申请中" : "DSH".equals(tag) ? "待审核" :
                        "DFB".equals(tag) ? "待发布" : "YFB".equals(tag) ? "预发布" :
                                "TBZ".equals(tag) ? "投标中" : "FKZ".equals(tag) ? "放款中" :
                                        "DFK".equals(tag) ? "待放款" : "YJQ".equals(tag) ? "已结清" :
                                                "YLB".equals(tag) ? "已流标" : "YDF".equals(tag) ? "已垫付" :
                                                        "YZF".equals(tag) ? "已作废" : "未知";
    }
}
