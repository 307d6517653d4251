/*
 * Drives DetailActivity in Robolectric against the test server: open starts it for a product id
 * and waits for the name to fill, tab checks one radio button and returns that tab's page from
 * flContent, and loadedList waits until a page's list has rows. The first test walks the four
 * tabs, rebuilds the plan page, uses the calculator dialog and checks the extras handed to
 * TouZiActivity. The second covers a guest, a product not on sale and an unknown id. The page
 * indices given to tab hold only if the tabs are first shown in the order rb2, rb3, rb4.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Product detail — the four tabs, the calculator, buying. */
public class DetailTest extends AppTest {

    /**
     * Waits on tvName instead of idling once, because the product arrives after the activity
     * starts; callers get an activity whose header fields are already set.
     */
    static DetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id);
        DetailActivity detail = start(DetailActivity.class, intent);
        waitFor(() -> text(detail, R.id.tvName).length() > 0);
        return detail;
    }

    /** Checks the tab and returns the root of its page (the pages sit in flContent in the order first shown). */
    static View tab(DetailActivity detail, int button, int index) {
        ((RadioGroup) detail.findViewById(R.id.rg)).check(button);
        // The page is looked up only after idle, so the switch that check started has been applied
        // and the new page is a child of flContent.
        idle();
        return ((ViewGroup) detail.findViewById(R.id.flContent)).getChildAt(index);
    }

    /**
     * Waits for at least one row. Use it only where data is expected, or waitFor decides the
     * outcome.
     */
    static ListView loadedList(View page) {
        ListView list = page.findViewById(R.id.listview);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    @Test
    public void tabsShowTheProductCalculatorAndBuy() {
        login(PHONE, PASSWORD);
        DetailActivity detail = open("3");
        assertEquals("稳盈宝A-3个月", text(detail, R.id.tvName));
        assertEquals("9.50%", text(detail, R.id.tvRate));
        assertEquals("期限 3个月　剩余 482000.00元　100元起投", text(detail, R.id.tvInfo));

        // The intro page is child 0 and is read without checking rb1, because it is the page shown
        // when the activity opens.
        View intro = ((ViewGroup) detail.findViewById(R.id.flContent)).getChildAt(0);
        assertEquals("项目名称 \t 稳盈宝A-3个月", text(intro, R.id.name));
        assertEquals("还款方式 \t 每月付息,到期还本", text(intro, R.id.repayment));
        assertEquals("企业短期资金周转", text(intro, R.id.yongtu));
        assertEquals("借款人　　　李**", ((TextView) ((ViewGroup) intro.findViewById(R.id.li)).getChildAt(0)).getText().toString());

        // Indices 1, 2 and 3 hold because rb2, rb3 and rb4 are each first shown in that order in
        // this test.
        View risk = tab(detail, R.id.rb2, 1);
        assertEquals("担保机构：上海某融资担保有限公司", text(risk, R.id.tv1));
        assertEquals("风险控制措施：实地尽调、抵押登记、资金监管", text(risk, R.id.tv4));

        ListView bids = loadedList(tab(detail, R.id.rb3, 2));
        assertEquals(2, bids.getCount());
        View first = bids.getAdapter().getView(0, null, bids);
        ViewGroup cells = first.findViewById(R.id.itemView);
        assertEquals("138****0001", ((TextView) cells.getChildAt(0)).getText().toString());
        assertEquals("10000", ((TextView) cells.getChildAt(1)).getText().toString());

        ListView plan = loadedList(tab(detail, R.id.rb4, 3));
        assertEquals(4, plan.getCount()); // three months' interest and the principal
        View row = plan.getAdapter().getView(0, null, plan);
        assertEquals("合同还款日期 \t " + LocalDate.now().plusMonths(1), text(row, R.id.pactDate));
        assertEquals("　　　　金额 \t 3958.33", text(row, R.id.money));
        assertEquals("实际还款日期 \t 暂无", text(row, R.id.date));
        // Index 3 in the fragment manager's list is the plan page, the fourth page added.
        android.app.Fragment planTab = detail.getFragmentManager().getFragments().get(3);
        recreateView(planTab); // a rebuilt page lists the plan once
        // Waits on loading() rather than on the count, because the count is already 4 before the
        // reload and would pass at once.
        waitFor(() -> !loading());
        assertEquals(4, ((ListView) planTab.getView().findViewById(R.id.listview)).getCount());

        // IME_ACTION_DONE starts the calculation. The wait is for totallMoney to leave "0.0", the
        // text it shows before a result.
        detail.findViewById(R.id.btnJiSuanQi).performClick();
        View calc = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText et = calc.findViewById(R.id.et);
        et.setText("10000");
        et.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> !"0.0".equals(text(calc, R.id.totallMoney)));
        // 10237.51 minus the 10000 typed gives the 237.51 expected at the start of tvLeft.
        assertEquals("10237.51", text(calc, R.id.totallMoney));
        assertTrue(text(calc, R.id.tvLeft).startsWith("237.51"));

        // The extras carry tvInfo's figures as ints: 482000 remaining and 100 minimum, with isTYJ
        // false for a regular product. Each getter's default differs from the expected value, so a
        // missing extra fails.
        detail.findViewById(R.id.btnBuy).performClick();
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(TouZiActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("3", buy.getStringExtra("id"));
        assertEquals(482000, buy.getIntExtra("RemainAmount", 0));
        assertEquals(100, buy.getIntExtra("MinAmount", 0));
        assertFalse(buy.getBooleanExtra("isTYJ", true));
    }

    @Test
    public void guestsAreSentToLoginAndAProductNotOnSaleCannotBeBought() {
        // No login here, so pressing the calculator sends the user to LoginActivity instead of
        // opening the dialog.
        DetailActivity detail = open("4");
        detail.findViewById(R.id.btnJiSuanQi).performClick();
        assertEquals("你未登录，请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertFalse(detail.findViewById(R.id.btnBuy).isEnabled());
        assertEquals("暂不可投", text(detail, R.id.btnBuy));
        // fields the server gives as "/" are hidden
        assertEquals(View.GONE, tab(detail, R.id.rb2, 1).findViewById(R.id.tv1).getVisibility());

        // An unknown id ends in a toast and never fills tvName, so open, which waits for the name,
        // cannot be used.
        start(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "99"));
        waitFor(() -> "项目不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
