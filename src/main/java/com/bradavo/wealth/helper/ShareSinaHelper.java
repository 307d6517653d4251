/*
 * Posts the title, text and link as one Weibo status. share first reads a saved access token. If
 * the token is valid, it posts at once through StatusesAPI.update; otherwise it starts SSO
 * authorization with this object as the listener. When authorization succeeds, onComplete saves
 * the new token and then posts. ShareListener shows a toast on success; cancel and errors show
 * nothing.
 */
package com.bradavo.wealth.helper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class ShareSinaHelper implements WeiboAuthListener {

	private Activity mActivity;
	private final String AppId = "YOUR_WEIBO_APP_KEY";
	private final String redirectUrl = "http://www.sample-app.example";
	private Oauth2AccessToken accessToken;
	private String shareTitle, shareText, shareUrl;

	public ShareSinaHelper(Activity activity, String shareTitle,
			String shareText, String shareUrl) {
		this.mActivity = activity;
		this.shareTitle = shareTitle;
		this.shareText = shareText;
		this.shareUrl = shareUrl;
	}

	public void share() {
		// 从SharedPreferences中读取上次已保存好 AccessToken等信息
		accessToken = AccessTokenKeeper.readAccessToken(mActivity);
		// A valid saved token skips authorization entirely.
		if (accessToken.isSessionValid()) {
			StatusesAPI api = new StatusesAPI(mActivity, AppId, accessToken);
			api.update(shareTitle + shareText + shareUrl, new ShareListener());
		} else {
			AuthInfo authInfo = new AuthInfo(mActivity, AppId, redirectUrl,
					null);
			SsoHandler ssoHandler = new SsoHandler(mActivity, authInfo);
			ssoHandler.authorize(this);
		}
	}

	@Override
	public void onComplete(Bundle bundle) {
		// If the parsed token is not valid, nothing is saved and nothing is posted.
		accessToken = Oauth2AccessToken.parseAccessToken(bundle);
		if (accessToken.isSessionValid()) {
			// 保存 accessToken 到  SharedPreferences
			AccessTokenKeeper.writeAccessToken(mActivity, accessToken);
			// 分享
			StatusesAPI api = new StatusesAPI(mActivity, AppId, accessToken);
			api.update(shareTitle + shareText + shareUrl, new ShareListener());
		}
	}

	/**
	 * Cancelling authorization ends the flow silently.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onWeiboException(WeiboException e) {
	}

	/**
	 * Inner class, so its toast uses the outer activity; a failed post shows no message.
	 */
	class ShareListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
		}
	}
}
