/*
 * Tests MyMessageActivity and NoticeActivity. The proxy from the base class records each request's
 * path and parameters (got, last) and makes requests fail while down is set. The messages test
 * toggles edit mode with top_tvRight and checks that a pull while editing sends nothing. It marks
 * all and none, refuses a delete with nothing chosen, then deletes the one message after a failed
 * try and finds the list reloaded from page 1. The notice test opens a notice and checks that
 * coming back sends readLetter for it.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The messages and the notices. */
public class MessageTest extends AppTest {

    @Test
    public void messagesAreMarkedAndDeletedInEditMode() throws Exception {
        login("13800000003", PASSWORD);
        Proxy p = proxy();
        MyMessageActivity a = start(MyMessageActivity.class);
        ListView list = a.findViewById(R.id.listview);
        // Waits for the single message and for loading to end, so later page requests start from a
        // settled state.
        waitFor(() -> list.getCount() == 1 && !loading());
        assertEquals("欢迎加入", text(list.getChildAt(0), R.id.title));

        // a pull in edit mode asks for no page
        View refresh = a.findViewById(R.id.refreshView);
        // Edit on, pull, edit off, pull: only the second pull asks for a page. The last letterList
        // request therefore asks for page 2, and the list still holds one row.
        click(a, R.id.top_tvRight);
        loadMore(refresh);
        click(a, R.id.top_tvRight);
        loadMore(refresh);
        assertEquals("2", p.last("/app/user/letterList").get("pageIndex"));
        assertEquals(1, list.getCount());
        // Out of edit mode, the row's checkbox is hidden again.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checkbox).getVisibility());

        click(a, R.id.top_tvRight);
        assertEquals("取消", text(a, R.id.top_tvRight));
        assertEquals(View.VISIBLE, a.findViewById(R.id.li_bottom).getVisibility());
        CheckBox box = list.getChildAt(0).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        // allTag toggles between marking all rows and clearing them; its text names what the next
        // press does.
        click(a, R.id.allTag);
        assertEquals("全部取消", text(a, R.id.allTag));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        click(a, R.id.allTag);
        assertEquals("全部标记", text(a, R.id.allTag));
        // With nothing checked, the delete is refused locally and the list keeps its row.
        click(a, R.id.allDelete);
        assertEquals("选择要删除的消息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());

        // Checking the only box by hand also flips allTag to 全部取消, since every row is now marked.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals("全部取消", text(a, R.id.allTag));
        // a failed delete, then one that goes through: both send the id alone
        p.down = true;
        click(a, R.id.allDelete);
        waitFor(() -> !loading());
        p.down = false;
        click(a, R.id.allDelete);
        waitFor(() -> "编辑".equals(text(a, R.id.top_tvRight)) && !loading());
        // Collects the infoId of each readLetter request; the first two, from the failed and the
        // successful delete, must match.
        List<String> ids = new ArrayList<>();
        for (Map<String, String> r : p.got) if (r.get("path").equals("/app/user/readLetter")) ids.add(r.get("infoId"));
        assertEquals(ids.get(0), ids.get(1));
        assertEquals("1", p.last("/app/user/letterList").get("pageIndex")); // reloaded from the first page
        // After the delete the reload returns no messages, so the list is empty and the bottom bar
        // is hidden.
        assertEquals(0, list.getCount());
        assertEquals(View.GONE, a.findViewById(R.id.li_bottom).getVisibility());
        click(a, R.id.top_tvRight);
        assertEquals("编辑", text(a, R.id.top_tvRight));
    }

    @Test
    public void returningFromANoticeReportsItsIdAsRead() throws Exception {
        login(PHONE, PASSWORD);
        NoticeActivity a = start(NoticeActivity.class);
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 2);
        // Row 1 is the second notice; performItemClick is given position 1 and id 1.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("平台系统升级维护公告", text(row, R.id.btn));
        assertEquals("网站公告", text(row, R.id.content));
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TouTiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/h5/news/content/8?st=0", detail.getStringExtra("url"));

        Proxy p = proxy();
        // Even a cancelled result reports the notice as read. The infoId is the same 8 as in the
        // detail url, and the type is YD.
        shadowOf(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
        waitFor(() -> p.last("/app/user/readLetter") != null && !loading());
        Map<String, String> read = p.last("/app/user/readLetter");
        assertEquals("8", read.get("infoId"));
        assertEquals("YD", read.get("type"));
    }
}
