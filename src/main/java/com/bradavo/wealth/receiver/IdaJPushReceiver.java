/*
 * Handles JPush broadcasts by logging every action with its extras and alert text. Only a
 * notification-opened action is acted on: its extras are parsed as JSON and the "type" field picks
 * one of three screens to open.
 */
package com.bradavo.wealth.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.bradavo.wealth.DetailActivity;
import com.bradavo.wealth.JPushDescActivity;
import com.bradavo.wealth.TouTiaoDetailActivity;
import com.bradavo.wealth.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IdaJPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
		LogUtil.e("action:" + (intent.getAction()) + ",extras:" + extras + ",alert," + alert);
		//可以在这里对用户点击通知栏消息的事件进行操作
		if (intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_OPENED)) {
			JSONObject jsonObject = null;
			try {
				// A malformed extras string, or a missing "type", "bidId" or "shareUrl" key,
				// throws JSONException, which is only printed, so no screen opens.
				jsonObject = new JSONObject(extras);
				// A type other than "0", "1" or "2" matches no branch, so nothing opens.
				String tag = jsonObject.getString("type");
				//tag(0) -- 跳转到JPushDescActivity来显示本条消息
				// tag(1) -- DetailActivity的id是跟本条消息有关的
				//tag(2) -- TouTiaoDetailActivity的url是跟本条消息有关的
				if (tag.equals("0")) {
					Intent in = new Intent(context, JPushDescActivity.class);
					// A receiver's context is not an activity, so starting an activity from it
					// needs FLAG_ACTIVITY_NEW_TASK.
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Type "0" passes the notification's alert text, not a value from the extras
					// JSON.
					in.putExtra("des", alert);
					context.startActivity(in);
				} else if (tag.equals("1")) {
					String id = jsonObject.getString("bidId");
					Intent in = new Intent(context, DetailActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.putExtra("id", id);
					context.startActivity(in);
				} else if (tag.equals("2")) {
					String url = jsonObject.getString("shareUrl");
					Intent in = new Intent(context, TouTiaoDetailActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					in.putExtra("url", url);
					context.startActivity(in);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
