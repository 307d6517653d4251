/*
 * Shows the about screen. It sets the title and fills tvVersion with the app name plus " V" and
 * the version name that WealthApplication stored in AppInfo. It then passes OperationCode.About to
 * HttpExtraUtil.sendExtraData with an empty extra.
 */
package com.bradavo.wealth;

import android.os.Bundle;
import android.widget.TextView;

import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.AppInfo;
import com.bradavo.wealth.constant.OperationCode;
import com.bradavo.wealth.http.HttpExtraUtil;

/**
 * 关于我们: 应用名称、版本和分享二维码
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTitle("关于我们");
        TextView tvVersion = findView(R.id.tvVersion);
        tvVersion.setText(getString(R.string.app_name) + " V" + AppInfo.versionName);
        HttpExtraUtil.sendExtraData(OperationCode.About, "");
    }
}
