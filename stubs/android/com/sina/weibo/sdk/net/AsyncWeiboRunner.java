// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.net.AsyncWeiboRunner: sends the parameters
// (multipart form, the app key as "source") with HttpURLConnection on a background thread and
// reports the answer on the main thread.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String method,
                             final RequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    final String answer = request(url, params, method);
                    main.post(new Runnable() {
                        public void run() {
                            listener.onComplete(answer);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            listener.onWeiboException(new WeiboException(e.getMessage()));
                        }
                    });
                }
            }
        }.start();
    }

    private static String request(String url, WeiboParameters params, String method) throws Exception {
        String boundary = "----weibo" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        conn.setRequestMethod(method);
        conn.setDoOutput(true);
        // Parameters always go out as a multipart body, even for GET, where the SDK appends them
        // to the URL as a query string instead.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            params.put("source", params.getAppKey());
            for (Map.Entry<String, Object> e : params.entrySet()) {
                boolean pic = e.getValue() instanceof Bitmap;
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\""
                        + (pic ? "; filename=\"pic.png\"\r\nContent-Type: image/png" : "") + "\r\n\r\n").getBytes("UTF-8"));
                if (pic) ((Bitmap) e.getValue()).compress(Bitmap.CompressFormat.PNG, 100, out);
                else out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            if (code >= 400) throw new WeiboException("HTTP " + code + " " + bytes.toString("UTF-8"));
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
