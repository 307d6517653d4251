/*
 * Draws a full grey ring and, over it, a clockwise arc from 12 o'clock that sweeps the progress
 * percent of 360 degrees, with the whole-number percentage centered inside. Setters store a value
 * and invalidate; the default size is 50 dp square.
 */
package com.bradavo.wealth.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：灰色底环上按进度（0-100）画一段弧，中间写百分比，弧和文字用 setTextColor 的颜色。
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float mDp;
    /**
     * Expected in 0..100; the sweep is 3.6 degrees per unit, so 25 gives 90 degrees.
     */
    private float mProgress;
    private int mTextColor = 0xff0094de;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 3 * mDp;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The stroke width is subtracted so the ring stays inside the view.
        float r = Math.min(cx, cy) - stroke;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(0xffe5e5e5);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(mTextColor);
        // An angle of -90 degrees starts the arc at the top; progress 40 gives a sweep of 360 * 40
        // / 100 = 144 degrees.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(r / 2);
        // The (int) cast truncates, so 66.9 shows as 66%. ascent is negative, so subtracting half
        // of ascent plus descent moves the baseline down and centers the text vertically.
        canvas.drawText((int) mProgress + "%", cx, cy - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps 50 dp for WRAP_CONTENT unless the parent allows less, and uses the
        // exact size when one is given.
        int size = (int) (50 * mDp);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
