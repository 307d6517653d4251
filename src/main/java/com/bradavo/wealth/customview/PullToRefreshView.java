/*
 * Wraps one list child and adds zero-height header and footer TextViews around it. A vertical drag
 * at the list's top or bottom becomes a pull, and the bar grows to half the finger distance. One
 * state field drives the flow: IDLE becomes PULL_HEADER or PULL_FOOTER once the finger passes the
 * touch slop. A release past mTrigger moves to REFRESHING or LOADING and calls the listener, and
 * the matching finish method returns to IDLE. onInterceptTouchEvent takes the gesture from the
 * list as soon as a pull starts, and onTouchEvent then resizes the bar.
 */
package com.bradavo.wealth.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 包住一个列表（ListView 或 ExpandableListView）的竖直布局，加载完后在列表上面加头部、下面加底部。
 * 列表在顶部时下拉：头部显示 下拉刷新/松开刷新/正在刷新…，松手超过头部高度就调 onHeaderRefresh；
 * 列表在底部时上拉：底部显示 上拉加载/松开加载/正在加载…，同样调 onFooterLoad。
 */
public class PullToRefreshView extends LinearLayout {
    /**
     * Only one state is held at a time, so a header refresh and a footer load never run together.
     */
    private static final int IDLE = 0, PULL_HEADER = 1, PULL_FOOTER = 2, REFRESHING = 3, LOADING = 4;
    /**
     * Minimum finger travel, in pixels, before a move counts as a pull.
     */
    private final int mSlop;
    // 头部/底部刷新时的高度，也是松手触发需要的拉动距离（手指距离的一半）
    private final int mTrigger;
    private TextView mHeader, mFooter;
    private AbsListView mList;
    private int mState = IDLE;
    /**
     * Y of the last ACTION_DOWN; every pull distance is measured from it.
     */
    private float mDownY;
    private boolean mPullRefreshEnable = true;
    private OnHeaderRefreshListener mHeaderListener;
    private OnFooterLoadListener mFooterListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (50 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If there are several AbsListView children, the last one found becomes mList.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mList = (AbsListView) getChildAt(i);
                // 列表占去头部和底部之外的高度
                LayoutParams lp = (LayoutParams) mList.getLayoutParams();
                lp.height = 0;
                lp.weight = 1;
            }
        }
        mHeader = newBar();
        // Index 0 puts the header above every child, and the footer goes last. Both start at
        // height 0, so they stay hidden until pulled.
        addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mFooter = newBar();
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView newBar() {
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(0xff999999);
        bar.setTextSize(14);
        return bar;
    }

    private void setBar(TextView bar, int height, String text) {
        // Changing the height on the existing LayoutParams only takes effect after requestLayout.
        bar.getLayoutParams().height = height;
        bar.setText(text);
        bar.requestLayout();
    }

    private boolean atTop() {
        // Counts as top when there is no list or no rows, or when row 0 is visible and its top is
        // not above the top padding. A list scrolled down by even one pixel is not at the top.
        return mList == null || mList.getChildCount() == 0 || mList.getFirstVisiblePosition() == 0
                && mList.getChildAt(0).getTop() >= mList.getPaddingTop();
    }

    private boolean atEnd() {
        // A missing or empty list also counts as at the end. Otherwise the last adapter row must
        // be visible and its bottom no lower than the bottom padding.
        int n = mList == null ? 0 : mList.getChildCount();
        return n == 0 || mList.getLastVisiblePosition() == mList.getCount() - 1
                && mList.getChildAt(n - 1).getBottom() <= mList.getHeight() - mList.getPaddingBottom();
    }

    /** 手指移动超过 touch slop 时决定是下拉刷新还是上拉加载 */
    private void startPull(float dy) {
        // A pull down needs dy above the slop, and a finger moving up gives a negative dy that can
        // only start a footer pull. If neither case holds the state stays IDLE, and the next move
        // tries again. Both callers call this only in IDLE, so no pull can start while REFRESHING
        // or LOADING.
        if (dy > mSlop && mPullRefreshEnable && mHeaderListener != null && atTop()) {
            mState = PULL_HEADER;
        } else if (dy < -mSlop && mFooterListener != null && atEnd()) {
            mState = PULL_FOOTER;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down point is recorded here too, because the list usually consumes the gesture and
        // this view's onTouchEvent may never see ACTION_DOWN.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mState == IDLE) {
            startPull(ev.getY() - mDownY);
        }
        // Returning true takes the rest of the gesture from the list. The list then gets
        // ACTION_CANCEL, and the moves go to this view's onTouchEvent.
        return mState == PULL_HEADER || mState == PULL_FOOTER;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This is computed before the switch, so on ACTION_DOWN it uses the previous mDownY and
        // the result is not used.
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Reached when no child took the gesture, so the pull decision is made here
                // instead of in onInterceptTouchEvent.
                if (mState == IDLE) {
                    startPull(dy);
                }
                // The distance is halved and clamped at 0. At density 2.0 mTrigger is 100 px, so a
                // 240 px pull down gives d = 120 and shows the release prompt. Moving back above
                // the down point gives d = 0, not a negative height.
                int d = (int) Math.max(0, (mState == PULL_HEADER ? dy : -dy) / 2);
                if (mState == PULL_HEADER) {
                    setBar(mHeader, d, d >= mTrigger ? "松开刷新" : "下拉刷新");
                } else if (mState == PULL_FOOTER) {
                    setBar(mFooter, d, d >= mTrigger ? "松开加载" : "上拉加载");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel never starts a refresh or load; it only collapses the bar.
                boolean go = ev.getAction() == MotionEvent.ACTION_UP;
                if (mState == PULL_HEADER) {
                    // Uses the same half distance as the move branch: a 200 px pull gives 100,
                    // which meets a 100 px trigger.
                    if (go && dy / 2 >= mTrigger) {
                        mState = REFRESHING;
                        // The bar settles at exactly mTrigger and stays there until
                        // onHeaderRefreshFinish.
                        setBar(mHeader, mTrigger, "正在刷新…");
                        mHeaderListener.onHeaderRefresh(this);
                    } else {
                        reset(mHeader);
                    }
                } else if (mState == PULL_FOOTER) {
                    if (go && -dy / 2 >= mTrigger) {
                        mState = LOADING;
                        setBar(mFooter, mTrigger, "正在加载…");
                        mFooterListener.onFooterLoad(this);
                    } else {
                        reset(mFooter);
                    }
                }
                break;
        }
        // Always returns true, so this view keeps receiving the gesture after ACTION_DOWN.
        return true;
    }

    private void reset(TextView bar) {
        // Going back to IDLE lets the next gesture start a new pull.
        mState = IDLE;
        setBar(bar, 0, "");
    }

    /** 刷新完成，收起头部 */
    public void onHeaderRefreshFinish() {
        // Ignored unless a refresh is running, so a late or repeated call cannot collapse a footer
        // that is loading.
        if (mState == REFRESHING) {
            reset(mHeader);
        }
    }

    /** 加载完成，收起底部 */
    public void onFooterLoadFinish() {
        if (mState == LOADING) {
            reset(mFooter);
        }
    }

    /** false 时不能下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        // Blocks only new header pulls; a refresh already running goes on.
        mPullRefreshEnable = enable;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mHeaderListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mFooterListener = listener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(PullToRefreshView view);
    }
}
