/*
 * Pages through the new-user product list with one card per product. Each card shows the product's
 * title, rate, term and a purchase summary, and a tap opens DetailActivity. All cards are inflated
 * in the constructor through the fragment's activity, so the fragment must be attached at that
 * point. The list size must not change afterwards, because views and list entries share the same
 * index.
 */
package com.bradavo.wealth.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradavo.wealth.DetailActivity;
import com.bradavo.wealth.R;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.data.ProjectListData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class XinShouViewPagerAdapter extends PagerAdapter {
    ArrayList<View> views = new ArrayList<>();
    /**
     * Gives two decimal places and at least one integer digit, so 12 prints as 12.00.
     */
    DecimalFormat format = new DecimalFormat("#0.00");
    List<ProjectListData.NewUserListBean> list;

    public XinShouViewPagerAdapter(BaseFragment fragment, List<ProjectListData.NewUserListBean> list) {
        this.list = list;
        mFragment = fragment;
        addView(fragment);
    }

    BaseFragment mFragment;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view for this position rather than the passed object. The two are the
        // same view, because instantiateItem returns views.get(position).
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        final ProjectListData.NewUserListBean bean = list.get(position);
        TextView tv = (TextView) view.findViewById(R.id.viewPageTitle);
        tv.setText(bean.getTitle());
        TextView tv2 = (TextView) view.findViewById(R.id.progressBar);
        // The rate is a fraction shown as a percentage. A rate of 0.12 gives a large 12.00, then a
        // much smaller % sign, then a grey caption on the next line.
        String data = "<big>" + format.format(bean.getRate() * 100) +
                "</big><small><small><small>%<br><font color='#999999'>预期年化收益率</font>";
        tv2.setText(Html.fromHtml(data));
        TextView tv3 = (TextView) view.findViewById(R.id.bottom);
        // The term is shown in months when isDay is MON and in days otherwise, so a cycle of 3
        // shows as 3个月 or 3天.
        String time = "MON".equals(bean.getIsDay()) ? bean.getCycle() + "个月" : bean.getCycle() + "天";
        // The amount is truncated to an int. For financial type 2 it is then multiplied by 1000,
        // so 50 is shown as 50000.
        int amount = (int) bean.getAmount();
        if ("2".equals(list.get(position).getFinancialType())) {
            amount = amount * 1000;
        }
        tv3.setText(time + "\t|\t" + bean.getMinAmount() + "元起投\t|\t" + bean.getCount() + "人已购\t|\t融资" + amount);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads position, which it can do because the parameter is never
                // reassigned. Financial type 2 sends projectType TYJ, and every other type sends
                // XSZX.
                Intent intent = new Intent(mFragment.getActivity(),DetailActivity.class);
                intent.putExtra("id", String.valueOf(bean.getId()));
                if ("2".equals(list.get(position).getFinancialType())) {
                    intent.putExtra("projectType", "TYJ");// 新手专享传入XSZX;童银计传入TYJ
                } else {
                    intent.putExtra("projectType", "XSZX");
                }

                mFragment.getActivity().startActivity(intent);
            }
        });
        container.addView(view);
        return view;
    }

    private void addView(BaseFragment fragment) {
        LayoutInflater mInflater = fragment.getActivity().getLayoutInflater();
        // Inflates one card per list entry. With a null parent, the root's layout params from the
        // XML are not applied.
        for (byte i = 0; i < list.size(); i++) {
            View v = mInflater.inflate(R.layout.item_viewpager_xinshou, null);
            views.add(v);
        }
    }
}
