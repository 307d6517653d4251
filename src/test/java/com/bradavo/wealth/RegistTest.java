/*
 * Runs registration through `RegistActivity` against the test server: a successful sign-up and
 * each refusal. Success logs the user in and saves the phone and password in `SharedPreferences`
 * under `Common.USER_ID` and `Common.PWD`. It also returns `RESULT_OK` and opens
 * `RegistSucceedActivity`. The login screen's handling of that result is set off by hand with the
 * intent login used to start `RegistActivity`.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bradavo.wealth.constant.Common;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Registration. */
public class RegistTest extends AppTest {

    @Test
    public void registeringLogsInAndShowsTheSuccessScreen() {
        String phone = "13900000001";
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvRegist);
        // Peeked before `next` takes it, since the same intent is needed later to deliver the
        // result back to login.
        Intent toRegist = shadowOf(login).peekNextStartedActivity();
        RegistActivity regist = (RegistActivity) next(login);
        type(regist, R.id.etUserId, phone);
        click(regist, R.id.tvGetVerificationCode);
        // The 60-second countdown label shows the code request was accepted.
        waitFor(() -> text(regist, R.id.tvGetVerificationCode).equals("获取验证码60s"));
        assertFalse(regist.findViewById(R.id.tvGetVerificationCode).isEnabled());
        type(regist, R.id.etPwd, "abc123");
        // The code the test server issued for this phone.
        type(regist, R.id.etVerification, server.smsCode(phone));
        click(regist, R.id.btnRigest);
        waitFor(regist::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppData.isLogin);
        assertEquals(phone, AppData.userInfo.getPhone());
        assertEquals(phone, SharedPreferencesUtil.getString(regist, Common.USER_ID));
        assertEquals("abc123", SharedPreferencesUtil.getString(regist, Common.PWD));
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        Activity ok = next(regist);
        assertTrue(ok instanceof RegistSucceedActivity);
        // the login screen below closes too, logged in
        shadowOf(login).receiveResult(toRegist, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The success screen's button finishes it and starts `MainActivity`.
        click(ok, R.id.btn);
        assertTrue(ok.isFinishing());
        Intent main = shadowOf(ok).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void refusedRegistrationsShowWhy() {
        String phone = "13900000002";
        RegistActivity regist = start(RegistActivity.class);
        // Ten digits are refused locally, so no wait is needed.
        type(regist, R.id.etUserId, "1390000000");
        click(regist, R.id.tvGetVerificationCode);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        // `PHONE` is already registered; after the server's refusal the button is enabled again
        // with its plain label.
        type(regist, R.id.etUserId, PHONE);
        click(regist, R.id.tvGetVerificationCode);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(regist.findViewById(R.id.tvGetVerificationCode).isEnabled());
        assertEquals("获取短信验证码", text(regist, R.id.tvGetVerificationCode));
        type(regist, R.id.etUserId, phone);
        type(regist, R.id.etPwd, "abc123");
        // With no code yet, the incomplete-form toast comes first.
        click(regist, R.id.btnRigest);
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.etVerification, "000000");
        // The agreement box starts ticked: this click unticks it, and the click after the refusal
        // ticks it again.
        click(regist, R.id.checkBox);
        click(regist, R.id.btnRigest);
        assertEquals("同意协议后才能注册", ShadowToast.getTextOfLatestToast());
        click(regist, R.id.checkBox);
        click(regist, R.id.btnRigest);
        // With all else valid, the wrong code 000000 is refused by the server: no account exists
        // (null balance), nobody is logged in and the screen stays open.
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.balance(phone));
        assertFalse(AppData.isLogin);
        assertFalse(regist.isFinishing());
    }
}
