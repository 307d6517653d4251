/*
 * Fills a risk page from the host DetailActivity's ProjectDetailData. Each of five fields is
 * appended in grey after the text its TextView already holds, or the view is hidden when the field
 * is "/". Creating the view also sends the project id through HttpExtraUtil.sendExtraData with
 * OperationCode.Risk. The sixth text view opens WebActivity on a page built from that id.
 */
package com.bradavo.wealth.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradavo.wealth.DetailActivity;
import com.bradavo.wealth.R;
import com.bradavo.wealth.WebActivity;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.ProjectDetailData;
import com.bradavo.wealth.http.HttpExtraUtil;

public class DetailRiskFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_risk, container, false);

        SpannableString msp = new SpannableString("暂无");
        msp.setSpan(new ForegroundColorSpan(0XFF999999), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv1 = findView(contentView, R.id.tv1);
        TextView tv2 = findView(contentView, R.id.tv2);
        TextView tv3 = findView(contentView, R.id.tv3);
        TextView tv4 = findView(contentView, R.id.tv4);
        TextView tv5 = findView(contentView, R.id.tv5);

        DetailActivity activity = (DetailActivity) getActivity();
        ProjectDetailData data = activity.getEntity();
        // Only "/" hides a view; an empty or null value still shows, using the placeholder from
        // getString.
        if (!"/".equals(data.getOrg())) {
            tv1.append(getString(data.getOrg()));
        } else {
            tv1.setVisibility(View.GONE);
        }

        if (!"/".equals(data.getOrgDesc())) {
            tv2.append(getString(data.getOrgDesc()));
        } else {
            tv2.setVisibility(View.GONE);
        }

        if (!"/".equals(data.getOrgRemark())) {
            tv3.append(getString(data.getOrgRemark()));
        } else {
            tv3.setVisibility(View.GONE);
        }

        if (!"/".equals(data.getOrgFxkzcs())) {
            tv4.append(getString(data.getOrgFxkzcs()));
        } else {
            tv4.setVisibility(View.GONE);
        }

        if (!"/".equals(data.getOrgFdbqk())) {
            tv5.append(getString(data.getOrgFdbqk()));
        } else {
            tv5.setVisibility(View.GONE);
        }
        // Declared final so the click listener below can build the page address from it.
        final int id = data.getId();

        // Runs on every view creation, so recreating the view sends the call again.
        HttpExtraUtil.sendExtraData(OperationCode.Risk, String.valueOf(id));

        contentView.findViewById(R.id.tv6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // The address is Url.BASE_URL plus "/h5/borrowerQuality/" and the project id,
                // passed under the "url" extra.
                intent.putExtra("url", Url.BASE_URL + "/h5/borrowerQuality/" + id);
                startActivity(intent);
            }
        });

        return contentView;
    }

    /**
     * Empty or null text becomes the placeholder, and the grey span covers the whole string rather
     * than a fixed four-character label.
     */
    private SpannableString getString(String s) {

        if (TextUtils.isEmpty(s)) {
            s = "暂无";
        }

        SpannableString msp = new SpannableString(s);
        msp.setSpan(new ForegroundColorSpan(0XFF999999), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }
}
