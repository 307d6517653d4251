// Stand-in for the Android support library's android.support.v4.widget.SwipeRefreshLayout: a layout
// around one child; pulling the child down from its top calls OnRefreshListener.onRefresh() and a
// ring in the scheme colours shows above the child until setRefreshing(false).
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mStartY;
    private float mOffset;
    private int[] mColors = {0xff666666};
    private final int mTouchSlop;
    private final float mTrigger;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = 64 * getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mTrigger / 16);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        mColors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            mColors[i] = getResources().getColor(colorResIds[i], null);
        }
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        setOffset(refreshing ? mTrigger : 0);
    }

    /** 子视图还能往上滚，就不算下拉 */
    private boolean canChildScrollUp() {
        return getChildCount() > 0 && getChildAt(0).canScrollVertically(-1);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        // Moves the child itself down by the pull, whereas the support SwipeRefreshLayout leaves
        // the child in place and slides only its spinner over it.
        if (getChildCount() > 0) getChildAt(0).setTranslationY(offset);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mStartY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - mStartY > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && ev.getY() - mStartY > mTouchSlop && !canChildScrollUp()) mDragging = true;
                if (mDragging) setOffset(Math.min(Math.max(0, (ev.getY() - mStartY) / 2), mTrigger * 2));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = mDragging && mOffset >= mTrigger && ev.getActionMasked() == MotionEvent.ACTION_UP;
                mDragging = false;
                setRefreshing(pulled);
                if (pulled && mListener != null) mListener.onRefresh();
                return true;
        }
        return true;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        // 子视图在顶部时不让它拦下下拉
        if (canChildScrollUp()) super.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mOffset <= 0) return;
        // 顶部的圆环：拉动时随距离变长，刷新时各颜色分段画满
        float r = Math.min(mOffset, mTrigger) * 0.3f, cx = getWidth() / 2f, cy = mOffset / 2;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        // The ring is redrawn only when the offset changes, so while refreshing it stands still,
        // where the support layout keeps its spinner turning.
        float sweep = (mRefreshing ? 300 : 300 * Math.min(1, mOffset / mTrigger)) / mColors.length;
        for (int i = 0; i < mColors.length; i++) {
            mPaint.setColor(mColors[i]);
            canvas.drawArc(oval, -90 + i * sweep, sweep, false, mPaint);
        }
    }
}
