/*
 * Builds everything in code: a 40 dp bar holding a horizontally scrolling row of tab TextViews and
 * a 44 dp button with id top_right, plus a content FrameLayout that fills the rest. mFragments
 * runs parallel to the tab row, one slot per tab. A slot stays null until its tab is first
 * selected; then a TouTiaoChildFragment built from the tab text is added to the content frame, and
 * afterwards it is only shown or hidden. The context must be a FragmentActivity, because each
 * selection and each cleanup commits a support-fragment transaction.
 */
package com.bradavo.wealth.customview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavo.wealth.R;
import com.bradavo.wealth.channel.ChannelItem;
import com.bradavo.wealth.fragment.TouTiaoChildFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 头条的频道栏：一行可以横向滚动的频道标签，右边是频道管理按钮 top_right，下面是选中频道的内容。
 * 每个频道的内容是 TouTiaoChildFragment，第一次选中时加进来，之后只显示/隐藏。
 */
public class SlidingTabView extends LinearLayout implements View.OnClickListener {
    /** 当前选中的频道 */
    public int currentIndex;
    private final HorizontalScrollView mScroll;
    private final LinearLayout mTabs;
    private final FrameLayout mContent;
    /**
     * Slot i holds tab i's fragment or null; addItemAll and cleanAll keep it the same length as
     * mTabs.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private final float mDp;

    public SlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mDp = getResources().getDisplayMetrics().density;
        LinearLayout bar = new LinearLayout(context);
        mScroll = new HorizontalScrollView(context);
        mScroll.setHorizontalScrollBarEnabled(false);
        mTabs = new LinearLayout(context);
        // The scroll view's only child is the tab row, which grows as wide as its tabs.
        mScroll.addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 with weight 1 gives the scroller all the bar width left over after the 44 dp
        // button.
        bar.addView(mScroll, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        ImageView right = new ImageView(context);
        right.setId(R.id.top_right);
        right.setImageResource(android.R.drawable.ic_menu_add);
        bar.addView(right, new LayoutParams((int) (44 * mDp), LayoutParams.MATCH_PARENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * mDp)));
        mContent = new FrameLayout(context);
        // FragmentTransaction.add needs a container id, and generateViewId supplies one that does
        // not clash with resource ids.
        mContent.setId(generateViewId());
        // Height 0 with weight 1 lets the content take all the height below the bar.
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** 每个频道加一个标签，并选中第一个 */
    public void addItemAll(List<ChannelItem> items) {
        // Tabs are appended to the existing ones. Calling this twice without cleanAll gives both
        // sets in one row, and setCurrentItem(0) then selects the first tab of that combined row.
        for (ChannelItem item : items) {
            TextView tab = new TextView(getContext());
            tab.setText(item.name);
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (12 * mDp);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(this);
            mTabs.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            // The null placeholder keeps mFragments index-aligned with the tabs.
            mFragments.add(null);
        }
        // For an empty list no tab exists, and setCurrentItem returns at its range check.
        setCurrentItem(0);
    }

    /** 去掉所有标签和它们的内容 */
    public void cleanAll() {
        // Removes every fragment added so far in one transaction; tabs that were never selected
        // have no fragment to remove.
        FragmentTransaction t = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        for (Fragment f : mFragments) {
            if (f != null) {
                t.remove(f);
            }
        }
        // commit is asynchronous, so the fragments leave the FragmentManager after the lists below
        // have already been cleared.
        t.commit();
        mFragments.clear();
        mTabs.removeAllViews();
        currentIndex = 0;
    }

    @Override
    public void onClick(View v) {
        // indexOfChild gives the tab's current place in the row, which is also its slot in
        // mFragments.
        setCurrentItem(mTabs.indexOfChild(v));
    }

    /** 选中一个频道：标签变色并滚到可见，内容第一次显示时加入，其余的隐藏 */
    public void setCurrentItem(int index) {
        // An index out of range, which includes any index when the row is empty, leaves the
        // selection unchanged.
        if (index < 0 || index >= mTabs.getChildCount()) {
            return;
        }
        currentIndex = index;
        FragmentTransaction t = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
        // One pass colors each tab and picks an action for each fragment: an existing fragment
        // that is not selected is hidden. The selected one is created and added on first use and
        // shown after that.
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextColor(i == index ? getResources().getColor(R.color.mainColor) : 0xff666666);
            Fragment f = mFragments.get(i);
            if (i != index) {
                if (f != null) {
                    t.hide(f);
                }
            } else if (f == null) {
                // Built from the tab's text, which is the channel name set in addItemAll.
                f = TouTiaoChildFragment.getFragment(tab.getText().toString());
                mFragments.set(i, f);
                t.add(mContent.getId(), f);
            } else {
                t.show(f);
            }
        }
        t.commit();
        View tab = mTabs.getChildAt(index);
        // Centers the tab in the scroller. With a 360 px scroller, a tab at left 500 px that is 80
        // px wide scrolls to 500 - 140 = 360. HorizontalScrollView clamps values that fall out of
        // range.
        mScroll.scrollTo(tab.getLeft() - (mScroll.getWidth() - tab.getWidth()) / 2, 0);
    }
}
