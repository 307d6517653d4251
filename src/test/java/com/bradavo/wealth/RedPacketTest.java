/*
 * Tests red packets from two sides: picking one on the investment screen `TouZiActivity`, and the
 * usable, used and expired tabs of `RedPacketActivity`. `pick` opens the packet screen from the
 * investment screen, taps the first row, then feeds the finished screen's result code and intent
 * back through `receiveResult`. That is the round trip Android makes for an activity started for a
 * result. Tab pages are fragments whose views are children of `flComtent` in tab order. `list`
 * returns a tab's list only once it has rows.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Red packets — the three tabs, and picking one for an investment. */
public class RedPacketTest extends AppTest {

    static ListView list(Activity red, int index) {
        ListView list = ((ViewGroup) red.findViewById(R.id.flComtent)).getChildAt(index).findViewById(R.id.listview);
        // Waits for at least one row, so it can't serve a tab expected to be empty.
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    static String name(ListView list, int position) {
        return text(list.getAdapter().getView(position, null, list), R.id.name);
    }

    /** Opens the red packet screen from 使用红包, taps the first packet and hands the result back. */
    static ListView pick(TouZiActivity touZi) {
        touZi.findViewById(R.id.tvRed).performClick();
        idle();
        ShadowActivity from = shadowOf(touZi);
        // Peeked rather than taken so `next` can still open it; its from extra is 1 when the
        // investment screen opened it.
        Intent intent = from.peekNextStartedActivity();
        Activity red = next(touZi);
        assertEquals(1, intent.getIntExtra("from", 0));
        ListView list = list(red, 0);
        // Tapping a packet finishes the screen with that packet as its result.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(red.isFinishing());
        from.receiveResult(intent, shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
        return list;
    }

    @Test
    public void aPickedPacketComesBackAndIsUsedByTheInvestment() throws Exception {
        login(PHONE, PASSWORD);
        double before = server.balance(PHONE);
        TouZiActivity touZi = InvestTest.touZi("3", 482000, 100, false);
        ListView offered = pick(touZi);
        assertEquals(1, offered.getCount()); // the trial-money packet does not fit this product
        assertEquals("新手返现红包", name(offered, 0));
        assertEquals("投资1000元以上可用", text(offered.getAdapter().getView(0, null, offered), R.id.describe));
        assertTrue(text(touZi, R.id.tvRed).contains("20 元红包"));
        // `invest` gives null when nothing is refused, as the trial test below gets its refusal
        // text from it.
        assertNull(InvestTest.invest(touZi, "1000"));
        assertTrue(InvestTest.request(InvestTest.gateway(touZi, "invest")).contains("投资成功"));
        // Worked balance: 1000 invested and the 20-yuan packet returned gives before - 1000 + 20.
        assertEquals(before - 1000 + 20, server.balance(PHONE), 0.001);

        ActivityController<RedPacketActivity> screen = Robolectric.buildActivity(RedPacketActivity.class).setup();
        screen.recreate(); // a recreated screen shows one page, not the restored one under it
        RedPacketActivity red = screen.get();
        ListView usable = list(red, 0);
        // The spent 新手返现红包 has moved from usable to used, leaving the trial packet usable.
        assertEquals(1, usable.getCount());
        assertEquals("体验金红包", name(usable, 0));
        RadioGroup tabs = red.findViewById(R.id.rg);
        tabs.check(R.id.rb2);
        idle();
        ListView used = list(red, 1);
        assertEquals(1, used.getCount());
        assertEquals("新手返现红包", name(used, 0));
        // The used page is visible on its tab and hidden after switching to expired, while all
        // three pages stay in the frame.
        assertEquals(View.VISIBLE, ((ViewGroup) red.findViewById(R.id.flComtent)).getChildAt(1).getVisibility());
        tabs.check(R.id.rb3);
        idle();
        ListView expired = list(red, 2);
        assertEquals(1, expired.getCount());
        assertEquals("活动返现红包", name(expired, 0));
        assertEquals(View.GONE, ((ViewGroup) red.findViewById(R.id.flComtent)).getChildAt(1).getVisibility());
        assertEquals(3, ((ViewGroup) red.findViewById(R.id.flComtent)).getChildCount());

        Proxy p = proxy();
        for (android.app.Fragment tab : red.getFragmentManager().getFragments()) {
            recreateView(tab); // a rebuilt page lists its packets once
            // Waiting until nothing is loading lets any reload finish before the count is read.
            waitFor(() -> !loading());
            assertEquals(1, ((ListView) tab.getView().findViewById(R.id.listview)).getCount());
        }
        for (int i = 0; i < 2; i++) { // usable, used: a failed page is asked for again
            View refresh = red.getFragmentManager().getFragments().get(i).getView().findViewById(R.id.refreshView);
            p.down = true;
            loadMore(refresh);
            p.down = false;
            loadMore(refresh);
            // Page 2 is asked for after the failed try, so the failure did not advance the index.
            assertEquals("2", p.last("/app/redPack/getRedEnvelopes").get("pageIndex"));
        }
    }

    @Test
    public void aTrialMoneyProductOffersTrialPacketsAndAPickCanBeDropped() {
        login("13800000003", PASSWORD);
        // A trial-money product offers only the trial packet, which is worth 1000.
        TouZiActivity touZi = InvestTest.touZi("2", 1000, 1, true);
        ListView offered = pick(touZi);
        assertEquals(1, offered.getCount());
        assertEquals("体验金红包", name(offered, 0));
        assertTrue(text(touZi, R.id.tvRed).contains("1000 元红包"));
        // Tapping 使用红包 with a packet picked drops the pick instead of opening the packet screen.
        touZi.findViewById(R.id.tvRed).performClick();
        idle();
        assertEquals("使用红包", text(touZi, R.id.tvRed));
        assertNull(shadowOf(touZi).peekNextStartedActivity());
        // Without a trial packet, the trial-money investment is refused with this message.
        assertEquals("体验金必须要有体验金红包", InvestTest.invest(touZi, "1"));
    }
}
