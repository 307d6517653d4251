/*
 * Intercepts navigations inside the WebView. A bridge-scheme URL is split into a handler name and
 * URL-decoded JSON, which is parsed and passed to the handler registered under that name.
 */
package com.bradavo.wealth.util;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与原生的简单桥接。
 * 网页调用原生：加载 wvjbscheme://处理名?{json}（json部分可URL编码，可省略），
 * 例如 location.href = 'wvjbscheme://jump?' + encodeURIComponent('{"url":"/h5/news/1"}')。
 * 注册的处理者收到JSONObject（无数据时为null）。其他地址照常加载。
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String SCHEME = "wvjbscheme://";

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    private final Map<String, WVJBHandler> mHandlers = new HashMap<>();

    /**
     * The WebView argument is not kept; the client still has to be installed on the view.
     */
    public WVJBWebViewClient(WebView webView) {
    }

    public void registerHandler(String name, WVJBHandler handler) {
        // Registering again under the same name replaces the earlier handler.
        mHandlers.put(name, handler);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !url.startsWith(SCHEME)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        String rest = url.substring(SCHEME.length());
        int q = rest.indexOf('?');
        String name = q < 0 ? rest : rest.substring(0, q);
        String json = q < 0 ? "" : Uri.decode(rest.substring(q + 1));
        WVJBHandler handler = mHandlers.get(name);
        if (handler != null) {
            Object data = null;
            try {
                // Malformed JSON is logged, and the handler still runs with null data.
                if (json.length() > 0) data = new JSONObject(json);
            } catch (Exception e) {
                LogUtil.e("WVJB bad data: " + json);
            }
            // The response callback passed is null, so a handler cannot answer the page through
            // it.
            handler.request(data, null);
        }
        // True even for names with no handler, so the WebView never loads a bridge URL.
        return true;
    }
}
