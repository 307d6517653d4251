/*
 * Logs a user in with two encrypted POSTs run on an AsyncTask and hands the resulting account to a
 * subclass. setParams stamps the map with the current time, turns it into JSON and encrypts it
 * with the AES instance shared from HttpUtil. sendRequest must come after it, since the first
 * request sends whatever mParams holds at that point. The background step posts to
 * /app/index/login; when that returns a non-zero userId, it calls setParams again with only that
 * id and posts to /app/user/account, parsing the reply into UserInfo. onSucceed or onError then
 * runs on the main thread, using the errorMessage left by the last request.
 */
package com.bradavo.wealth.http;

import android.os.AsyncTask;

import com.bradavo.wealth.constant.Common;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.UserInfo;
import com.bradavo.wealth.util.LogUtil;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 通过http发送请求获取后台数据
 */
public abstract class HttpLoginUtil {

    /**
     * Encrypted body from the latest setParams call. It is replaced before the account request, so
     * the login fields are gone once that second call starts.
     */
    private String mParams;
    private int connectTime = 6 * 1000;
    /**
     * errorMessage and code are reset at the start of each connection call and written on the
     * background thread. They are read later in onPostExecute and getCode.
     */
    private String errorMessage = null;
    private String code = null;

    public void setParams(HashMap<String, String> params) {
        // Adds the time entry to the caller's own map. If encrypt throws, mParams keeps its
        // earlier value, which is null before any successful call.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        Gson gson = new Gson();
        String data = gson.toJson(params);
        LogUtil.e("params:" + data);
        try {
            mParams = HttpUtil.mAES.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendRequest() {
        new AsyncTask<Void, Void, UserInfo>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                onStart();
            }

            @Override
            protected UserInfo doInBackground(Void... voids) {
                UserInfo userInfo = null;
                try {
                    // If the login request fails, connection returns null and getInt throws. The
                    // catch below leaves userInfo null, so onError receives the message connection
                    // already stored.
                    JSONObject response = connection("/app/index/login", mParams);
                    int userId = response.getInt("userId");
                    // A userId of 0 also ends with a null result. Because connection succeeded,
                    // errorMessage is null and onError gets null.
                    if (userId != 0) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("userId", String.valueOf(userId));
                        setParams(params);
                        response = connection("/app/user/account", mParams);
                        if (response != null) {
                            Gson gson = new Gson();
                            // Gson maps the account reply's data object onto UserInfo by matching
                            // field names.
                            userInfo = gson.fromJson(response.toString(), UserInfo.class);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return userInfo;
            }

            @Override
            protected void onPostExecute(UserInfo data) {
                if (data != null) {
                    onSucceed(data);
                } else {
                    onError(errorMessage);
                }
            }
        }.execute();
    }

    private JSONObject connection(String url, String mParams) {
        errorMessage = null;
        code = null;
        HttpURLConnection conn = null;
        try {
            URL realurl = new URL(Url.BASE_URL + url);
            conn = (HttpURLConnection) realurl.openConnection();
            conn.setConnectTimeout(connectTime);
            conn.setReadTimeout(connectTime);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            if (AppData.Cookie != null) {
                conn.setRequestProperty("Cookie", AppData.Cookie);
            }
            conn.connect();
            // The encrypted text is sent as one form field, data=<URL-encoded ciphertext>.
            String dataP = "data=" + URLEncoder.encode(mParams, "UTF-8");
            OutputStream outputStream = conn.getOutputStream();
            PrintWriter pw = new PrintWriter(outputStream);
            pw.write(dataP);
            pw.flush();
            pw.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // Only a JSESSIONID cookie is kept, cut to its name=value part. For example,
                // "JSESSIONID=abc; Path=/; HttpOnly" is stored as "JSESSIONID=abc" and then sent
                // by later requests in this class and HttpUtil.
                String cookie = conn.getHeaderField("Set-Cookie");
                if (cookie != null && cookie.startsWith("JSESSIONID")) {
                    AppData.Cookie = cookie.split(";")[0].trim();
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));
                StringBuffer sbContent = new StringBuffer();
                String inputLine = "";
                while ((inputLine = reader.readLine()) != null) {
                    sbContent.append(inputLine + "\n");
                }
                reader.close();
                // The whole body, with a newline after each line, is decrypted and then parsed as
                // JSON holding code plus data or message.
                String responseS = HttpUtil.mAES.decrypt(sbContent.toString());
                LogUtil.e("response:" + responseS);
                JSONObject responseJson = new JSONObject(responseS);
                code = responseJson.getString("code");
                // Only the data object of a successful reply is returned. Any other code stores
                // the server's message and falls through to return null.
                if (Common.SUCCEED.equals(code)) {
                    return responseJson.getJSONObject("data");
                } else {
                    errorMessage = responseJson.getString("message");
                }
            } else {
                errorMessage = "服务器没有响应";
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "获取数据失败";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * 在执行请求之前被调用
     */
    protected void onStart() {

    }

    /**
     * 当服务端数据请求失败时回调
     */
    protected abstract void onError(String msg);

    /**
     * 从服务端解析数据成功时回调
     */
    protected abstract void onSucceed(UserInfo data);

    /**
     * Returns the code from the last parsed reply, or null if that request failed before a code
     * was read.
     */
    protected String getCode() {
        return code;
    }

}
