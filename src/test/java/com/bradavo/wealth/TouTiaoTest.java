/*
 * Exercises the 头条 page of MainActivity, the ChannelActivity editor and SearchActivity against the
 * server's channels and news. The private helpers walk SlidingTabView's view tree: tabs() reaches
 * the tab strip, names() reads the labels from it, and shown() finds the visible page's ListView.
 * This lets the tests wait on counts and texts rather than fixed delays. Intents pass between
 * activities through copy(), which parcels them the way the system would. A second MainActivity
 * then confirms that an edited channel order was stored.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradavo.wealth.channel.ChannelItem;
import com.bradavo.wealth.channel.DragGrid;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 头条's channel tabs, the channel editor and the search. */
public class TouTiaoTest extends AppTest {

    @Test
    public void channelsBecomeTabsAndATabListsItsNews() {
        // openTouTiao waits for four tabs, so the channel request has finished before the names
        // are read.
        MainActivity main = openTouTiao(4);
        assertEquals(Arrays.asList("推荐", "理财", "财经", "政策"), names(main));
        waitFor(() -> shown(main) != null && shown(main).getCount() == 3);
        // Row 0 is the entry that opens SearchActivity (clicked further down), so the first news
        // item sits at position 1.
        View row = shown(main).getAdapter().getView(1, null, shown(main));
        assertTrue(text(row, R.id.title).endsWith("央行下调存款准备金率 释放长期资金"));
        assertEquals("推荐", text(row, R.id.type));

        // After tapping the second tab, the wait also checks a title, because a count of 3 alone
        // would still match the previous tab.
        tabs(main).getChildAt(1).performClick();
        waitFor(() -> shown(main) != null && shown(main).getCount() == 3
                && text(shown(main).getAdapter().getView(1, null, shown(main)), R.id.title).equals("稳健理财：分散投资降低风险"));
        ListView list = shown(main);
        // Clicking a news row opens the web page at the server base, the content path and st=0.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(server.baseUrl() + "/h5/news/content/3?st=0", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        // The list's parent is the pull-to-refresh container; its first child is the header label,
        // which shows the refreshing text during a pull and is emptied when it ends.
        ViewGroup refresh = (ViewGroup) list.getParent();
        pull(refresh, 300);
        assertEquals("正在刷新…", ((TextView) refresh.getChildAt(0)).getText().toString());
        waitFor(() -> ((TextView) refresh.getChildAt(0)).getText().length() == 0);
        // Refreshing replaces the rows rather than appending, so the count stays at 3.
        assertEquals(3, list.getCount());

        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logged out, the channel button opens LoginActivity instead of the editor.
        main.findViewById(R.id.slidingTabView).findViewById(R.id.top_right).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedChannelOrderIsSavedAndThePickedIndexComesBack() {
        // The channel editor needs a logged-in account.
        login("13800000003", PASSWORD);
        MainActivity main = openTouTiao(4);
        main.findViewById(R.id.slidingTabView).findViewById(R.id.top_right).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // ChannelActivity gets a parcelled copy, so it works on its own list and not on
        // MainActivity's objects.
        ChannelActivity ch = start(ChannelActivity.class, copy(request));
        DragGrid grid = ch.findViewById(R.id.userGridView);
        idle();
        // Edit mode relabels the button to 完成 and shows the tip.
        ch.findViewById(R.id.tvBianji).performClick();
        idle();
        assertEquals("完成", text(ch, R.id.tvBianji));
        assertEquals(View.VISIBLE, ch.findViewById(R.id.my_category_tip_text).getVisibility());
        // In edit mode, tapping cell 0 (推荐) changes nothing and tapping cell 3 removes 政策, leaving
        // 推荐, 理财, 财经.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        idle();
        assertEquals(Arrays.asList("推荐", "理财", "财经"), items(grid));
        // Dragging onto cell 0 is refused, so 推荐 keeps first place; dragging cell 2 onto cell 1
        // then swaps 财经 and 理财.
        drag(grid, 2, 0);
        assertEquals(Arrays.asList("推荐", "理财", "财经"), items(grid));
        drag(grid, 2, 1);
        assertEquals(Arrays.asList("推荐", "财经", "理财"), items(grid));
        ch.findViewById(R.id.tvBianji).performClick();
        idle();
        assertEquals("编辑", text(ch, R.id.tvBianji));

        // Out of edit mode, a tap picks a channel: cell 2 is 理财 in the new order, and the editor
        // finishes with index 2 in its result.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertTrue(ch.isFinishing());
        Intent result = shadowOf(ch).getResultIntent();
        assertEquals(2, result.getIntExtra("index", -1));
        // The result is parcelled too. MainActivity then shows the new order and switches to 理财,
        // whose rows carry that type.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, copy(result));
        idle();
        assertEquals(Arrays.asList("推荐", "财经", "理财"), names(main));
        waitFor(() -> shown(main) != null && shown(main).getCount() == 3
                && text(shown(main).getAdapter().getView(1, null, shown(main)), R.id.type).equals("理财"));

        // A fresh MainActivity loads three tabs in the edited order, so the edit was stored and
        // not only held by the first activity.
        MainActivity again = openTouTiao(3);
        assertEquals(Arrays.asList("推荐", "财经", "理财"), names(again));
    }

    @Test
    public void searchListsResultsAndPagesOn() {
        SearchActivity s = start(SearchActivity.class);
        ListView list = s.findViewById(R.id.listview);
        search(s, "理财");
        // The wait also requires loading() to be false, so the counts have settled before they are
        // read.
        waitFor(() -> list.getCount() == 3 && !loading());
        // Position 0 is a header for the searched channel: visible, labelled with the keyword, and
        // holding the add button.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("理财", text(header, R.id.type));
        assertTrue(text(list.getAdapter().getView(1, null, list), R.id.title).startsWith("稳健理财：分散投资降低风险"));
        ViewGroup refresh = s.findViewById(R.id.refreshView);
        // A negative pull drags up for the next page; the footer label is the container's last
        // child, and the count stays at 3 once loading ends.
        pull(refresh, -300);
        assertEquals("正在加载…", ((TextView) refresh.getChildAt(refresh.getChildCount() - 1)).getText().toString());
        waitFor(() -> !loading());
        assertEquals(3, list.getCount());

        // Subscribing while logged out opens LoginActivity.
        header.findViewById(R.id.add).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        // A keyword with no hits shows a toast, hides the header and leaves the list with a count
        // of 1.
        search(s, "没有这条新闻");
        waitFor(() -> "没有搜索到相关内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(1, list.getCount());

        // leaving before the keyboard is asked for
        ActivityController<SearchActivity> left = Robolectric.buildActivity(SearchActivity.class).setup();
        // One second of main-looper time lets any pending task run after destroy; the test only
        // needs nothing to throw.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void failedLoadsAndRebuiltViewsLoseAndRepeatNothing() throws Exception {
        login("13800000003", PASSWORD);
        // proxy() gives a down switch that makes requests fail, and last(path) returns the
        // parameters of the latest request to that path.
        Proxy p = proxy();
        p.down = true; // no channels came: the channel button has nothing to arrange
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rbTouTiao).performClick();
        // The test waits until the channel request has been made and has failed.
        waitFor(() -> p.last("/app/index/getNewsType") != null && !loading());
        main.findViewById(R.id.slidingTabView).findViewById(R.id.top_right).performClick();
        // With no channels, the channel button starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        p.down = false;
        // Fragment 1 is the 头条 page; rebuilding its view with requests working again loads the
        // four channels.
        android.app.Fragment touTiao = main.getFragmentManager().getFragments().get(1);
        recreateView(touTiao);
        waitFor(() -> tabs(main).getChildCount() == 4 && !loading());
        recreateView(touTiao); // the channels come once, and one receiver waits for a refresh
        waitFor(() -> !loading());
        assertEquals(Arrays.asList("推荐", "理财", "财经", "政策"), names(main));
        // Only one receiver answers the "refresh" action, so rebuilding the view twice did not
        // stack receivers.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("refresh")).size());

        waitFor(() -> shown(main) != null && shown(main).getCount() == 3); // a failed page is asked for again
        // Page 2 fails while down, so the next loadMore must ask for page 2 again and not skip to
        // page 3.
        p.down = true;
        loadMore((View) shown(main).getParent());
        p.down = false;
        loadMore((View) shown(main).getParent());
        assertEquals("2", p.last("/app/index/newsSearch").get("pageIndex"));
    }

    @Test
    public void historyOffersTheLastTenSearches() {
        SearchActivity s = start(SearchActivity.class);
        // Eleven searches, 历史0 to 历史10, then 历史3 again. History keeps ten entries, newest first,
        // and a repeat is neither added twice nor moved forward. The list is therefore 历史10 down
        // to 历史1, and 历史0 has been dropped.
        for (int i = 0; i <= 10; i++) {
            search(s, "历史" + i);
            waitFor(() -> !loading());
        }
        search(s, "历史3");
        waitFor(() -> !loading());
        // A new SearchActivity shows the history was stored and not just kept by the first screen.
        AutoCompleteTextView field = start(SearchActivity.class).findViewById(R.id.search);
        field.setText("历史");
        waitFor(() -> field.getAdapter().getCount() == 10);
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < 10; i++) offered.add(field.getAdapter().getItem(i));
        assertEquals("历史10", offered.get(0));
        assertEquals("历史1", offered.get(9));
        field.setText("历史1");
        // 历史1 matches 历史1 and 历史10, hence two suggestions.
        waitFor(() -> field.getAdapter().getCount() == 2);
    }

