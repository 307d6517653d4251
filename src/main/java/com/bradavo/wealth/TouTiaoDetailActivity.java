/*
 * Shows the page passed in the "url" extra in a WebView created here and inserted into the layout.
 * A progress bar and the title bar follow the page as it loads. The top-right icon opens a share
 * dialog built lazily with the WeChat API. The web page can call two bridge handlers: "share",
 * which opens the same dialog, and "jump", which loads a site path. Back goes through the web
 * history first; with no history left and no MainActivity reported open, it opens MainActivity
 * instead of just closing.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradavo.wealth.app.ActivityManager;
import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.helper.ShareHelper;
import com.bradavo.wealth.util.WVJBWebViewClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class TouTiaoDetailActivity extends BaseActivity implements View.OnClickListener {

    String url;

    private IWXAPI wxapi;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The API object is created and registered before ShareHelper receives it in showDialog().
        wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxapi.registerApp("YOUR_WECHAT_APP_ID");

        setContentView(R.layout.activity_web);
        initTitle(R.string.toutiao_title, R.drawable.top_share);

        findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCurrentActivity.finish();
            }
        });

        init();
    }

    private void init() {
        ImageView share = findView(R.id.top_right);
        share.setVisibility(View.VISIBLE);
        share.setImageResource(R.drawable.top_share);
        share.setOnClickListener(this);
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        mTvTitle = findView(R.id.top_title);
        LinearLayout li = findView(R.id.li);

        // Built with the application context and added at child index 2 of the container, so the
        // container must already hold at least two children.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        li.addView(webView, 2);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pb.setProgress(newProgress);
                // The bar is hidden at 100 and is never made visible again, so later page loads on
                // this screen show no progress.
                if (newProgress == 100) {
                    pb.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTvTitle.setText(title);
            }
        });

        // Kept in a field because the share dialog uses it as the shared link. The URL is loaded
        // before the bridge client is attached.
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        webView.setWebViewClient(new MyWebViewClient(webView));


    }

    ProgressBar pb;
    TextView mTvTitle;
    WebView webView;

    /**
     * 打开分享弹窗
     */
    private void showDialog() {
        // Built once, using the page title at the time of the first share. Later title changes do
        // not reach the dialog.
        if (mShareHelper == null) {
            mShareHelper = new ShareHelper(this, wxapi, this.mTvTitle
                    .getText().toString(), "", url, null);
        }
        mShareHelper.showDialog();
    }

    private ShareHelper mShareHelper;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_right:
                showDialog();
                break;
        }
    }





    class MyWebViewClient extends WVJBWebViewClient {

        public MyWebViewClient(final WebView webView) {
            super(webView);

            // Ignores the data and does not answer the callback; it only opens the share dialog.
            registerHandler("share", new WVJBHandler() {
                @Override
                public void request(Object data, final WVJBResponseCallback callback) {
                    showDialog();
                }


            });
            // Expects a JSONObject with a "url" path, which is loaded as Url.BASE_URL + path +
            // "?st=0". Any failure, such as data that is not JSON or a missing key, is silently
            // ignored.
            registerHandler("jump", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    try {
                        JSONObject json = (JSONObject) data;
                        webView.loadUrl(Url.BASE_URL + json.getString("url") + "?st=0");
                    } catch (Exception e) {
                    }
                }
            });

        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url2) {
            return super.shouldOverrideUrlLoading(view, url2);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityManager activityManager = ActivityManager.getActivityManager();
        // With no web history and no MainActivity reported open, MainActivity is started and this
        // screen finishes. While the share dialog is showing, the back press does nothing in this
        // branch.
        if (!webView.canGoBack() && !activityManager.isExistOneActivity(MainActivity.class)) {
            if (mShareHelper == null || mShareHelper.isShowing() == false) {
                Intent in = new Intent(mCurrentActivity, MainActivity.class);
                startActivity(in);
                finish();
            }
        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The child views are removed and the WebView is destroyed, then the field is cleared.
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }
}
