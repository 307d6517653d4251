package com.bradavo.wealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.bradavo.wealth.helper.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** News detail, its "jump" bridge call and the share dialog. */
@Config(shadows = NewsShareTest.WeiboRunner.class)
public class NewsShareTest extends AppTest {

    /** Weibo's network runner: the post is kept here instead of going to api.weibo.com. */
    @Implements(AsyncWeiboRunner.class)
    public static class WeiboRunner {
        /**
         * Static because Robolectric makes a shadow per runner object; the test clears it before
         * the Weibo shares.
         */
        static final List<Object[]> posts = new ArrayList<>();

        @Implementation
        protected void requestAsync(String url, WeiboParameters params, String method, RequestListener listener) {
            // Copies params into a HashMap so later changes to them do not alter the record, then
            // completes with an empty JSON object so the activity sees a successful post.
            posts.add(new Object[]{url, new HashMap<>(params), method});
            listener.onComplete("{}");
        }
    }

    private static TouTiaoDetailActivity open() {
        return start(TouTiaoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TouTiaoDetailActivity.class).putExtra("url", server.baseUrl() + "/h5/news/content/1?st=0"));
    }

    /** The page navigates to url, as the browser reports it to the WebViewClient. */
    private static boolean go(WebView web, String url) {
        // True means the client handled the address itself; false means the WebView loads it as
        // usual.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void jumpLoadsTheNewAddress() {
        TouTiaoDetailActivity a = open();
        assertEquals(server.baseUrl() + "/h5/news/content/1?st=0", shadowOf(a.webView).getLastLoadedUrl());
        // The JSON argument follows the ? url-encoded, as a page would send it.
        assertTrue(go(a.webView, "wvjbscheme://jump?" + Uri.encode("{\"url\":\"/h5/news/content/2\"}")));
        assertEquals(server.baseUrl() + "/h5/news/content/2?st=0", shadowOf(a.webView).getLastLoadedUrl());
    }

    @Test
    public void bridgeLeavesOtherCallsAndLinksAlone() {
        TouTiaoDetailActivity a = open();
        String first = shadowOf(a.webView).getLastLoadedUrl();
        // An unknown call, a jump with no argument and a jump whose argument is not JSON are all
        // claimed, yet none of them changes the loaded url.
        assertTrue(go(a.webView, "wvjbscheme://nothing?{}"));
        assertTrue(go(a.webView, "wvjbscheme://jump"));
        assertTrue(go(a.webView, "wvjbscheme://jump?notjson"));
        assertEquals(first, shadowOf(a.webView).getLastLoadedUrl());
        assertFalse(go(a.webView, server.baseUrl() + "/h5/news/content/3")); // an ordinary link loads as usual
        // share needs no argument and opens the dialog directly.
        assertTrue(go(a.webView, "wvjbscheme://share"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens the share dialog from the title bar and presses one of its buttons. */
    private static void share(TouTiaoDetailActivity a, int button) {
        a.findViewById(R.id.top_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        // Each button closes the dialog before it acts.
        assertFalse(dialog.isShowing());
        idle();
    }

    @Test
    public void shareButtonsReachWeChatWeiboQqAndAbout() throws Exception {
        TouTiaoDetailActivity a = open();
        // onReceivedTitle supplies the title used in the shares below.
        shadowOf(a.webView).getWebChromeClient().onReceivedTitle(a.webView, "央行新闻");
        List<SendMessageToWX.Req> wx = new ArrayList<>();
        // wxapi is private, so reflection puts in an IWXAPI that records each request instead of
        // reaching WeChat.
        Field f = TouTiaoDetailActivity.class.getDeclaredField("wxapi");
        f.setAccessible(true);
        f.set(a, new IWXAPI() {
            public boolean registerApp(String appId) {
                return true;
            }

            public boolean sendReq(SendMessageToWX.Req req) {
                return wx.add(req);
            }
        });
        share(a, R.id.weixin);
        share(a, R.id.pyq);
        assertEquals(2, wx.size());
        // The weixin button sends scene 0 and pyq sends WXSceneTimeline; both carry the page title
        // and the activity's url.
        assertEquals(0, wx.get(0).scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.get(1).scene);
        assertEquals("央行新闻", wx.get(1).message.title);
        assertEquals(a.url, wx.get(1).message.mediaObject.webpageUrl);
        assertEquals("正在后台启动分享，请稍等...", ShadowToast.getTextOfLatestToast());

        WeiboRunner.posts.clear();
        share(a, R.id.xinlang); // no saved token: sign-in first, nothing posted
        assertTrue(WeiboRunner.posts.isEmpty());
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("wb-token");
        // 3600000 ms is one hour ahead, so the saved token is still valid when the share reads it.
        token.setExpiresTime(System.currentTimeMillis() + 3600000);
        AccessTokenKeeper.writeAccessToken(a, token);
        share(a, R.id.xinlang);
        assertEquals("https://api.weibo.com/2/statuses/update.json", WeiboRunner.posts.get(0)[0]);
        Map<?, ?> params = (Map<?, ?>) WeiboRunner.posts.get(0)[1];
        // The status is the title followed directly by the url, with nothing between them.
        assertEquals("央行新闻" + a.url, params.get("status"));
        assertEquals("wb-token", params.get("access_token"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // The qqfriend button ends in 分享出错 here, and erweima opens AboutActivity.
        share(a, R.id.qqfriend);
        assertEquals("分享出错", ShadowToast.getTextOfLatestToast());
        share(a, R.id.erweima);
        assertTrue(next(a) instanceof AboutActivity);
    }
}
