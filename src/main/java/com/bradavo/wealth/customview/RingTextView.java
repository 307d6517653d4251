/*
 * Draws a ring sized to the view's shorter side. Inside it are a fixed grey caption, the balance
 * in the ring color with two decimals, and grey lines below from the text split on \n. Every size
 * is derived from the radius, so the drawing scales with the view. Each setter stores a value and
 * invalidates, and onDraw reads them all; the default size is 180 dp square.
 */
package com.bradavo.wealth.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.bradavo.wealth.R;

/**
 * 一个圆环，中间写可用余额（两位小数），下面是灰色的说明文字，可以有几行（如 "信用额度\n￥…"）。
 */
public class RingTextView extends View {
    /**
     * One Paint is reused for the ring and all the text, and onDraw sets style, color and size
     * before each draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    private int mColor;
    private double mYue;
    /**
     * Starts as an empty string so onDraw can split it before any setter runs; splitting "" gives
     * one empty line.
     */
    private String mHuise = "";

    public RingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mColor = getResources().getColor(R.color.mainColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** 可用余额 */
    public void setYue(double yue) {
        mYue = yue;
        invalidate();
    }

    /** 灰色的说明文字，\n 换行 */
    public void setHuiseString(String huise) {
        mHuise = huise;
        invalidate();
    }

    /** 圆环和余额的颜色 */
    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The 4 dp margin keeps the 3 dp stroke inside the view. A 180 dp view at density 2 gives
        // cx = cy = 180 px and r = 172 px.
        float r = Math.min(cx, cy) - 4 * mDp;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * mDp);
        mPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, r, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xff999999);
        mPaint.setTextSize(r / 7);
        canvas.drawText("可用余额(元)", cx, cy - r * 0.35f, mPaint);
        mPaint.setColor(mColor);
        mPaint.setTextSize(r / 4);
        // Rounds to two decimals: 1234.5 shows as 1234.50.
        canvas.drawText(String.format("%.2f", mYue), cx, cy + r * 0.08f, mPaint);
        mPaint.setColor(0xff999999);
        mPaint.setTextSize(r / 8);
        // The grey lines start 0.4r below the center and are r/6 apart, so with r = 172 px each
        // line sits about 28.7 px below the one before.
        float y = cy + r * 0.4f;
        for (String line : mHuise.split("\n")) {
            canvas.drawText(line, cx, y, mPaint);
            y += r / 6;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (180 * mDp);
        // resolveSize keeps 180 dp for WRAP_CONTENT unless the parent allows less, and uses the
        // exact size when one is given.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
