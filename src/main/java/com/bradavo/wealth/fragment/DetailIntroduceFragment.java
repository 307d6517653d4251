/*
 * Fills a project-introduction page from the ProjectDetailData of the host DetailActivity, so it
 * must be attached to that activity. Fixed rows show a four-character label, drawn black by
 * getSpannableString, followed by the value, and a field equal to "/" hides its row. Extra
 * label/value pairs packed into one string are split apart and added as new TextViews in the
 * layout's LinearLayout, with their labels padded by addition so the values line up.
 */
package com.bradavo.wealth.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradavo.wealth.DetailActivity;
import com.bradavo.wealth.R;
import com.bradavo.wealth.base.BaseFragment;
import com.bradavo.wealth.constant.AppConstant;
import com.bradavo.wealth.data.ProjectDetailData;

public class DetailIntroduceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_introduce, container, false);
        DetailActivity activity = (DetailActivity) getActivity();
        ProjectDetailData data = activity.getEntity();
        TextView mName = findView(contentView, R.id.name);
        mName.setText(getSpannableString("项目名称 \t " + data.getTitle()));
        TextView mDate = findView(contentView, R.id.date);
        // "/" marks an absent value, and GONE removes the row so it takes no space.
        if ("/".equals(data.getRepayDate())) {
            mDate.setVisibility(View.GONE);
        } else {
            mDate.setText(getSpannableString("还款日期 \t " + data.getRepayDate()));
        }
        TextView mRepayment = findView(contentView, R.id.repayment);
        if ("/".equals(data.getPaymentType())) {
            mRepayment.setVisibility(View.GONE);
        } else {
            mRepayment.setText(getSpannableString("还款方式 \t " + convert(data.getPaymentType())));
        }

        TextView mRequireMoney = findView(contentView, R.id.requireMoney);
        mRequireMoney.setText(getSpannableString("起投金额 \t " + data.getMinAmount() + "元"));

        TextView mYongtu = findView(contentView, R.id.yongtu);
        if ("/".equals(data.getUsage())) {
            mYongtu.setVisibility(View.GONE);
        } else {
            mYongtu.setText(data.getUsage());
        }

        TextView mDescription = findView(contentView, R.id.description);
        if ("/".equals(data.getRemark())) {
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setText(data.getRemark());
        }

        String extjkms = data.getExtjkms();

        try {
            if (!TextUtils.isEmpty(extjkms)) {

                // Full-width colons are turned into ASCII ones, so entries may use either form
                // before the split on ':'.
                extjkms = extjkms.replace('：', ':');

                LinearLayout li = findView(contentView, R.id.li);

                // Entries are separated by '%', each a label and value joined by a colon; only the
                // text between the first and second colon becomes the value.
                String[] array = extjkms.split("%");

                // 15dp and 7dp converted to pixels; with a density of 2.0 that is 30 px and 14 px.
                int left = (int) (15 * AppConstant.Screen.DENSITY);
                int top = (int) (7 * AppConstant.Screen.DENSITY);

                for (int i = 0; i < array.length; i++) {

                    String[] pair = array[i].split(":");
                    TextView tv = new TextView(getActivity());
                    tv.setTextColor(Color.DKGRAY);
                    tv.setPadding(left, top, 0, top);
                    String padding = addition(pair[0].length());
                    // A pair without a colon makes pair[1] throw; the catch below then drops it and
                    // all later pairs.
                    tv.setText(getSpannableString(pair[0] + padding + pair[1]));
                    // Index i keeps the entries in order, ahead of any views the layout already
                    // holds.
                    li.addView(tv, i);
                }
            }
        } catch (Exception e) {}

        return contentView;
    }

    /**
     * Colours only the first four characters, which match the four-character labels; setSpan
     * throws if the string is shorter than four characters.
     */
    private SpannableString getSpannableString(String string) {
        SpannableString msp = new SpannableString(string);
        msp.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return msp;
    }

    /**
     * Maps the four known payment codes to display labels. Any other code, including null, gets
     * the fallback label, because equals is called on the literal.
     */
    private String convert(String tag) {
        return "DEBX".equals(tag) ? "等额本息"
                : "MYFX".equals(tag) ? "每月付息,到期还本"
                : "YCFQ".equals(tag) ? "本息到期一次付清"
                : "DEBJ".equals(tag) ? "等额本金" : "未知";
    }

    /**
     * Returns full-width spaces so that label plus padding is six characters wide: a two-character
     * label gets four and a five-character label gets one. Labels of any other length get no
     * padding.
     */
    private String addition(int length) {
        String padding = "";
        switch (length) {
            case 2:
                padding = "　　　　";
                break;

            case 3:
                padding = "　　　";
                break;

            case 4:
                padding = "　　";
                break;

            case 5:
                padding = "　";
                break;

        }

        return padding;
    }
}
