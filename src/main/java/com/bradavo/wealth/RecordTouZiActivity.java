/*
 * Shows one of three investment-record pages in one container, switched by a radio group. The
 * first page is placed in onCreate; the two repayment pages are built only when their tab is first
 * checked, with type "1" or "2", then added and kept alive. Switching tabs never replaces a page:
 * showFragment hides every page created so far and shows the chosen one, so each page keeps its
 * view and data between switches.
 */
package com.bradavo.wealth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.fragment.TouZiRecordFragment;
import com.bradavo.wealth.fragment.TouZiRecordRepaymentFragment;

public class RecordTouZiActivity extends BaseActivity {
    /**
     * Set in onCreate before the listener is attached, so showFragment can hide it without a null
     * check.
     */
    private Fragment mTouZiZhongF;
    /**
     * Null until rb2 is first checked; showFragment skips it while null.
     */
    private Fragment mHuanKuanZhongF;
    /**
     * Null until rb3 is first checked; showFragment skips it while null.
     */
    private Fragment mHuanKuanAlreadyF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touzi_record);
        initTitle(R.string.touziRecord_title);
        mTouZiZhongF = new TouZiRecordFragment();
        // replace: after a recreation the restored pages are removed, not left under the new one
        getSupportFragmentManager().beginTransaction().replace(R.id.flComtent, mTouZiZhongF).commit();
        RadioGroup radioGroup = findView(R.id.rg);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1: {
                        showFragment(mTouZiZhongF);
                    }
                    break;
                    case R.id.rb2:
                        // Added only on the first selection, since adding it again would put a
                        // second copy in the container. The add and the show commit separate
                        // transactions, and committed transactions run in order, so the page is
                        // attached before it is shown.
                        if (mHuanKuanZhongF == null) {
                            mHuanKuanZhongF = TouZiRecordRepaymentFragment.createFragment("1");
                            addFragment(mHuanKuanZhongF);
                        }
                        showFragment(mHuanKuanZhongF);
                        break;
                    case R.id.rb3:
                        // Same lazy first-time add as rb2, with type "2" instead of "1".
                        if (mHuanKuanAlreadyF == null) {
                            mHuanKuanAlreadyF = TouZiRecordRepaymentFragment.createFragment("2");
                            addFragment(mHuanKuanAlreadyF);
                        }
                        showFragment(mHuanKuanAlreadyF);
                        break;
                }
            }
        });
    }

    private void addFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.flComtent, fragment);
        transaction.commit();
    }

    /**
     * Hides all created pages, including the target, then shows the target, all in one transaction
     * so no frame shows two pages at once.
     */
    private void showFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.hide(mTouZiZhongF);
        if (mHuanKuanZhongF != null) {
            transaction.hide(mHuanKuanZhongF);
        }
        if (mHuanKuanAlreadyF != null) {
            transaction.hide(mHuanKuanAlreadyF);
        }
        transaction.show(fragment);
        transaction.commit();
    }


}
