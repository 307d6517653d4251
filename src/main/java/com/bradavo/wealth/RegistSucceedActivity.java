/*
 * Confirms registration. Its button opens MainActivity only when ActivityManager reports no live
 * MainActivity, then finishes, so a second MainActivity is not created when one already exists.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bradavo.wealth.app.ActivityManager;
import com.bradavo.wealth.base.BaseActivity;

/**
 * 注册成功
 */
public class RegistSucceedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_succeed);
        initTitle("注册成功");
        findView(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ActivityManager.getActivityManager().isExistOneActivity(MainActivity.class)) {
                    startActivity(new Intent(mCurrentActivity, MainActivity.class));
                }
                mCurrentActivity.finish();
            }
        });
    }
}
