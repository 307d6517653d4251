/*
 * Reports which app a user opened to the server's data-recording endpoint, in the background and
 * with no result for the caller. sendExtraData gathers the app name, the fixed source "AND", the
 * device number and the user id from the shared AppData login state. sendRequest then form-encodes
 * those pairs on a new thread, and connection POSTs them to BASE_URL plus
 * /datarecord/databuried/getApp. Any failure is only printed.
 */
package com.bradavo.wealth.http;

import com.bradavo.wealth.constant.AppConstant;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.util.LogUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpExtraAppInfoUtil {

    public static void sendExtraData(String app) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app", app);
        params.put("source", "AND");
        params.put("equipmentNo", AppConstant.IMEI);
        // The user id is read only when AppData says someone is logged in; otherwise it is sent
        // empty, as "userId=".
        if (AppData.isLogin) {
            params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        } else {
            params.put("userId", "");
        }
        sendRequest(params);
    }

    private static void sendRequest(HashMap<String, String> params) {
        new Thread() {
            @Override
            public void run() {
                // Fields come out in HashMap iteration order, so their order in the body is not
                // fixed. Only values are URL-encoded in UTF-8, so "a b" becomes "a+b".
                Iterator iter = params.entrySet().iterator();
                StringBuffer buffer = new StringBuffer();
                try {
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String val = (String) entry.getValue();
                        buffer.append(key).append("=").append(URLEncoder.encode(String.valueOf(val), "utf-8")).append("&");
                    }
                    String params = buffer.toString();
                    // Drops the "&" after the last pair, so "app=x&source=AND&" becomes
                    // "app=x&source=AND". The map always has four entries here, so the string is
                    // never empty.
                    params = params.substring(0, params.length() - 1);
                    LogUtil.e(params);
                    connection(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static void connection(String params) {
        String getApp = Url.BASE_URL + "/datarecord/databuried/getApp";
        HttpURLConnection conn = null;
        try {
            URL realurl = new URL(getApp);
            conn = (HttpURLConnection) realurl.openConnection();
            // Connecting and reading each give up after 4000 ms; a timeout ends in the catch
            // below.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.connect();
            OutputStream outputStream = conn.getOutputStream();
            PrintWriter pw = new PrintWriter(outputStream);
            pw.write(params);
            pw.flush();
            pw.close();

            // Only a 200 response is read, to its end, and its content is not passed on.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                StringBuffer sbContent = new StringBuffer();
                String inputLine = "";
                while ((inputLine = reader.readLine()) != null) {
                    sbContent.append(inputLine + "\n");
                }
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
