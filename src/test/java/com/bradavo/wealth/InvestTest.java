/*
 * Tests TouZiActivity, the investing screen. touZi starts it with the extras DetailActivity
 * passes, and invest types an amount, presses the button and returns the toast. gateway takes the
 * WebActivity launched on the payment gateway's page and starts it, and request fetches that page
 * as a browser would. The first test goes from DetailActivity to a successful investment, a
 * balance lowered by the amount and a new record. The second walks the client-side rules, a red
 * packet's minimum, a refusal from the server and the fixed trial-money amount.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Investing in TouZiActivity — its rules, the gateway page, the record. */
public class InvestTest extends AppTest {

    /** Waits until the screen opened WebActivity on the gateway's page of that kind and starts it. */
    static ActivityController<WebActivity> gateway(Activity from, String kind) {
        // Peeks first so that waiting does not take the intent; getNextStartedActivity then
        // removes it from the queue.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Only the prefix is compared, because the order parameter differs from one request to the
        // next.
        assertTrue(intent.getStringExtra("url").startsWith(server.baseUrl() + "/chinapnr.com/" + kind + "?order="));
        // setup runs create, start and resume, leaving WebActivity as a normal launch would.
        return Robolectric.buildActivity(WebActivity.class, intent).setup();
    }

    /** Requests the page WebActivity was given, as the browser would. */
    static String request(ActivityController<WebActivity> web) throws Exception {
        // Reads the url back from the started WebActivity's intent, so the request is for the page
        // the activity actually holds.
        return browse(web.get().getIntent().getStringExtra("url"));
    }

    static TouZiActivity touZi(String id, int remain, int min, boolean tyj) {
        return start(TouZiActivity.class, new Intent(RuntimeEnvironment.getApplication(), TouZiActivity.class)
                .putExtra("id", id).putExtra("RemainAmount", remain).putExtra("MinAmount", min).putExtra("isTYJ", tyj));
    }

    /** Types the amount, presses 立即投资 and returns the toast it gave (or null). */
    static String invest(TouZiActivity touZi, String amount) {
        // Reset so that a click showing no toast returns null and not an earlier toast.
        ShadowToast.reset();
        ((EditText) touZi.findViewById(R.id.et)).setText(amount);
        touZi.findViewById(R.id.btnTouzi).performClick();
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aValidAmountGoesThroughTheGatewayIntoTheRecords() throws Exception {
        login(PHONE, PASSWORD);
        double before = server.balance(PHONE);
        DetailActivity detail = DetailTest.open("3");
        detail.findViewById(R.id.btnBuy).performClick();
        TouZiActivity touZi = (TouZiActivity) next(detail);
        // The maximum shown is the account's balance, formatted to two decimals.
        assertEquals(String.format("最多可投：%.2f元", before), text(touZi, R.id.tvBuy));
        // null means no client-side rule refused 1000.
        assertEquals(null, invest(touZi, "1000"));
        assertTrue(request(gateway(touZi, "invest")).contains("投资成功"));
        // The 0.001 delta absorbs rounding in the double balances.
        assertEquals(before - 1000, server.balance(PHONE), 0.001);

        RecordTouZiActivity records = start(RecordTouZiActivity.class);
        ListView list = records.findViewById(R.id.listview);
        // Waits for rows, because the record list loads after the activity starts.
        waitFor(() -> list.getCount() > 0);
        assertEquals("稳盈宝A-3个月", text(list.getAdapter().getView(0, null, list), R.id.titleName));
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.tvCount).startsWith("1000"));
    }

    @Test
    public void refusesWhatTheRulesForbid() {
        login("13800000002", PASSWORD); // balance 1000
        // A remaining amount of 500 and a minimum of 200 set the range. Each amount below breaks
        // one rule: 2000 exceeds the balance of 1000, 150 is not a multiple of 100, 100 is under
        // 200 and 600 is over 500.
        TouZiActivity touZi = touZi("3", 500, 200, false);
        assertEquals("余额不足", invest(touZi, "2000"));
        assertEquals("投资额度必须是100的整数倍", invest(touZi, "150"));
        assertEquals("投资金额必须大于起投金额小于最多可投额度", invest(touZi, "100"));
        assertEquals("投资金额必须大于起投金额小于最多可投额度", invest(touZi, "600"));

        // a red packet chosen on the red packet screen brings its minimum
        touZi.findViewById(R.id.tvRed).performClick();
        idle();
        Intent pick = shadowOf(touZi).getNextStartedActivity();
        assertEquals(RedPacketActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult hands the picker's answer back as onActivityResult would: packet 7,
        // minimum 1000, amount 20.0, which is shown as "20 元红包".
        shadowOf(touZi).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("redId", 7).putExtra("minUse", 1000).putExtra("amount", 20.0));
        assertTrue(text(touZi, R.id.tvRed).contains("20 元红包"));
        // 400 passes the range and multiple-of-100 rules but is under the packet's 1000 minimum.
        assertEquals("使用该红包至少投资1000元", invest(touZi, "400"));

        // the server's refusal is shown
        TouZiActivity newUsersOnly = touZi("1", 100000, 100, false);
        invest(newUsersOnly, "100");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("新手专享项目仅限新用户投资", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(newUsersOnly).peekNextStartedActivity() != null);

        // trial money is fixed at 1 and needs a trial-money red packet
        TouZiActivity tyj = touZi("2", 1000, 1, true);
        assertFalse(tyj.findViewById(R.id.et).isEnabled());
        assertEquals("1", text(tyj, R.id.et));
        assertEquals("体验金必须要有体验金红包", invest(tyj, "1"));
    }
}
