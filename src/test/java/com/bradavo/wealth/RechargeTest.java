/*
 * Drives recharge (`ChongZhiActivity`) and withdrawal (`TiXianActivity`) end to end. `submit`
 * fills the amount and clears the safety dialog. `complete` plays the gateway page through
 * `InvestTest`'s helpers and the user refresh that follows. `ring` reads the balance drawn on the
 * ring view, which needs legacy graphics mode so the shadow `Canvas` records drawn text.
 * `complete` must follow a `submit` that reached the gateway, since it reads the `WebActivity`
 * that submit started. It hands the cancelled result back to the screen only after
 * `AppData.userInfo` holds the expected balance.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;

import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.service.RefreshPersonInfoService;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Recharge and withdrawal through the gateway page; no bank card leads to CardManageActivity. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class RechargeTest extends AppTest {

    /** What the balance ring draws. */
    static String ring(Activity a) {
        // A bare `Canvas` is enough because its shadow records each drawn text; `ring` joins them
        // with '|' so a test can search for the formatted balance.
        Canvas canvas = new Canvas();
        a.findViewById(R.id.ringTextView).draw(canvas);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) s.append(shadowOf(canvas).getDrawnTextEvent(i).text).append('|');
        return s.toString();
    }

    /** Types the amount, presses the button and, when the safety dialog shows, 下一步. */
    static void submit(Activity a, String amount) {
        // Reset first so a toast from an earlier submit can't satisfy the caller's check.
        ShadowToast.reset();
        ((EditText) a.findViewById(R.id.et)).setText(amount);
        a.findViewById(R.id.btn).performClick();
        idle();
        // `isShowing` guards against an earlier, dismissed dialog still being the latest; amounts
        // refused before any dialog leave nothing to press.
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
    }

    /**
     * Requests the gateway page the screen opened, goes back from it and lets its closing refresh the
     * user (RefreshPersonInfoService); returns the page.
     */
    static String complete(Activity a, String kind, double balance) throws Exception {
        ActivityController<WebActivity> web = InvestTest.gateway(a, kind);
        String page = InvestTest.request(web);
        web.get().onBackPressed();
        assertTrue(web.get().isFinishing());
        // Destroying the gateway screen is what starts `RefreshPersonInfoService`, read on the
        // next line.
        web.pause().stop().destroy();
        // The service is not run on its own here, so it is built from the intent the app started
        // and given one start command.
        Robolectric.buildService(RefreshPersonInfoService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        // Waits until the refreshed user carries the expected balance, for example before + 500
        // after a 500 recharge.
        waitFor(() -> AppData.userInfo.getOverAmount() == balance);
        // Only then does the screen get `RESULT_CANCELED` for its gateway request, as after a back
        // press, and the main looper advances 4 seconds so delayed posts due by then run before
        // the caller's checks.
        shadowOf(a).receiveResult(web.get().getIntent(), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return page;
    }

    @Test
    public void rechargeAndWithdrawalShowTheNewBalance() throws Exception {
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "user_id", PHONE);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "password", PASSWORD);
        login(PHONE, PASSWORD);
        double before = server.balance(PHONE);

        ChongZhiActivity chongZhi = start(ChongZhiActivity.class);
        // Balances are compared as two-decimal text because `ring` returns what was drawn, not a
        // number.
        assertTrue(ring(chongZhi).contains(String.format("%.2f", before)));
        submit(chongZhi, "500");
        assertTrue(complete(chongZhi, "charge", before + 500).contains("充值成功"));
        assertEquals("如果充值成功，请等待5秒系统确认", ShadowToast.getTextOfLatestToast());
        assertTrue(ring(chongZhi).contains(String.format("%.2f", before + 500)));

        TiXianActivity tiXian = start(TiXianActivity.class);
        // 99999999 is more than the balance and gets the insufficient-balance toast.
        submit(tiXian, "99999999");
        assertEquals("你的余额不足", ShadowToast.getTextOfLatestToast());
        submit(tiXian, "100.5");
        // Worked balance: before + 500 recharged minus 100.5 withdrawn gives before + 399.5,
        // checked in `AppData`, on the server to 0.001 and on the ring.
        assertTrue(complete(tiXian, "withdraw", before + 399.5).contains("提现成功"));
        assertEquals(before + 399.5, server.balance(PHONE), 0.001);
        assertTrue(ring(tiXian).contains(String.format("%.2f", before + 399.5)));
    }

    @Test
    public void noCardLeadsToCardManagementAndRefusalsAreShown() {
        login("13800000003", PASSWORD); // no bank card
        TiXianActivity tiXian = start(TiXianActivity.class);
        submit(tiXian, "100");
        assertEquals("没有绑定银行卡,跳转到财富管理添加银行卡", ShadowToast.getTextOfLatestToast());
        // Without a card, withdrawal starts `CardManageActivity` instead of a gateway page.
        assertEquals(CardManageActivity.class.getName(), shadowOf(tiXian).getNextStartedActivity().getComponent().getClassName());

        ChongZhiActivity chongZhi = start(ChongZhiActivity.class);
        // Empty and 12.5 are refused at once; 2000000 is refused only after a wait, since its
        // toast arrives later.
        submit(chongZhi, "");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        submit(chongZhi, "12.5");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        submit(chongZhi, "2000000");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("单笔充值不能超过100万元", ShadowToast.getTextOfLatestToast());
    }
}
