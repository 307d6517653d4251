/*
 * Hosts three tabs in a RadioGroup, each backed by a fragment in mFragments that is created on
 * first use and then hidden or shown in one transaction, the same scheme DetailActivity uses.
 * mCheckedId holds the tab actually shown. The "me" tab needs login: selecting it while logged out
 * opens LoginActivity for result and resets the group to mCheckedId, and a RESULT_OK from login
 * checks it again. onResume moves back to the first tab if the user is no longer logged in while
 * "me" is shown.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.fragment.FindFragment;
import com.bradavo.wealth.fragment.MeFragment;
import com.bradavo.wealth.fragment.TouTiaoFragment;

/**
 * 主界面: 发现、头条、我的 三个标签
 */
public class MainActivity extends BaseActivity {
    private final int loginCode = 100;
    private Fragment[] mFragments = new Fragment[3];
    private RadioGroup mRadioGroup;
    /**
     * Starts on the find tab to match showFragment(0) in onCreate. The listener compares against
     * it to skip re-selection, including the check(mCheckedId) that the listener issues itself.
     */
    private int mCheckedId = R.id.rbFind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mRadioGroup = findView(R.id.rg);
        showFragment(0);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mCheckedId) {
                    return;
                }
                if (checkedId == R.id.rbMe && !AppData.isLogin) {
                    // 未登录时先登录, 标签回到原来的位置
                    startActivityForResult(new Intent(mCurrentActivity, LoginActivity.class), loginCode);
                    // Putting the old tab back re-enters this listener, which returns at the
                    // mCheckedId comparison above.
                    group.check(mCheckedId);
                    return;
                }
                // Updated before showing, so only tabs actually displayed are recorded.
                mCheckedId = checkedId;
                showFragment(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mFragments[index] == null) {
            // Order must match the RadioGroup children: 0 FindFragment, 1 TouTiaoFragment, 2
            // MeFragment.
            mFragments[index] = index == 0 ? FindFragment.newInstance() : index == 1 ? new TouTiaoFragment() : new MeFragment();
            if (index == 0) {
                // 第一个页面用 replace：重建时系统恢复的旧页面随之移除，不留在新页面下面
                transaction.replace(R.id.flContent, mFragments[index]);
            } else {
                transaction.add(R.id.flContent, mFragments[index]);
            }
        }
        for (Fragment fragment : mFragments) {
            if (fragment != null && fragment != mFragments[index]) {
                transaction.hide(fragment);
            }
        }
        transaction.show(mFragments[index]);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginCode && resultCode == RESULT_OK) {
            // Checking rbMe fires the listener, which now passes the login check and shows the
            // "me" tab.
            mRadioGroup.check(R.id.rbMe);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 退出登录后不再显示"我的"
        if (!AppData.isLogin && mCheckedId == R.id.rbMe) {
            mRadioGroup.check(R.id.rbFind);
        }
    }
}
