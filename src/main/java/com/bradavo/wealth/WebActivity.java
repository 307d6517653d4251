/*
 * Shows a URL passed in the intent inside a WebView that the activity builds and adds to its
 * layout, after resetting the cookie store to AppData.Cookie for that URL. The URL decides the
 * title-bar action. For the host string checked in init, a text button pops every activity except
 * MainActivity, and onDestroy starts RefreshPersonInfoService. Any other URL gets a reload button
 * instead. Page starts ending in friendList are reloaded with ?st=0, and a start URL containing
 * that marker registers the IWXAPI that the share dialog uses. Back steps through page history
 * before leaving.
 */
package com.bradavo.wealth;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradavo.wealth.app.ActivityManager;
import com.bradavo.wealth.base.BaseActivity;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.helper.ShareHelper;
import com.bradavo.wealth.service.RefreshPersonInfoService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WebActivity extends BaseActivity {

	WebView webView;
	ProgressBar pb;
	String url;
	TextView mTvTitle;

	/**
	 * Created only when the start URL contains inviteFriend?st=0; otherwise it is null when handed
	 * to ShareHelper.
	 */
	private IWXAPI wxapi;



	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		initTitle(R.string.app_name);
		// The url extra must be present, since onCreate, init and onDestroy all call methods on
		// it.
		url = getIntent().getStringExtra("url");

		if (url.contains("inviteFriend?st=0")) {
			wxapi = WXAPIFactory.createWXAPI(mCurrentActivity,"YOUR_WECHAT_APP_ID",true);
			wxapi.registerApp("YOUR_WECHAT_APP_ID");

		}

		// init must run before the title is set and before loading, because it assigns mTvTitle
		// and creates webView.
		init();

		if (getIntent().hasExtra("title")) {
			mTvTitle.setText(getIntent().getStringExtra("title"));
		}

		// Cookies are set before loadUrl so that the first request already carries AppData.Cookie.
		synCookies(url);

		webView.loadUrl(url);
		
	}

	
	
	
	
	@SuppressWarnings("deprecation")
	public void synCookies(String url) { 
	    // createInstance must come before the CookieSyncManager.getInstance used for sync. All
	    // existing cookies are then removed, so only AppData.Cookie remains for url.
	    CookieSyncManager.createInstance(this);  
	    CookieManager cookieManager = CookieManager.getInstance();
	    
	    cookieManager.setAcceptCookie(true);
	    cookieManager.removeSessionCookie();
	    cookieManager.removeAllCookie();
	    
	    cookieManager.setCookie(url, AppData.Cookie);
	    CookieSyncManager.getInstance().sync(); 
	 } 
	
	private void init() {
		if (url.contains("chinapnr.com")) {
			TextView ok = (TextView) findViewById(R.id.top_tvRight);
			ok.setVisibility(View.VISIBLE);
			ok.setText("完成");
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityManager.getActivityManager().popAllActivityExceptOne(MainActivity.class);
				}
			});
		} else {
			ImageView refresh = findView(R.id.top_right);
			refresh.setVisibility(View.VISIBLE);
			refresh.setImageResource(R.drawable.refresh);
			refresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					webView.reload();
				}
			});
		}

		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);

		mTvTitle = findView(R.id.top_title);

		LinearLayout container = findView(R.id.li);

		// The view is built with the application context and inserted at child index 2 of the li
		// container, which must therefore already hold at least two children.
		webView = new WebView(getApplicationContext());
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(webView, 2);

		WebSettings webSettings = webView.getSettings();
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setSupportZoom(true); 
		webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The rewritten URL ends in ?st=0 rather than friendList, so this branch does not
				// fire again for it.
				if (url.endsWith("friendList")) {
					view.stopLoading();
					view.loadUrl(url + "?st=0");

				} else if (url.endsWith("inviteFriend/#")) {
					// This address is never loaded; the share dialog opens in its place.
					view.stopLoading();
					showShareDialog();
				} else {
					super.onPageStarted(view, url, favicon);
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// The bar is hidden at 100, and nothing in this code shows it again for later
				// loads.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// An explicit title extra takes priority over the page's own title.
				if (!getIntent().hasExtra("title")) {
					mTvTitle.setText(title);
				}
			}
		});

	}

	private void showShareDialog() {
		// The {value} marker in the share link is replaced with the user's invite code.
		String url = AppData.sShareData.getLink().replace(
				"{value}", AppData.userInfo.getInvitCode());//邀请码
		ShareHelper mShareHelper = new ShareHelper(mCurrentActivity,
				wxapi, AppData.sShareData.getInfo(),
				AppData.sShareData.getDesc(),
				url, AppData.sShareData.getPic());
		mShareHelper.showDialog();
	}

	@Override
	protected void onDestroy() {
		// Same host test as in init, so the refresh service starts only for pages that got the
		// text button.
		if(url.contains("chinapnr.com")){
			Intent intent = new Intent(mCurrentActivity,
					RefreshPersonInfoService.class);
			startService(intent);
		}
		// The WebView is cleared, destroyed and dropped before super.onDestroy.
		webView.removeAllViews();
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
	

	@Override
	public void onBackPressed() {
		// Back moves through the WebView's history first and closes the activity only when there
		// is no earlier page.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
