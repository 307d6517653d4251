/*
 * Uploads one tracking event, a user action tied to a product id, to the server's data-recording
 * endpoint from a background thread. sendExtraData builds the field map from its arguments, the
 * shared AppData login state and the device number. sendRequest form-encodes the map on a new
 * thread, and connection POSTs it to BASE_URL plus /datarecord/databuried/getDataBuried. Nothing
 * is returned or called back, and errors are only printed.
 */
package com.bradavo.wealth.http;

import com.bradavo.wealth.constant.AppConstant;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;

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

public class HttpExtraUtil {

    /**
     * 用于数据埋点上传数据
     *
     * @param userOperation 用户操作
     * @param productId     操作对应项目id
     */
    public static void sendExtraData(String userOperation, String productId) {
        HashMap<String, String> params = new HashMap<String, String>();
        // When no one is logged in, AppData.userInfo is not read and userId is sent empty.
        if (AppData.isLogin) {
            params.put("userId", String.valueOf(AppData.userInfo.getUserId()));
        } else {
            params.put("userId", "");
        }
        params.put("userOperation", userOperation);
        // Longitude and latitude are always sent empty, as "longitude=&latitude=" in the body.
        params.put("longitude", "");
        params.put("latitude", "");
        params.put("source", "AND");
        params.put("productId", productId);
        params.put("equipmentNo", AppConstant.IMEI);
        sendRequest(params);
    }

    private static void sendRequest(HashMap<String, String> params) {
        new Thread() {
            @Override
            public void run() {
                Iterator iter = params.entrySet().iterator();
                StringBuffer buffer = new StringBuffer();
                try {
                    // Each pair is written as key=value& with only the value URL-encoded in UTF-8.
                    // String.valueOf turns a null operation or product id into the text "null"
                    // before encoding. Field order follows HashMap iteration.
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        String key = (String) entry.getKey();
                        String val = (String) entry.getValue();
                        buffer.append(key).append("=").append(URLEncoder.encode(String.valueOf(val), "utf-8")).append("&");
                    }

                    // The joined string is sent as built, with "&" after the last pair, e.g.
                    // "source=AND&productId=7&".
                    connection(buffer.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static void connection(String params) {
        String getDataBuried = Url.BASE_URL + "/datarecord/databuried/getDataBuried";
        HttpURLConnection conn = null;
        try {
            URL realurl = new URL(getDataBuried);
            conn = (HttpURLConnection) realurl.openConnection();
            // Connect and read each time out after 4000 ms. Only a 200 response has its body read,
            // and that body is read to the end and dropped.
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
