/*
 * Covers WebActivity on a recharge gateway page and on an ordinary page. chargeUrl() gets a
 * gateway address from the server through the app's own HttpUtil. The gateway test then checks the
 * 完成 button, finishes back to MainActivity, and runs RefreshPersonInfoService by hand to see the
 * balance grow. The other test shows that an ordinary page keeps its refresh button, loads links
 * itself and starts no service when it closes.
 */
package com.bradavo.wealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.UrlData;
import com.bradavo.wealth.http.HttpUtil;
import com.bradavo.wealth.service.RefreshPersonInfoService;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;

/** WebActivity on a gateway page, its 完成 and the refresh when it closes. */
public class WebGatewayTest extends AppTest {
    /**
     * Context for preferences, intents and the started-service lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<WebActivity> web(String url) {
        // setup() takes the activity through create, start and resume, so the url is loaded when
        // the tests look.
        return Robolectric.buildActivity(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", url)).setup();
    }

    /** The gateway address of a recharge, from the app's own request. */
    static String chargeUrl(String amount) {
        // The one-slot array carries the url, or the error text, out of the callbacks; either one
        // ends the wait.
        String[] url = new String[1];
        HttpUtil<UrlData> util = new HttpUtil<UrlData>(UrlData.class, Url.charge) {
            protected void onSucceed(UrlData data) {
                url[0] = data.getUrl();
            }

            protected void onError(String msg) {
                url[0] = msg;
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("amount", amount);
        util.setParams(params);
        util.sendRequest();
        waitFor(() -> url[0] != null);
        return url[0];
    }

    @Test
    public void doneOnGatewayReturnsToMainAndClosingRefreshesFigures() throws Exception {
        SharedPreferencesUtil.putString(app, "user_id", "13800000003");
        SharedPreferencesUtil.putString(app, "password", PASSWORD);
        login("13800000003", PASSWORD);
        // The balance before the recharge; after closing it must be exactly 500 higher, e.g.
        // 1000.0 becomes 1500.0.
        double before = AppData.userInfo.getOverAmount();
        String url = chargeUrl("500");
        MainActivity main = start(MainActivity.class);
        ActivityController<WebActivity> controller = web(url);
        WebActivity page = controller.get();
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        // browse() fetches the page separately to confirm the gateway reports 充值成功.
        assertTrue(browse(url).contains("充值成功"));
        TextView done = page.findViewById(R.id.top_tvRight);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals("完成", done.getText().toString());
        done.performClick();
        assertTrue(page.isFinishing());
        // Only the web page finishes; MainActivity below it stays.
        assertFalse(main.isFinishing());

        // The service start checked next is looked for after the activity has been destroyed.
        controller.pause().stop().destroy();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RefreshPersonInfoService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds and starts
        // this one itself.
        Robolectric.buildService(RefreshPersonInfoService.class, service).create().startCommand(0, 1);
        waitFor(() -> AppData.userInfo.getOverAmount() == before + 500);
    }

    @Test
    public void otherPagesHaveRefreshAndStartNoService() {
        login("13800000003", PASSWORD); // 我的 → 借款记录
        ActivityController<WebActivity> controller = web(server.baseUrl() + "/h5/user/applyRecord?st=0");
        WebActivity page = controller.get();
        // On an ordinary page there is no 完成, and the top-right refresh button shows.
        assertEquals(View.GONE, page.findViewById(R.id.top_tvRight).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.top_right).getVisibility());
        // a link opens in the same page; the friend list gets ?st=0
        String friends = server.baseUrl() + "/h5/user/friendList";
        // Returning true means the activity loads the link in the same view itself.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, friends));
        shadowOf(page.webView).getWebViewClient().onPageStarted(page.webView, friends, null);
        // Starting the friend list page makes the view load it again with ?st=0 appended.
        assertEquals(friends + "?st=0", shadowOf(page.webView).getLastLoadedUrl());
        controller.pause().stop().destroy();
        // Closing an ordinary page starts no refresh service.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
