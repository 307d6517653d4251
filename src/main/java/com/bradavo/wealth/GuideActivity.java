/*
 * Pages through the guide images in pics with a ViewPager. Its adapter inflates one item_guide
 * view per page and removes it when the pager discards it. Only the last page reveals btnStart,
 * which opens MainActivity and finishes this screen, so back does not return to the guide.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradavo.wealth.base.BaseActivity;

/**
 * 首次运行的引导页, 最后一页的按钮进入主界面
 */
public class GuideActivity extends BaseActivity {
    /**
     * Page count and order come from this array, so adding a drawable adds a page and moves the
     * start button to the new last page.
     */
    private final int[] pics = {R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager viewPager = findView(R.id.viewPage);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pics.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the inflated view that instantiateItem returns, so an
                // identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = getLayoutInflater().inflate(R.layout.item_guide, container, false);
                ((ImageView) view.findViewById(R.id.iv)).setImageResource(pics[position]);
                // The button is made visible only here, so the other pages keep whatever
                // visibility item_guide gives it.
                if (position == pics.length - 1) {
                    View btn = view.findViewById(R.id.btnStart);
                    btn.setVisibility(View.VISIBLE);
                    btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(mCurrentActivity, MainActivity.class));
                            mCurrentActivity.finish();
                        }
                    });
                }
                // The adapter must add the view to the container itself; returning it alone would
                // not display it.
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
