/*
 * Shows a bottom-anchored share dialog and sends the stored title, text and link to the target
 * behind each button. Its buttons cover the WeChat chat and timeline (through the injected
 * IWXAPI), Weibo (through ShareSinaHelper) and QQ chat or Qzone (through ShareQQHelper); one more
 * button opens AboutActivity. If an image URL is given, the constructor starts a background
 * download of it into shareImage. That bitmap becomes the WeChat thumbnail once it has arrived.
 * The dialog is built on the first showDialog call, reused afterwards, and dismissed by onClick
 * after any button.
 */
package com.bradavo.wealth.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.bradavo.wealth.AboutActivity;
import com.bradavo.wealth.R;
import com.bradavo.wealth.constant.AppConstant;
import com.bradavo.wealth.util.BitmapUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareHelper implements OnClickListener {

	private IWXAPI mWxapi;
	private String shareTitle;
	private String shareText;
	private String shareUrl;
	private String shareImageUrl;// 分享图片的地址

	public ShareHelper(Activity activity, IWXAPI wxapi, String shareTitle,
			String shareText, String shareUrl, String shareImageUrl) {
		mActivity = activity;
		mWxapi = wxapi;
		this.shareTitle = shareTitle;
		this.shareText = shareText;
		this.shareUrl = shareUrl;
		this.shareImageUrl = shareImageUrl;
		// The download runs on its own thread because Android does not allow network I/O on the
		// main thread. Until it finishes, or if it fails, shareImage stays null and WeChat shares
		// go out without a thumbnail.
		if (this.shareImageUrl != null) {
			new Thread() {
				public void run() {
					shareImage = connection(ShareHelper.this.shareImageUrl);
				};
			}.start();
		}
	}

	private Activity mActivity;
	private Dialog mDialog;
	/**
	 * Written only by the constructor's download thread, and read by shareWeixin; it stays null
	 * when no image URL was given.
	 */
	private Bitmap shareImage;// 分享到微信需要缩略图

	public void showDialog() {
		// The dialog is built only once, so later calls just show it again; the content it shares
		// is fixed when this helper is constructed.
		if (mDialog == null) {
			mDialog = new Dialog(mActivity, R.style.dialog);
			Window window = mDialog.getWindow();
			mDialog.setContentView(R.layout.diglog_toutiao_detail_share);
			LayoutParams lp = window.getAttributes();
			window.setGravity(Gravity.BOTTOM);
			// Setting the width to the screen width makes the bottom-anchored dialog span the
			// whole screen.
			lp.width = AppConstant.Screen.WIDTH;
			window.setAttributes(lp);
			mDialog.findViewById(R.id.pyq).setOnClickListener(this);
			mDialog.findViewById(R.id.weixin).setOnClickListener(this);
			mDialog.findViewById(R.id.xinlang).setOnClickListener(this);
			mDialog.findViewById(R.id.qqZoom).setOnClickListener(this);
			mDialog.findViewById(R.id.qqfriend).setOnClickListener(this);
			mDialog.findViewById(R.id.erweima).setOnClickListener(this);
			mDialog.findViewById(R.id.cancel_action).setOnClickListener(this);
		}
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// The progress toast appears for every button except cancel, including the one that only
		// opens AboutActivity.
		if (v.getId() != R.id.cancel_action) {
			Toast.makeText(mActivity, "正在后台启动分享，请稍等...", Toast.LENGTH_SHORT)
					.show();
		}
		switch (v.getId()) {
		// 朋友圈
		case R.id.pyq:
			shareWeixin(mWxapi, true);
			break;
		// 微信
		case R.id.weixin:
			shareWeixin(mWxapi, false);
			break;
		// 新浪微博
		case R.id.xinlang:
			ShareSinaHelper sinaHelper = new ShareSinaHelper(mActivity,
					shareTitle, shareText, shareUrl);
			sinaHelper.share();
			break;
		// QQ空间
		case R.id.qqZoom:
			ShareQQHelper shareQQZoom = new ShareQQHelper(mActivity, shareTitle,
					shareText, shareUrl, shareImageUrl);
			shareQQZoom.share(true);
			break;
		// QQ好友
		case R.id.qqfriend:
			ShareQQHelper shareQQFriends = new ShareQQHelper(mActivity, shareTitle,
					shareText, shareUrl, shareImageUrl);
			shareQQFriends.share(false);
			break;
		// 二维码
		case R.id.erweima:
			mActivity.startActivity(new Intent(mActivity, AboutActivity.class));
			break;
		// 取消
		default:
			break;
		}
		// Every click dismisses the dialog, whichever share path ran.
		mDialog.dismiss();// 隐藏对话框
	}

	// 微信分享
	private void shareWeixin(IWXAPI wxapi, boolean isPyq) {
		// Builds a webpage message for the stored link, with the title and text as caption, then
		// hands it to the WeChat API.
		WXWebpageObject webpageObject = new WXWebpageObject();
		webpageObject.webpageUrl = shareUrl;
		WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
		mediaMessage.title = shareTitle;
		mediaMessage.description = shareText;
		// 设置缩略图
		if (shareImage != null) {
			// The thumbnail is attached only if the background download has already produced a
			// bitmap.
			mediaMessage.thumbData = BitmapUtil.bmpToByteArray(shareImage);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Using the current time in milliseconds gives each request its own transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = mediaMessage;
		// Only the timeline share sets scene; the chat share keeps the request's default scene.
		if (isPyq) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		wxapi.sendReq(req);
	}

	/**
	 * Sends a GET with 10-second connect and read timeouts and decodes the body into a bitmap only
	 * on HTTP 200. Any other status, or any exception, returns null. The connection is always
	 * disconnected in the finally block.
	 */
	private Bitmap connection(final String imgUrl) {
		Bitmap bitmap = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(imgUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10 * 1000);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				byte[] data = readInputStream(is);
				// decodeByteArray returns null when the bytes are not a decodable image, so a 200
				// reply can still give no bitmap.
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				is.close();
			} else {
				bitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}
		return bitmap;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1. For example, a 2500-byte body
	 * arrives as reads of 1024, 1024 and 452 bytes, and all 2500 bytes are returned.
	 */
	private byte[] readInputStream(InputStream inSream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		while ((len = inSream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.flush();
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * Returns false before the first showDialog call, because the dialog has not been built yet.
	 */
	public boolean isShowing() {
		return (mDialog != null) && mDialog.isShowing();
	}
}
