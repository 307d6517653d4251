/*
 * Draws a horizontally centred row of dots as a page indicator, with one dot filled white and the
 * rest outlined in light grey. setViewPager sets the dot count to half the adapter's page count
 * and registers a listener. On each page selection, the listener maps the page to a dot with a
 * modulo and redraws. onMeasure takes the full offered width and a height that fits one dot plus
 * vertical padding.
 */
package com.bradavo.wealth.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ViewpagerInctor extends View {
    /**
     * Gap in pixels between the edges of neighbouring dots.
     */
    final int pading;
    /**
     * Dot radius in pixels; onDraw and measureShort both size from it.
     */
    final int mRadius;
    /**
     * Index of the filled dot, from 0 to count - 1.
     */
    int curentPostion;
    /**
     * Number of dots drawn; it stays 1 until setViewPager replaces it.
     */
    int count ;
    private final Paint mPaintStroke;
    private final Paint mPaintFill;

    public ViewpagerInctor(Context context, AttributeSet attrs) {
        super(context, attrs);
        pading = 15;
        mRadius = 10;
        curentPostion = 0;
        count=1;
        mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(0xffdddddd);
        mPaintStroke.setStrokeWidth(3);

        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(0xffffffff);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int startx;
        int starty;

        // Centre of the first dot, one radius in from the left edge of the centred row. Example:
        // width 300 and count 3 gives (300 - (60 + 30)) / 2 + 10 = 115.
        startx = (getWidth()
                - (count * mRadius * 2 + (count - 1)
                * pading)) / 2 + mRadius;
        // Dots sit on the vertical centre line of the view.
        starty = getHeight()/2;
        for (int i = 0; i < count; i++) {
            if(i == curentPostion){
                canvas.drawCircle(startx, starty,
                        mRadius  , mPaintFill);
            }else{
                canvas.drawCircle(startx, starty,
                        mRadius  , mPaintStroke);
            }

            // Steps one diameter plus the gap, so with the numbers above the next centre is 115 +
            // 35 = 150.
            startx += 2 * mRadius + pading;
        }

    }

    public void setViewPager(ViewPager viewPager){
        // The ViewPager needs an adapter before this call, since getCount is read from it
        // directly.
        int count = viewPager.getAdapter().getCount();
        // Integer division, so 6 pages give 3 dots and 7 pages also give 3.
        this.count = count / 2;
        invalidate();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With 3 dots, page 4 selects dot 1.
                curentPostion = position % ViewpagerInctor.this.count;
                ViewpagerInctor.this.invalidate();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width is the spec size whatever its mode, so the row is centred across all offered
        // space.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureShort(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private int measureShort(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Without padding this is 2 * 10 + 1 = 21 pixels; AT_MOST then caps it at the offered
            // size.
            result = mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1;
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }

        }
        return result;
    }
}
