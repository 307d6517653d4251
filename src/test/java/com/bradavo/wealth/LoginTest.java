/*
 * Tests LoginActivity; submit fills the phone and password fields, clicks login and idles. A good
 * login must fill AppData, save the credentials in shared preferences, set RESULT_OK, send a
 * REFRESH_UI broadcast and finish the activity. Each refused login must show its own toast and
 * leave the user logged out with nothing saved.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bradavo.wealth.constant.Common;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login. */
public class LoginTest extends AppTest {

    private static void submit(Activity login, String phone, String pwd) {
        ((EditText) login.findViewById(R.id.etUserId)).setText(phone);
        ((EditText) login.findViewById(R.id.etPwd)).setText(pwd);
        login.findViewById(R.id.btnLogin).performClick();
        idle();
    }

    @Test
    public void loginFillsAppDataAndSavesTheCredentials() {
        LoginActivity login = start(LoginActivity.class);
        submit(login, PHONE, PASSWORD);
        // Waits on isFinishing, because the activity finishes only after the server answers.
        waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppData.isLogin);
        assertEquals(PHONE, AppData.userInfo.getPhone());
        assertEquals("张三", AppData.userInfo.getRealName());
        // The expected balance is asked of the server for the same phone, so the check holds
        // whatever the figure is.
        assertEquals(server.balance(PHONE), AppData.userInfo.getOverAmount(), 0.001);
        assertEquals(PHONE, SharedPreferencesUtil.getString(login, Common.USER_ID));
        assertEquals(PASSWORD, SharedPreferencesUtil.getString(login, Common.PWD));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Scans every broadcast sent, because other broadcasts may come before or after
        // REFRESH_UI.
        boolean refreshed = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            refreshed |= Common.REFRESH_UI.equals(i.getAction());
        assertTrue(refreshed);
    }

    @Test
    public void refusedLoginsShowWhyAndStay() {
        LoginActivity login = start(LoginActivity.class);
        // An empty phone, a ten-digit phone and an empty password are refused before any request,
        // so their toasts are read at once. The wrong password and the unknown account need the
        // server's answer, hence the waits.
        submit(login, "", PASSWORD);
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        submit(login, "1380000000", PASSWORD);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        submit(login, PHONE, "");
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        submit(login, PHONE, "654321");
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(login, "13999999999", PASSWORD);
        waitFor(() -> "账号不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppData.isLogin);
        assertFalse(login.isFinishing());
        // Nothing was saved, so the stored user id reads back null.
        assertEquals(null, SharedPreferencesUtil.getString(login, Common.USER_ID));
    }
}
