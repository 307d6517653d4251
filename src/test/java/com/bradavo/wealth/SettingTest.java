/*
 * Drives SettingActivity under Robolectric through its cache, push, version, verification and
 * logout rows, with a phone logged in first by open(). open() stores the phone and PASSWORD under
 * the "user_id" and "password" preference keys before it logs in and starts the screen, so the
 * screen sees saved credentials as well as a live session. Several checks then start a second
 * SettingActivity after a change. This shows the change holds on a fresh screen and is not only in
 * the first screen's views.
 */
package com.bradavo.wealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Switch;

import com.bradavo.wealth.constant.AppInfo;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.UserInfo;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.service.RefreshPersonInfoService;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;

import cn.jpush.android.api.JPushInterface;

/** The settings screen. */
public class SettingTest extends AppTest {
    /**
     * Context used for the preference writes, the push-state checks and the started-service
     * lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The credentials are saved before logging in so the logout test has stored values whose
     * removal it can assert.
     */
    private SettingActivity open(String phone) {
        SharedPreferencesUtil.putString(app, "user_id", phone);
        SharedPreferencesUtil.putString(app, "password", PASSWORD);
        login(phone, PASSWORD);
        return start(SettingActivity.class);
    }

    @Test
    public void cacheSizeShowsAndCleaningEmptiesIt() throws Exception {
        // A 2048-byte file in the cache directory: 2048 / 1024 = 2.00, which is why the row is
        // expected to read 2.00KB.
        File cached = new File(AppInfo.cachePath, "picture");
        // The cache directory may not exist yet in a fresh environment, so it is created before
        // the write.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity s = open(PHONE);
        waitFor(() -> text(s, R.id.clean).equals("2.00KB"));
        // Cleaning has to delete the file itself and not only reset the label, as the exists()
        // check below confirms.
        s.findViewById(R.id.flClean).performClick();
        waitFor(() -> text(s, R.id.clean).equals("0KB"));
        assertFalse(cached.exists());
        // A new screen measures the cache from disk again, so 0KB here shows the cleanup really
        // happened.
        SettingActivity again = start(SettingActivity.class);
        waitFor(() -> text(again, R.id.clean).equals("0KB"));
    }

    @Test
    public void pushSwitchStopsAndResumesPushAndIsKept() {
        Switch push = open(PHONE).findViewById(R.id.switchTuisong);
        // Push is on by default, so the switch starts checked.
        assertTrue(push.isChecked());
        push.performClick();
        // The result is read back from JPush itself, not from the switch's own state.
        assertTrue(JPushInterface.isPushStopped(app));
        // The second screen shows the switch unchecked, so the off choice is kept past the first
        // screen; toggling it there resumes push.
        Switch again = start(SettingActivity.class).findViewById(R.id.switchTuisong);
        assertFalse(again.isChecked());
        again.performClick();
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void versionCheckOnTheLatestVersion() {
        SettingActivity s = open(PHONE);
        // The version label is built from AppInfo.versionName; tapping the row asks the server,
        // which reports nothing newer, and the toast says so.
        assertEquals("当前版本:" + AppInfo.versionName, text(s, R.id.jiance));
        s.findViewById(R.id.flJiance).performClick();
        waitFor(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void renzhengGoesThroughTheGateway() throws Exception {
        // With this account the verification row starts on 去认证.
        SettingActivity s = open("13800000004");
        assertEquals("去认证", text(s, R.id.tvRenzheng));
        s.findViewById(R.id.tvRenzheng).performClick();
        // The tap starts an activity for result, the gateway page, whose intent carries the
        // address in its url extra.
        waitFor(() -> shadowOf(s).peekNextStartedActivityForResult() != null);
        IntentForResult gateway = shadowOf(s).getNextStartedActivityForResult();
        // WebActivity is built from that same intent, and browse() fetches the gateway url
        // separately to confirm the page reports 开户成功.
        ActivityController<WebActivity> web = Robolectric.buildActivity(WebActivity.class, gateway.intent).setup();
        assertTrue(browse(gateway.intent.getStringExtra("url")).contains("开户成功"));
        web.get().onBackPressed();
        web.pause().stop().destroy();
        // Closing the web page leaves a RefreshPersonInfoService start behind; Robolectric only
        // records it, so the test builds and runs the service itself and waits until userInfo
        // reports isTg().
        Robolectric.buildService(RefreshPersonInfoService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> AppData.userInfo.isTg());
        // A cancelled result is delivered on purpose: the screen still shows the wait toast and
        // re-checks later instead of trusting the result code.
        shadowOf(s).receiveResult(gateway.intent, Activity.RESULT_CANCELED, null);
        assertEquals("如果认证成功，请等待5秒系统确认", ShadowToast.getTextOfLatestToast());
        // Four seconds of main-looper time are enough for the row to switch to 已认证 and be
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("已认证", text(s, R.id.tvRenzheng));
        assertFalse(s.findViewById(R.id.tvRenzheng).isEnabled());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        SettingActivity s = open("13800000002");
        // The cookie is kept before logout so the old session can be replayed afterwards.
        String cookie = AppData.Cookie;
        s.findViewById(R.id.btnOutLogin).performClick();
        // isLogin clears at once on the click, while the finish and the LoginActivity start may
        // come later, hence the waits.
        assertFalse(AppData.isLogin);
        waitFor(s::isFinishing);
        assertTrue(next(s) instanceof LoginActivity);
        assertNull(SharedPreferencesUtil.getString(s, "user_id"));
        assertNull(SharedPreferencesUtil.getString(s, "password"));
        AppData.Cookie = cookie; // the stand-in no longer knows the old session
        String[] answer = new String[1];
        // A request sent with the old cookie must come back with the expired-login message,
        // proving logout ended the session on the server and not only on the device. The one-slot
        // array lets the anonymous callbacks hand the answer to the waitFor below.
        HttpUtil<UserInfo> account = new HttpUtil<UserInfo>(UserInfo.class, Url.account) {
            protected void onSucceed(UserInfo data) {
                answer[0] = "ok";
            }

            protected void onError(String msg) {
                answer[0] = msg;
            }
        };
        account.setParams(new HashMap<>());
        account.sendRequest();
        waitFor(() -> answer[0] != null);
        assertEquals("登录已失效，请重新登录", answer[0]);
    }
}
