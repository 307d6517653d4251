/*
 * Runs an advertisement carousel that loops by doubling the page count. When there is more than
 * one ad, page positions map to ads by position modulo SIZE. finishUpdate then snaps the pager
 * from either end page to the page showing the same ad in the other copy, without animation. Each
 * page is a new ImageView whose image is loaded by ImageLoader, and a tap opens WebActivity when
 * the ad has a URL.
 */
package com.bradavo.wealth.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradavo.wealth.WebActivity;
import com.bradavo.wealth.data.AdvListData;
import com.bradavo.wealth.http.ImageLoader;

import java.util.List;

public class FindViewPageAdapter extends PagerAdapter {
    private Activity mActivity;
    /**
     * SIZE is fixed at construction, so the page count does not follow later changes to the advs
     * list.
     */
    private final int SIZE;
    private List<AdvListData.AdvsBean> advs;

    public FindViewPageAdapter(Activity activity, List<AdvListData.AdvsBean> advs) {
        this.mActivity = activity;
        this.advs = advs;
        SIZE = advs.size();
    }

    @Override
    public int getCount() {
        // One ad gives one page, and more ads give two copies, so 3 ads give 6 pages. With no ads
        // the count is 0.
        return SIZE == 1 ? 1 : SIZE * 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With 3 ads, position 4 shows ad 1. With a single ad the position is used as it is.
        final int realPosition = SIZE > 1 ? position % SIZE : position;
        ImageView view = new ImageView(mActivity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewPager.LayoutParams());
        ImageLoader.getInstance().loadImage(view, advs.get(realPosition).getAdvImg());
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad whose URL is null or empty does nothing when tapped.
                String url = advs.get(realPosition).getAdvURL();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("url", url);
                    mActivity.startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (container instanceof ViewPager) {
            if (SIZE > 1) {
                ViewPager vp = (ViewPager) container;
                int currentItem = vp.getCurrentItem();
                // With 3 ads, landing on page 0 jumps to page 3 and page 5 jumps to page 2. Both
                // targets show the same ad as the page they replace, so the user can keep swiping
                // either way.
                if (currentItem == 0) {
                    currentItem = SIZE;
                    vp.setCurrentItem(currentItem, false);
                } else if (currentItem == SIZE * 2 - 1) {
                    currentItem = SIZE - 1;
                    vp.setCurrentItem(currentItem, false);
                }
            }
        }
    }
}
