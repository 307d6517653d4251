package com.bradavo.wealth.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 针对微博相关
 */
public class StatusesAPI {

	/**
	 * Each method appends its endpoint path to this base, for example "/update.json".
	 */
	private static final String API_BASE_URL = "https://api.weibo.com/2/statuses";

	/** 参数: access_token */
	protected static final String KEY_ACCESS_TOKEN = "access_token";

	/** 请求所用的 HTTP 方法 */
	private final String HTTPMETHOD_POST = "POST";

	/** 应用的appkey */
	protected String mAppKey;

	/** OAuthV2 授权成功之后得到的有效的access token */
	protected Oauth2AccessToken mAccessToken;

	/** activity的上下文 */
	protected Activity mContext;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            activity 的上下文
	 * @param appKey
	 *            应用的appKey
	 * @param accessToken
	 *            用户登陆成功之后的AccessToken
	 */
	public StatusesAPI(Activity context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context;
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * 发布一条微博信息
	 * 
	 * @param status
	 *            要发布的微博文本内容
	 * @param listener
	 *            异步请求回调接口
	 */
	public void update(String status, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("status", status);
		// Posts plain text only; the server may reject it without any local length check.
		requestAsync(API_BASE_URL + "/update.json", params, listener);
	}

	/**
	 * 发布一条带图片的微博信息
	 * 
	 * @param status
	 *            要发布的微博文本内容
	 * @param bitmap
	 *            要上传的图片
	 * @param listener
	 *            异步请求回调接口
	 */
	public void upload(String status, Bitmap bitmap, RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("status", status);
		// The bitmap is sent as the "pic" parameter of a multipart upload.
		params.put("pic", bitmap);
		requestAsync(API_BASE_URL + "/upload.json", params, listener);
	}

	/**
	 * 发布一条带图片地址的微博信息
	 * 
	 * @param status
	 *            要发布的微博文本内容
	 * @param imageUrl
	 *            图片的URL地址
	 * @param pic_id
	 *            图片的 id
	 * @param listener
	 *            异步请求回调接口
	 */
	public void uploadUrlText(String status, String imageUrl, String pic_id,
			RequestListener listener) {
		WeiboParameters params = new WeiboParameters(mAppKey);
		params.put("status", status);
		params.put("url", imageUrl);
		params.put("pic_id", pic_id);
		requestAsync(API_BASE_URL + "/upload_url_text.json", params, listener);
	}

	/**
	 * 异步请求接口
	 * 
	 * @param url
	 *            接口的URL地址
	 * @param params
	 *            请求参数
	 * @param listener
	 *            异步请求回调接口
	 */
	private void requestAsync(String url, WeiboParameters params,
			RequestListener listener) {
		// 检查参数
		if (mAccessToken != null && !TextUtils.isEmpty(url) && params != null
				&& listener != null) {
			// The token is added here, after the caller's parameters, so every request carries it.
			params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());
			// The request runs on the SDK's background runner, and all of these endpoints use
			// POST.
			new AsyncWeiboRunner(mContext).requestAsync(url, params,
					HTTPMETHOD_POST, listener);
		}
	}
}
