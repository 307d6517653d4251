/*
 * Shows each channel as a rounded, grey-bordered TextView and edits the list it was given in
 * place, so the caller's list sees every removal and move. remove and exchange both set a changed
 * flag and refresh the grid. isEditble changes only how names are drawn, and DragGrid reads it to
 * decide whether dragging is allowed.
 */
package com.bradavo.wealth.channel;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradavo.wealth.R;

import java.util.List;

/**
 * 频道格子的适配器：显示频道名，选中的频道用主题色；编辑状态下除第一个外名字后带 ×，表示点一下就删除。
 * 删除和 DragGrid 的拖动都改动同一个列表，之后 isListChanged 返回 true。
 */
public class DragAdapter extends BaseAdapter {
    /** 编辑状态 */
    public boolean isEditble;
    private final Context mContext;
    /**
     * This is the same list object the constructor received, shared with the caller.
     */
    private final List<ChannelItem> mList;
    /**
     * Set by remove or exchange; nothing in the class clears it.
     */
    private boolean mListChanged;

    public DragAdapter(Context context, List<ChannelItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes after a move or removal.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views this adapter creates are always TextViews, so the cast holds for views it
        // recycles.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            // Sizes are in dp: at density 2.0 the padding is 20 px, the stroke 2 px and the corner
            // radius 8 px.
            float dp = mContext.getResources().getDisplayMetrics().density;
            tv = new TextView(mContext);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, (int) (10 * dp), 0, (int) (10 * dp));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xfff6f6f6);
            bg.setStroke((int) dp, 0xffdddddd);
            bg.setCornerRadius(4 * dp);
            tv.setBackground(bg);
        }
        ChannelItem item = mList.get(position);
        // Position 0 never gets the ×, even in edit mode; DragGrid also refuses to drag that cell.
        tv.setText(isEditble && position > 0 ? item.name + " ×" : item.name);
        tv.setTextColor(item.selected ? mContext.getResources().getColor(R.color.mainColor) : 0xff333333);
        return tv;
    }

    /** 删除一个频道 */
    public void remove(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0..size-1.
        mList.remove(position);
        mListChanged = true;
        notifyDataSetChanged();
    }

    /** 把 from 位置的频道移到 to 位置 */
    public void exchange(int from, int to) {
        // The item is removed first, so to indexes the shortened list. In [A,B,C,D], exchange(1,3)
        // removes B to give [A,C,D], then inserts at 3 to give [A,C,D,B].
        mList.add(to, mList.remove(from));
        mListChanged = true;
        notifyDataSetChanged();
    }

    /** 列表是否被删减或重新排序过 */
    public boolean isListChanged() {
        return mListChanged;
    }
}
