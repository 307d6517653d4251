/*
 * Checks the record screens against the test server's data for different logged-in phones:
 * `RecordTouZiActivity` with three tabs, `RecordDealActivity`, `RepaymentPlanActivity` and
 * `RecordBorrowActivity`. Rows arrive from the server, so tests wait for the expected count, then
 * ask the adapter for row views and read text by id. Tab pages are children of the `flComtent`
 * frame, added in order on first visit and hidden rather than removed, so tests check both child
 * count and visibility. Paging goes through the refresh view: a pull past the end, a page failed
 * while the proxy is down and then retried, and a pull-down reload.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Investment records (three tabs), transaction records, repayment plan, borrowing records. */
public class RecordTest extends AppTest {

    @Test
    public void investmentRecordsShowTheirThreeTabs() {
        login(PHONE, PASSWORD);
        ActivityController<RecordTouZiActivity> screen = Robolectric.buildActivity(RecordTouZiActivity.class).setup();
        screen.recreate(); // a recreated screen shows one page, not the restored one under it
        RecordTouZiActivity a = screen.get();
        ListView list = a.findViewById(R.id.listview);
        // The list fills asynchronously, so its count is waited on before rows are read.
        waitFor(() -> list.getCount() == 4);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("稳盈宝A-3个月", text(row, R.id.titleName));
        assertEquals("投资中", text(row, R.id.state));
        assertEquals("还款中", text(list.getAdapter().getView(3, null, list), R.id.state));
        // Tapping the first row starts the detail screen with that investment's id, 3.
        list.performItemClick(row, 0, 0);
        assertEquals("3", shadowOf(a).getNextStartedActivity().getStringExtra("id"));

        ViewGroup content = a.findViewById(R.id.flComtent);
        a.findViewById(R.id.rb2).performClick();
        // The wait covers both the second tab view being added and its group arriving.
        waitFor(() -> content.getChildCount() == 2 && groups(content.getChildAt(1)).getGroupCount() == 1);
        // The first tab is hidden, not removed, so its view stays at index 0.
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals(2, content.getChildCount());
        assertEquals("车贷C-6个月", text(group(content.getChildAt(1)), R.id.name));
        // The amount shows as a double's text, 20000.0, not a formatted sum.
        assertEquals("20000.0", text(group(content.getChildAt(1)), R.id.money1));
        // Six instalment rows: the first paid, the sixth unpaid.
        assertEquals(6, groups(content.getChildAt(1)).getChildrenCount(0));
        assertEquals("已还款", child(content.getChildAt(1), 0, 0));
        assertEquals("未还款", child(content.getChildAt(1), 0, 5));
        // The group's button opens the voucher in `WebActivity`, identified by its url extra.
        group(content.getChildAt(1)).findViewById(R.id.btn).performClick();
        Intent voucher = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), voucher.getComponent().getClassName());
        assertTrue(voucher.getStringExtra("url").contains("/h5/credit/voucher/"));

        a.findViewById(R.id.rb3).performClick();
        waitFor(() -> content.getChildCount() == 3 && groups(content.getChildAt(2)).getGroupCount() == 1);
        assertEquals(View.GONE, content.getChildAt(1).getVisibility());
        assertEquals("消费贷E-1个月", text(group(content.getChildAt(2)), R.id.name));
        assertEquals("已还款", child(content.getChildAt(2), 0, 0));
        // Returning to the first tab shows its kept view again and hides the third.
        a.findViewById(R.id.rb1).performClick();
        idle();
        assertEquals(View.VISIBLE, content.getChildAt(0).getVisibility());
        assertEquals(View.GONE, content.getChildAt(2).getVisibility());
    }

    @Test
    public void investmentPagesPastTheEndAreRefusedAndPullDownReloads() throws Exception {
        login(PHONE, PASSWORD);
        // The proxy records requests; `last(path)` gives the parameters of the latest one to that
        // path.
        Proxy p = proxy();
        RecordTouZiActivity a = start(RecordTouZiActivity.class);
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 4);
        View refresh = a.findViewById(R.id.refreshView);
        // From the last row, an upward pull of -300 asks for more; all 4 rows were on page 1, so
        // nothing is added.
        list.setSelection(3);
        idle();
        pull(refresh, -300);
        waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, list.getCount());
        p.down = true; // a failed page is asked for again
        loadMore(refresh);
        p.down = false;
        loadMore(refresh);
        // The retried request still asks for page 2: the failed try did not advance the index.
        assertEquals("2", p.last("/app/user/myInvestList").get("pageIndex"));
        // Back at the top, a downward pull of 300 reloads; the header shows the refreshing text
        // until the reload ends and clears it, leaving the same 4 rows.
        list.setSelection(0);
        idle();
        pull(refresh, 300);
        assertEquals("正在刷新…", bar(refresh));
        waitFor(() -> bar(refresh).isEmpty());
        assertEquals(4, list.getCount());
    }

    @Test
    public void transactionRecordsShowRepaymentsAndReloadOnPull() throws Exception {
        login(PHONE, PASSWORD);
        Proxy p = proxy();
        RecordDealActivity a = start(RecordDealActivity.class);
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 3);
        assertEquals("交易记录", text(a, R.id.top_title));
        // Each of this user's 3 rows is a repayment: labelled <回款> with a positive amount.
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertTrue(text(row, R.id.tvTixian).startsWith("<回款>"));
            assertTrue(text(row, R.id.money).startsWith("+"));
        }
        View refresh = a.findViewById(R.id.refreshView);
        p.down = true; // a failed page is asked for again
        loadMore(refresh);
        p.down = false;
        loadMore(refresh);
        // Again page 2 after a failed try and a retry.
        assertEquals("2", p.last("/app/user/tranRecordList").get("pageIndex"));
        pull(refresh, 300);
        waitFor(() -> bar(refresh).isEmpty());
        assertEquals(3, list.getCount());
    }

    @Test
    public void repaymentPlanListsTheBorrowersLoans() {
        login("13800000002", PASSWORD);
        RepaymentPlanActivity a = start(RepaymentPlanActivity.class);
        ExpandableListView list = a.findViewById(R.id.expandableListView);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        // Groups are loans and children their instalments; a child's status text sits in its `btn`
        // view.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertEquals("稳盈宝A-3个月", text(adapter.getGroupView(0, false, null, list), R.id.name));
        // 500000.0 is again a double's text.
        assertEquals("500000.0", text(adapter.getGroupView(0, false, null, list), R.id.money1));
        assertEquals(3, adapter.getChildrenCount(0));
        assertEquals("未还款", text(adapter.getChildView(0, 0, false, null, list), R.id.btn));
        assertEquals("车贷C-6个月", text(adapter.getGroupView(1, false, null, list), R.id.name));
        assertEquals("已还款", text(adapter.getChildView(1, 0, false, null, list), R.id.btn));
    }

    @Test
    public void borrowingRecordsShowTheirRows() {
        // No login and no wait are needed: the screen has its five rows once started.
        RecordBorrowActivity a = start(RecordBorrowActivity.class);
        ListView list = a.findViewById(R.id.listview);
        assertEquals(5, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1000元", text(row, R.id.money));
        assertEquals("审核完成", text(row, R.id.state));
    }

    @Test
    public void emptyRecordsSayNoData() {
        login("13800000004", PASSWORD);
        for (Class<? extends Activity> screen : new Class[]{RecordTouZiActivity.class, RecordDealActivity.class, RepaymentPlanActivity.class}) {
            // Reset before each screen so one screen's no-data toast can't satisfy the next wait.
            ShadowToast.reset();
            Activity a = start(screen);
            waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
            // The investment screen also checks its third tab, which loads its own data.
            if (a instanceof RecordTouZiActivity) {
                ShadowToast.reset();
                a.findViewById(R.id.rb3).performClick();
                waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
            }
        }
    }

    /**
     * The helpers take one tab view; `group` and `child` build row views from its adapter with no
     * view to recycle, and `child` reads the status text from `btn`.
     */
    private static ExpandableListAdapter groups(View tab) {
        return ((ExpandableListView) tab.findViewById(R.id.expandableListView)).getExpandableListAdapter();
    }

    private static View group(View tab) {
        ExpandableListView list = tab.findViewById(R.id.expandableListView);
        return list.getExpandableListAdapter().getGroupView(0, false, null, list);
    }

    private static String child(View tab, int group, int child) {
        ExpandableListView list = tab.findViewById(R.id.expandableListView);
        return text(list.getExpandableListAdapter().getChildView(group, child, false, null, list), R.id.btn);
    }

    /** The text of a PullToRefreshView's header bar. */
    private static String bar(View refresh) {
        // The bar is the refresh view's first child; it is empty once a refresh has ended.
        return ((TextView) ((ViewGroup) refresh).getChildAt(0)).getText().toString();
    }
}
