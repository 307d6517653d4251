/*
 * Shows one of three red-packet pages in one container, chosen with a radio group. The usable page
 * is placed in onCreate; the other two are created and added only when their tab is first checked.
 * From then on every page stays attached, and showFragment hides all pages that exist and shows
 * the selected one, so each keeps its state across tab switches.
 */
package com.bradavo.wealth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.fragment.RedPacketAlreadyFragment;
import com.bradavo.wealth.fragment.RedPacketUnusableFragment;
import com.bradavo.wealth.fragment.RedPacketUsableFragment;

public class RedPacketActivity extends BaseActivity {
    /**
     * Set in onCreate before any tab can be checked, which is why showFragment hides it without a
     * null check.
     */
    private Fragment mUseableF;
    private Fragment mUnuseableF;
    private Fragment mAlreadyF;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket);
        initTitle(R.string.red_title);
        mUseableF = new RedPacketUsableFragment();
        // replace: after a recreation the restored pages are removed, not left under the new one
        getSupportFragmentManager().beginTransaction().replace(R.id.flComtent, mUseableF).commit();
        RadioGroup rg=findView(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch(checkedId)
                {
                    case R.id.rb1:
                        showFragment(mUseableF);
                        break;
                    // rb2 maps to mAlreadyF and rb3 to mUnuseableF, not the order in which the
                    // fields are declared.
                    case R.id.rb2:
                        // Created and added on first selection only; a second add would stack a
                        // duplicate page in the container.
                        if(mAlreadyF==null)
                        {
                            mAlreadyF=new RedPacketAlreadyFragment();
                            addFragment(mAlreadyF);
                        }
                        showFragment(mAlreadyF);
                        break;
                    case R.id.rb3:
                        if(mUnuseableF==null)
                        {
                            mUnuseableF=new RedPacketUnusableFragment();
                            addFragment(mUnuseableF);
                        }
                        showFragment(mUnuseableF);
                        break;
                }
            }
        });
    }

    private void addFragment(Fragment fragment)
    {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction=supportFragmentManager.beginTransaction();
        transaction.add(R.id.flComtent,fragment);
        transaction.commit();
    }
    /**
     * Hides every page created so far, then shows the argument in the same transaction. Pages
     * still null are skipped because they were never added.
     */
    private void showFragment(Fragment fragment)
    {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction=supportFragmentManager.beginTransaction();
        transaction.hide(mUseableF);
        if(mUnuseableF!=null)
        {
            transaction.hide(mUnuseableF);
        }
        if(mAlreadyF!=null)
        {
            transaction.hide(mAlreadyF);
        }
        transaction.show(fragment);
        transaction.commit();
    }

}
