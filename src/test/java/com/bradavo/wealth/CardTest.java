/*
 * Drives CardManageActivity against the backend after logging in. The seeded user's one card is
 * listed, and adding goes through the web gateway, after which the list reloads to two cards.
 * Unbinding the new card removes it from the list and on the server. A second user, with no escrow
 * account, gets only a toast and an empty list.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Bank cards — list, add through the gateway, remove. */
public class CardTest extends AppTest {

    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, giving the test its own view to
        // read or click, apart from what the ListView laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsAddsThroughTheGatewayAndRemoves() throws Exception {
        login(PHONE, PASSWORD);
        CardManageActivity cards = start(CardManageActivity.class);
        ListView list = cards.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1);
        assertEquals("中国工商银行", text(row(list, 0), R.id.bankName));
        assertEquals("6222 **** **** 3445", text(row(list, 0), R.id.cardNo));

        cards.findViewById(R.id.btnAdd).performClick();
        ActivityController<WebActivity> web = InvestTest.gateway(cards, "bindCard");
        assertTrue(InvestTest.request(web).contains("绑卡成功"));
        // Even a cancelled gateway result leads the screen to reload, as the wait for two cards
        // then shows.
        shadowOf(cards).receiveResult(web.get().getIntent(), Activity.RESULT_CANCELED, null);
        waitFor(() -> list.getCount() == 2);
        assertTrue(text(row(list, 1), R.id.cardNo).startsWith("6222 **** **** "));

        View added = row(list, 1);
        added.findViewById(R.id.unbind).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6222 **** **** 3445", text(row(list, 0), R.id.cardNo));
        // the removed card is gone on the server too
        added.findViewById(R.id.unbind).performClick();
        waitFor(() -> "银行卡不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addingNeedsAnEscrowAccount() {
        login("13800000004", PASSWORD);
        CardManageActivity cards = start(CardManageActivity.class);
        // Lets the initial list request settle before the add button is tried.
        idle();
        cards.findViewById(R.id.btnAdd).performClick();
        waitFor(() -> "请先开通资金托管账户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) cards.findViewById(R.id.listview)).getCount());
    }
}
