// Stand-in for the Android support library's android.support.v4.view.ViewPager: the platform's own
// copy, com.android.internal.widget.ViewPager, plus addOnPageChangeListener.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends com.android.internal.widget.ViewPager {
    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 一个监听器把事件分给所有加进来的监听器
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (OnPageChangeListener l : mListeners) l.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                for (OnPageChangeListener l : mListeners) l.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (OnPageChangeListener l : mListeners) l.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Unlike the support ViewPager, a later setOnPageChangeListener call on this view replaces the
     * fan-out listener, and listeners added here then get no events.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }
}
