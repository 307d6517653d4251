/*
 * Exercises the 发现 tab of MainActivity: the product list with its header row, the new-user
 * ViewPager, the advert pager and the remaining total. It also covers paging by pulling the
 * PullToRefreshView up, item clicks that open DetailActivity, and the 借款 button. The first test
 * runs logged out, so the new-user pager is shown and 借款 asks for a login. The second logs in as
 * an account that has invested and finds the pager hidden and 借款 opening the apply page. Row
 * counts include the header, so a page of ten products shows as 11.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.wealth.customview.PullToRefreshView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 发现 — products, new-user pager, adverts and totals, paging, opening a product. */
public class FindTest extends AppTest {

    @Test
    public void listsProductsNewUserPagerAndTotalsAndPagesOn() {
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.listview);
        // Waits for both a product row and the total text, because the test reads both.
        waitFor(() -> list.getCount() > 1 && text(main, R.id.tvLeft).length() > 0);
        // header + the first 10 of the 11 products that are not new-user ones, those on sale first
        assertEquals(11, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("稳盈宝A-3个月", text(row, R.id.titleName));
        assertEquals("投资中", text(row, R.id.state));
        assertTrue(text(row, R.id.tvPersent).startsWith("8.50%+1.00%"));
        ViewPager xinShou = main.findViewById(R.id.viewPageXinshou);
        assertEquals(2, xinShou.getAdapter().getCount());
        assertEquals("新手专享15天", text(xinShou.getChildAt(0), R.id.viewPageTitle));
        assertTrue(((ViewPager) main.findViewById(R.id.viewPage)).getAdapter().getCount() > 0);
        assertTrue(text(main, R.id.tvLeft).contains("448000.00"));

        // pull up at the end: page 2 is appended
        list.setSelection(list.getCount() - 1);
        idle();
        PullToRefreshView refresh = main.findViewById(R.id.refreshView);
        // The footer is the refresh view's last child. It reads 正在加载… while page 2 loads and is
        // empty when the load is done.
        TextView footer = (TextView) refresh.getChildAt(refresh.getChildCount() - 1);
        pull(refresh, -300);
        assertEquals("正在加载…", footer.getText().toString());
        waitFor(() -> footer.getText().length() == 0);
        // 12 is the header, 10 products and the one left on page 2. Row 1 is unchanged, so page 2
        // was appended, not put in place of page 1.
        assertEquals(12, list.getCount());
        assertEquals("稳盈宝A-3个月", text(list.getAdapter().getView(1, null, list), R.id.titleName));
        assertEquals("消费贷E-1个月", text(list.getAdapter().getView(11, null, list), R.id.titleName));

        // the header row opens nothing; a product row and a new-user page open DetailActivity
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertNull(shadowOf(main).getNextStartedActivity());
        list.performItemClick(row, 1, list.getAdapter().getItemId(1));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("id"));
        // The second new-user page opens product 2 and also passes projectType TYJ.
        xinShou.getChildAt(1).performClick();
        detail = shadowOf(main).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("id"));
        assertEquals("TYJ", detail.getStringExtra("projectType"));

        // 借款 needs a login
        main.findViewById(R.id.top_right).performClick();
        assertEquals("你未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a rebuilt view lists the first page again and gives its new header's ad pager an adapter
        android.app.Fragment find = main.getFragmentManager().getFragments().get(0);
        recreateView(find);
        ListView again = find.getView().findViewById(R.id.listview);
        // Waits on the ad pager's adapter as well as the load, so the new header has one. The
        // count of 11 then shows that only the first page is listed.
        waitFor(() -> !loading() && ((ViewPager) find.getView().findViewById(R.id.viewPage)).getAdapter() != null);
        assertEquals(11, again.getCount());
    }

    @Test
    public void anInvestedUserGetsNoNewUserPagerAndCanApplyForALoan() {
        login(PHONE, PASSWORD);
        MainActivity main = start(MainActivity.class);
        ListView list = main.findViewById(R.id.listview);
        waitFor(() -> list.getCount() > 1);
        // fl_xinshou is GONE for this logged-in account.
        assertEquals(View.GONE, main.findViewById(R.id.fl_xinshou).getVisibility());
        main.findViewById(R.id.top_right).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The apply page is built from the server's base url with st=0 appended.
        assertEquals(server.baseUrl() + "/h5/user/personApply?st=0", web.getStringExtra("url"));
    }
}
