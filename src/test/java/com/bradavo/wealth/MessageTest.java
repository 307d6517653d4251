package com.bradavo.wealth;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.http.AES;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Jobs 14 and 15: the messages and the notices. */
public class MessageTest extends AppTest {

    @Test
    public void messagesAreMarkedAndDeletedInEditMode() {
        login("13800000003", PASSWORD);
        MyMessageActivity a = start(MyMessageActivity.class);
        ListView list = a.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == 1 && !loading());
        assertEquals("欢迎加入", text(list.getChildAt(0), R.id.title));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checkbox).getVisibility());

        click(a, R.id.top_tvRight);
        assertEquals("取消", text(a, R.id.top_tvRight));
        assertEquals(View.VISIBLE, a.findViewById(R.id.li_bottom).getVisibility());
        CheckBox box = list.getChildAt(0).findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        click(a, R.id.allTag);
        assertEquals("全部取消", text(a, R.id.allTag));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        click(a, R.id.allTag);
        assertEquals("全部标记", text(a, R.id.allTag));
        click(a, R.id.allDelete);
        assertEquals("选择要删除的消息", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getCount());

        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        assertEquals("全部取消", text(a, R.id.allTag));
        click(a, R.id.allDelete);
        waitFor(() -> "编辑".equals(text(a, R.id.top_tvRight)) && !loading());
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
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("平台系统升级维护公告", text(row, R.id.btn));
        assertEquals("网站公告", text(row, R.id.content));
        list.performItemClick(row, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(TouTiaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/h5/news/content/8?st=0", detail.getStringExtra("url"));

        // The read report is taken by a recorder that answers like the server.
        List<Map<String, Object>> got = new CopyOnWriteArrayList<>();
        AES aes = new AES();
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", ex -> {
            try {
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                Map<String, Object> p = new Gson().fromJson(aes.decrypt(URLDecoder.decode(body.substring(5), "UTF-8")), Map.class);
                p.put("path", ex.getRequestURI().getPath());
                got.add(p);
                byte[] b = aes.encrypt("{\"code\":\"000000\",\"message\":\"成功\"}").getBytes(UTF_8);
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            ex.close();
        });
        recorder.start();
        try {
            Url.BASE_URL = "http://127.0.0.1:" + recorder.getAddress().getPort();
            shadowOf(a).receiveResult(detail, Activity.RESULT_CANCELED, null);
            waitFor(() -> !got.isEmpty() && !loading());
        } finally {
            recorder.stop(0);
        }
        assertEquals("/app/user/readLetter", got.get(0).get("path"));
        assertEquals("8", got.get(0).get("infoId"));
        assertEquals("YD", got.get(0).get("type"));
    }
}
