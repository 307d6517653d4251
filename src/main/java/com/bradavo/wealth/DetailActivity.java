/*
 * Shows one project's detail. onCreate reads the "id" extra and sends it as bidId to
 * /app/index/productInfo. On success the result is stored in mData and used to fill the header,
 * progress bar and buy button. Below the header a RadioGroup switches among four fragments kept in
 * mFragments; each is created on first selection with the same id in its arguments, and switching
 * hides the others instead of removing them. getEntity exposes mData, which stays null until the
 * request succeeds, so onClick checks it before opening TouZiActivity.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.ProjectDetailData;
import com.bradavo.wealth.dialog.JiSuanQiDialog;
import com.bradavo.wealth.fragment.DetailIntroduceFragment;
import com.bradavo.wealth.fragment.DetailPlanFragment;
import com.bradavo.wealth.fragment.DetailRecordFrament;
import com.bradavo.wealth.fragment.DetailRiskFragment;
import com.bradavo.wealth.http.HttpExtraUtil;
import com.bradavo.wealth.http.HttpUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * 项目详情; extra "id" 标的id, "projectType" 新手专享XSZX, 体验金TYJ
 */
public class DetailActivity extends BaseActivity implements View.OnClickListener {
    private String id;
    private ProjectDetailData mData;
    /**
     * Index order must match the RadioGroup children: 0 DetailIntroduceFragment, 1
     * DetailRiskFragment, 2 DetailRecordFrament, 3 DetailPlanFragment, as chosen in showFragment.
     */
    private Fragment[] mFragments = new Fragment[4];
    /**
     * The pattern "#0.00" keeps at least one integer digit and exactly two decimals, so 0.5 prints
     * as "0.50".
     */
    DecimalFormat format = new DecimalFormat("#0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initTitle("项目详情");
        id = getIntent().getStringExtra("id");
        findView(R.id.btnJiSuanQi).setOnClickListener(this);
        findView(R.id.btnBuy).setOnClickListener(this);
        HttpExtraUtil.sendExtraData(OperationCode.ProductDetail, id);
        getData();
    }

    public ProjectDetailData getEntity() {
        return mData;
    }

    private void getData() {
        HttpUtil<ProjectDetailData> httpUtil = new HttpUtil<ProjectDetailData>(ProjectDetailData.class, "/app/index/productInfo") {
            @Override
            protected void onStart() {
                showLoading("加载中...");
            }

            @Override
            protected void onError(String errMessage) {
                dismissLoading();
                toast(errMessage);
            }

            @Override
            protected void onSucceed(ProjectDetailData data) {
                dismissLoading();
                mData = data;
                showData();
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("bidId", id);
        httpUtil.setParams(params);
        httpUtil.sendRequest();
    }

    private void showData() {
        ((TextView) findView(R.id.tvName)).setText(mData.getTitle());
        ((TextView) findView(R.id.tvRate)).setText(format.format(mData.getRate() * 100) + "%");
        // Any isDay value other than "MON" is shown in days.
        String unit = "MON".equals(mData.getIsDay()) ? "个月" : "天";
        ((TextView) findView(R.id.tvInfo)).setText("期限 " + mData.getCycle() + unit + "　剩余 "
                + format.format(mData.getRemainAmount()) + "元　" + mData.getMinAmount() + "元起投");
        ProgressBar pb = findView(R.id.pb);
        // Progress is the sold share of the amount in whole percent. With nothing remaining it is
        // (1 - 0) * 100 = 100, and with the full amount remaining it is 0.
        pb.setProgress((int) ((1.0 - mData.getRemainAmount() / mData.getAmount()) * 100));
        // Only status "TBZ" leaves the buy button as laid out; any other status disables it and
        // relabels it.
        if (!"TBZ".equals(mData.getStatus())) {
            Button btnBuy = findView(R.id.btnBuy);
            btnBuy.setEnabled(false);
            btnBuy.setText("暂不可投");
        }
        // The first tab and the tab listener are set up only here, after data arrives, so
        // switching tabs before the first successful load shows no fragment.
        showFragment(0);
        RadioGroup radioGroup = findView(R.id.rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button's id to its position among the group's children, which
                // must line up with mFragments.
                showFragment(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }

    /**
     * Uses one transaction. It creates and attaches the fragment for index if it does not exist
     * yet, hides every other created fragment, then shows this one. index must be 0 to 3.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragments[index] == null) {
            mFragments[index] = index == 0 ? new DetailIntroduceFragment() : index == 1 ? new DetailRiskFragment()
                    : index == 2 ? new DetailRecordFrament() : new DetailPlanFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            mFragments[index].setArguments(bundle);
            if (index == 0) {
                // 第一个页面用 replace：重建时系统恢复的旧页面随之移除，不留在新页面下面
                transaction.replace(R.id.flContent, mFragments[index]);
            } else {
                transaction.add(R.id.flContent, mFragments[index]);
            }
        }
        // Fragments not yet created are still null and are skipped, so only the created ones are
        // hidden.
        for (Fragment fragment : mFragments) {
            if (fragment != null && fragment != mFragments[index]) {
                transaction.hide(fragment);
            }
        }
        transaction.show(mFragments[index]);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        // Both buttons require login. When logged out, the login screen opens and the click is
        // dropped, not resumed after login.
        if (!AppData.isLogin) {
            toast("你未登录，请先登录");
            startActivity(new Intent(mCurrentActivity, LoginActivity.class));
            return;
        }
        if (view.getId() == R.id.btnJiSuanQi) {
            new JiSuanQiDialog(mCurrentActivity, id).show();
        } else if (mData != null) {
            Intent intent = new Intent(mCurrentActivity, TouZiActivity.class);
            intent.putExtra("id", id);
            // isTYJ is true only when the caller passed projectType "TYJ"; a missing extra gives
            // false.
            intent.putExtra("isTYJ", "TYJ".equals(getIntent().getStringExtra("projectType")));
            // The remaining amount is cast to int for TouZiActivity, dropping any fraction.
            intent.putExtra("RemainAmount", (int) mData.getRemainAmount());
            intent.putExtra("MinAmount", mData.getMinAmount());
            startActivity(intent);
        }
    }
}
