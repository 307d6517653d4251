/*
 * Shares a title, summary, link and optional image URL to QQ chat or Qzone through the Tencent
 * SDK, and reports the result with toasts. The same object is passed to the SDK as its
 * IUiListener, so the SDK's callbacks land in this class's onComplete, onError and onCancel.
 * ShareHelper creates a new instance for each click and calls share once.
 */
package com.bradavo.wealth.helper;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.share.QQShare;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareQQHelper implements IUiListener {

	private Activity mActivity;
	private String shareTitle;
	private String shareText;
	private String shareUrl;
	private final String AppId = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private String shareImageUrl;

	public ShareQQHelper(Activity activity, String shareTitle, String shareText,
			String shareUrl, String shareImageUrl) {
		this.mActivity = activity;
		this.shareTitle = shareTitle;
		this.shareText = shareText;
		this.shareUrl = shareUrl;
		this.shareImageUrl = shareImageUrl;
	}

	public void share(final boolean isQzoom) {
		// A fresh Tencent instance is created on every share call and kept in mTencent for the
		// posted runnable to use.
		mTencent = Tencent.createInstance(AppId, mActivity);
		final Bundle params = new Bundle();
		// 分享参数
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
				QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		params.putString(QQShare.SHARE_TO_QQ_TITLE, shareTitle);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, shareText);
		// The image key is added only when the URL is neither null nor empty.
		if (!TextUtils.isEmpty(shareImageUrl)) {
			params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, shareImageUrl);
		}
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
		// The SDK call is posted to the main-thread handler. The final params bundle and isQzoom
		// flag are captured for use when the runnable runs.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (isQzoom) {
					mTencent.shareToQzone(mActivity, params,
							ShareQQHelper.this);
				} else {
					mTencent.shareToQQ(mActivity, params, ShareQQHelper.this);
				}
			}
		});
	}

	/**
	 * Called by the SDK after a share completes; each of the three callbacks only shows a toast.
	 */
	@Override
	public void onComplete(Object response) {
		Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onError(UiError error) {
		Toast.makeText(mActivity, "分享出错", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCancel() {
		Toast.makeText(mActivity, "取消分享", Toast.LENGTH_SHORT).show();
	}
}
