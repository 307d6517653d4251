/*
 * Base for screens. onCreate sets mCurrentActivity and registers the screen with ActivityManager,
 * and onDestroy unregisters it. The helpers give toasts, one reused loading dialog and a title
 * bar. Subclasses must call setContentView before initTitle or findView, since these look up views
 * in the current layout, such as top_title and top_left.
 */
package com.bradavo.wealth.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradavo.wealth.R;
import com.bradavo.wealth.app.ActivityManager;
import com.bradavo.wealth.dialog.LoadingDialog;

/**
 * 所有界面的基类：标题栏、提示、加载框，并在ActivityManager中登记
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Lets anonymous listeners in subclasses use the activity as a context without writing
     * Outer.this.
     */
    protected BaseActivity mCurrentActivity;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurrentActivity = this;
        ActivityManager.getActivityManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getActivityManager().popActivity(this);
        super.onDestroy();
    }

    public void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String msg) {
        // Created on first use and reused afterwards; later calls only change its text.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this, msg);
        } else {
            mLoadingDialog.textView.setText(msg);
        }
        mLoadingDialog.show();
    }

    public void dismissLoading() {
        // Does nothing when no dialog exists or it is already hidden, so every error path can call
        // it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 设置标题，左边按钮返回
     */
    public void initTitle(String title) {
        ((TextView) findViewById(R.id.top_title)).setText(title);
        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow acts like the system back key.
                onBackPressed();
            }
        });
    }

    public void initTitle(int titleRes) {
        initTitle(getString(titleRes));
    }

    /**
     * 设置标题，右边显示图片
     */
    public void initTitle(int titleRes, int rightDrawable) {
        // Goes through the int overload, so titleRes is resolved and the back arrow wired before
        // the right image is shown.
        initTitle(titleRes);
        ImageView right = findView(R.id.top_right);
        right.setImageResource(rightDrawable);
        right.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // The caller's expected type must match the view, otherwise a ClassCastException occurs
        // where the result is used.
        return (T) findViewById(id);
    }
}
