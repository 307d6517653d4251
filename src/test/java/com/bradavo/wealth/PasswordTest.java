/*
 * Drives the password screens through their UI against the test `server` from the `AppTest` base.
 * It covers a reset through `ForgetActivity`, a change through `ChangePwdActivity`, and the toast
 * each refusal shows. Each step types into a field or clicks a view by id. Where a reply comes
 * back from the server, the test hands a condition to `waitFor` before asserting; refusals raised
 * before any request are asserted straight after the click. Login state is read from the static
 * `AppData` fields, so each result depends on what login and logout leave there.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bradavo.wealth.data.AppData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The forgotten password and the password change. */
public class PasswordTest extends AppTest {

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() {
        String phone = "13800000004";
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tvForget);
        Activity forget = next(login);
        type(forget, R.id.etUserId, phone);
        click(forget, R.id.tvGetMesCode);
        // The label turning into the 60-second countdown shows the code request went out, and the
        // next line checks the button stays disabled while it counts.
        waitFor(() -> text(forget, R.id.tvGetMesCode).equals("短信验证60s"));
        assertFalse(forget.findViewById(R.id.tvGetMesCode).isEnabled());
        // The code is read back from the test server for this phone, so the form submits exactly
        // the code that was issued.
        type(forget, R.id.etMesCode, server.smsCode(phone));
        type(forget, R.id.etPwd, "654321");
        click(forget, R.id.btnCommit);
        // The toast is read only once the reset screen is finishing, so the latest toast is the
        // success one.
        waitFor(forget::isFinishing);
        assertEquals("修改成功!", ShadowToast.getTextOfLatestToast());
        // The login screen stayed open under the reset screen; the new password must log in there
        // and leave the same phone in `AppData`.
        type(login, R.id.etUserId, phone);
        type(login, R.id.etPwd, "654321");
        click(login, R.id.btnLogin);
        waitFor(login::isFinishing);
        assertTrue(AppData.isLogin);
        assertEquals(phone, AppData.userInfo.getPhone());
    }

    @Test
    public void refusedResetsShowWhy() {
        ForgetActivity forget = start(ForgetActivity.class);
        type(forget, R.id.etUserId, "13999999999");
        click(forget, R.id.tvGetMesCode);
        // An unregistered number is refused by the server, so the toast is waited for; afterwards
        // the button must be enabled again with its plain label, not stuck in a countdown.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forget.findViewById(R.id.tvGetMesCode).isEnabled());
        assertEquals("短信验证", text(forget, R.id.tvGetMesCode));
        // Ten digits instead of eleven are refused locally, so the toast is there right after the
        // click without waiting.
        type(forget, R.id.etUserId, "1380000000");
        click(forget, R.id.tvGetMesCode);
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.etUserId, "13800000002");
        // Submitting with the code and password still empty gives the incomplete-form toast before
        // any request.
        click(forget, R.id.btnCommit);
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        // A wrong code is refused by the server and the screen stays open.
        type(forget, R.id.etMesCode, "000000");
        type(forget, R.id.etPwd, "654321");
        click(forget, R.id.btnCommit);
        waitFor(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
    }

    @Test
    public void changedPasswordLeadsToLoginAndLogsIn() {
        String phone = "13800000003";
        // Logging in with the shared `PASSWORD` makes the old-password field below correct.
        login(phone, PASSWORD);
        ChangePwdActivity change = start(ChangePwdActivity.class);
        type(change, R.id.etOldPwd, PASSWORD);
        type(change, R.id.etNewPwd, "abcdef");
        type(change, R.id.etNewPwdSure, "abcdef");
        click(change, R.id.btnCommit);
        // A successful change logs the user out: `AppData.isLogin` turns false and `LoginActivity`
        // is started, where the new password then works.
        waitFor(change::isFinishing);
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppData.isLogin);
        assertTrue(next(change) instanceof LoginActivity);
        login(phone, "abcdef");
    }

    @Test
    public void refusedChangesShowWhy() {
        // Each refusal below is reached by changing one field from the previous try.
        login("13800000002", PASSWORD);
        ChangePwdActivity change = start(ChangePwdActivity.class);
        type(change, R.id.etOldPwd, PASSWORD);
        type(change, R.id.etNewPwd, "abcdef");
        // The confirmation is still empty, so the empty-password check fails first.
        click(change, R.id.btnCommit);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // abcdeg against abcdef differs in one letter, giving the mismatch toast.
        type(change, R.id.etNewPwdSure, "abcdeg");
        click(change, R.id.btnCommit);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        // New and confirmation now match, so only the old password is wrong; the server checks
        // that, hence the wait, and the user stays logged in.
        type(change, R.id.etOldPwd, "000000");
        type(change, R.id.etNewPwdSure, "abcdef");
        click(change, R.id.btnCommit);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());
        assertTrue(AppData.isLogin);
    }
}