    @Test
    public void subscribingAddsTheChannel() {
        // Subscribing needs a logged-in user.
        login(PHONE, PASSWORD);
        MainActivity main = openTouTiao(4);
        waitFor(() -> shown(main) != null);
        shown(main).getAdapter().getView(0, null, shown(main)).performClick();
        SearchActivity s = (SearchActivity) next(main);
        ListView list = s.findViewById(R.id.listview);
        search(s, "央行");
        // Two rows with the header counted.
        waitFor(() -> list.getCount() == 2);
        View add = list.getAdapter().getView(0, null, list).findViewById(R.id.add);
        add.performClick();
        waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        // The subscription adds 央行 as a fifth tab on the MainActivity still open behind the
        // search, and a second tap is refused with a toast.
        waitFor(() -> tabs(main).getChildCount() == 5);
        assertEquals("央行", names(main).get(4));
        add.performClick();
        waitFor(() -> "已订阅该频道".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicking rbTouTiao shows the 头条 page; waiting for the expected tab count makes callers
     * independent of request timing.
     */
    private static MainActivity openTouTiao(int tabs) {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rbTouTiao).performClick();
        waitFor(() -> tabs(main) != null && tabs(main).getChildCount() == tabs);
        return main;
    }

    private static ViewGroup tabs(Activity main) {
        ViewGroup sliding = main.findViewById(R.id.slidingTabView);
        // Three levels below SlidingTabView's first child lies the strip whose children are the
        // tab labels; it returns null before the view exists, which the callers' waits rely on.
        return sliding == null ? null : (ViewGroup) ((ViewGroup) ((ViewGroup) sliding.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    private static List<String> names(Activity main) {
        List<String> l = new ArrayList<>();
        // tabs() is called on each pass, so the current strip is read.
        for (int i = 0; i < tabs(main).getChildCount(); i++) l.add(((TextView) tabs(main).getChildAt(i)).getText().toString());
        return l;
    }

    /** The news list of the tab shown. */
    private static ListView shown(Activity main) {
        // SlidingTabView's second child holds one page per tab, and the visible one belongs to the
        // selected tab; if none is visible the method returns null and callers keep waiting.
        ViewGroup content = (ViewGroup) ((ViewGroup) main.findViewById(R.id.slidingTabView)).getChildAt(1);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) return content.getChildAt(i).findViewById(R.id.listview);
        return null;
    }

    private static List<String> items(DragGrid grid) {
        List<String> l = new ArrayList<>();
        ListAdapter a = grid.getAdapter();
        // The names come from the adapter's ChannelItem data, not from the cells' text.
        for (int i = 0; i < a.getCount(); i++) l.add(((ChannelItem) a.getItem(i)).name);
        return l;
    }

    /** Long-presses the from cell, drags it onto the to cell and lets go. */
    private static void drag(DragGrid grid, int from, int to) {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        // The centres of both cells, in the grid's coordinates.
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        float x2 = b.getLeft() + b.getWidth() / 2f, y2 = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second of main-looper time after ACTION_DOWN turns the press into a long press,
        // which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Four moves in 25% steps, 20 ms apart, carry the finger over to the target cell.
        for (int i = 1; i <= 4; i++)
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + i * 20, MotionEvent.ACTION_MOVE,
                    x + (x2 - x) * i / 4, y + (y2 - y) * i / 4, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    /** The intent as another activity gets it from Android: through a Parcel, not the same list. */
    private static Intent copy(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // The extras hold ChannelItem objects, so the copy needs the app's class loader to read
        // them back.
        copy.setExtrasClassLoader(ChannelItem.class.getClassLoader());
        return copy;
    }

    private static void search(SearchActivity s, String key) {
        ((TextView) s.findViewById(R.id.search)).setText(key);
        // Results arrive asynchronously; callers wait for them.
        s.findViewById(R.id.tvSearch).performClick();
    }
}
