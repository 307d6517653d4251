/*
 * Shows the text from the "des" extra and handles leaving the screen. The title's back button and
 * the system back both go through onBackPressed. That method first starts MainActivity when
 * ActivityManager reports that none exists, so going back reaches the main screen.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bradavo.wealth.app.ActivityManager;
import com.bradavo.wealth.base.BaseActivity;

public class JPushDescActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush_desc);
        String des = getIntent().getStringExtra("des");
        TextView tvDesc = findView(R.id.tv);
        tvDesc.setText(des);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (!ActivityManager.getActivityManager().isExistOneActivity(MainActivity.class)){
            Intent intent=new Intent(mCurrentActivity,MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
