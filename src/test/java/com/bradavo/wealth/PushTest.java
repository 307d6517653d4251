/*
 * Feeds JPush broadcasts to `IdaJPushReceiver` and checks which screen an opened notification
 * starts, chosen by the type field of its JSON extras. Type 0 opens `JPushDescActivity` showing
 * the alert text, 1 opens `DetailActivity` for `bidId`, and 2 opens `TouTiaoDetailActivity`
 * loading `shareUrl`. `opened` calls the receiver, takes the intent it started from the shadow
 * application and launches that activity with it. Every case thereby also checks
 * `FLAG_ACTIVITY_NEW_TASK`, which Android requires when starting an activity from a non-activity
 * context.
 */
package com.bradavo.wealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bradavo.wealth.receiver.IdaJPushReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** An opened push notification opens its screen. */
public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent push(String action, String extras, String alert) {
        // Builds the intent the way the SDK delivers it: the action, with the JSON extras and the
        // alert text under `JPushInterface`'s keys.
        return new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extras).putExtra(JPushInterface.EXTRA_ALERT, alert);
    }

    private Activity opened(String extras, String alert) {
        // Calling `onReceive` directly skips manifest routing; the first test covers that path
        // through `sendBroadcast`.
        new IdaJPushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras, alert));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        try {
            // The started class is resolved by name, so one helper serves every push type.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void typesOpenDescDetailAndNews() {
        // as the system delivers it to the receiver named in the manifest
        app.sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"0\"}", "系统维护通知"));
        // A sent broadcast is only queued, so the started intent is read after `idle`.
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(JPushDescActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("系统维护通知", text(start(JPushDescActivity.class, intent), R.id.tv));

        Activity detail = opened("{\"type\":\"1\",\"bidId\":\"3\"}", "新项目上线");
        assertTrue(detail instanceof DetailActivity);
        // The detail screen fills its name from the server, so it is waited for.
        waitFor(() -> text(detail, R.id.tvName).equals("稳盈宝A-3个月"));

        String url = server.baseUrl() + "/h5/news/content/2?st=0";
        // The assertion below compares the loaded URL against exactly the string sent as
        // `shareUrl`.
        Activity news = opened("{\"type\":\"2\",\"shareUrl\":\"" + url + "\"}", "头条");
        assertEquals(url, shadowOf(((TouTiaoDetailActivity) news).webView).getLastLoadedUrl());
    }

    @Test
    public void otherPushesOpenNothing() {
        // Three cases start nothing: a received but not opened notification, the unknown type 9,
        // and extras that are not JSON, which the receiver must get through without throwing.
        new IdaJPushReceiver().onReceive(app, push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"type\":\"0\"}", "x"));
        new IdaJPushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"type\":\"9\"}", "x"));
        new IdaJPushReceiver().onReceive(app, push(JPushInterface.ACTION_NOTIFICATION_OPENED, "not json", "x"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backFromPushDescLeadsToMain() {
        Activity desc = opened("{\"type\":\"0\"}", "公告");
        // With no `MainActivity` started yet, the top-left button finishes the message and starts
        // `MainActivity`.
        desc.findViewById(R.id.top_left).performClick();
        assertTrue(desc.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(desc).getNextStartedActivity().getComponent().getClassName());
        // with MainActivity open, back only closes the message
        start(MainActivity.class);
        Activity second = opened("{\"type\":\"0\"}", "公告");
        second.onBackPressed();
        assertTrue(second.isFinishing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }
}
