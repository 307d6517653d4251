/*
 * Runs one encrypted POST against a fixed server path on an AsyncTask and hands the reply, mapped
 * by Gson onto T, to a subclass. The constructor fixes the full URL and the target class,
 * setParams stamps, serializes and encrypts the request map, and sendRequest then runs connection
 * in the background. The static AES instance is shared with HttpLoginUtil, and both read and
 * update the JSESSIONID cookie kept in AppData, so one session carries across their requests.
 * onSucceed gets only a non-null result; otherwise onError gets the stored message.
 */
package com.bradavo.wealth.http;

import android.os.AsyncTask;

import com.bradavo.wealth.constant.Common;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.BaseData;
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
 *
 * @param <T> 返回的数据对应的javabean
 */
public abstract class HttpUtil<T> {

    /**
     * Package-private so that HttpLoginUtil encrypts and decrypts with this same instance.
     */
    static AES mAES = new AES();
    private String url;
    private Class<T> tclass;
    private String mParams;
    private String errorMessage = null;
    private String code = null;

    public HttpUtil(Class<T> tclass, String url) {
        // The argument is a path appended to Url.BASE_URL, e.g. "/app/user/account".
        this.url = Url.BASE_URL + url;
        this.tclass = tclass;
    }

    public void setParams(HashMap<String, String> params) {
        // Adds the time in milliseconds to the caller's map. On an encryption error, mParams keeps
        // its previous value.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        Gson gson = new Gson();
        String data = gson.toJson(params);
        LogUtil.e("params:" + data);
        try {
            mParams = mAES.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void sendRequest() {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                onStart();
            }

            @Override
            protected T doInBackground(Void... voids) {
                // Runs off the main thread. onPostExecute then reads the errorMessage that this
                // call has just set.
                return connection();
            }

            @Override
            protected void onPostExecute(T data) {
                if (data != null) {
                    onSucceed(data);
                } else {
                    onError(errorMessage);
                }
            }
        }.execute();
    }

    private T connection() {
        errorMessage = null;
        code = null;
        HttpURLConnection conn = null;
        try {
            URL realurl = new URL(url);
            conn = (HttpURLConnection) realurl.openConnection();
            // Connect and read each allow 8000 ms, against 6000 ms in HttpLoginUtil and 4000 ms in
            // the tracking uploads.
            conn.setConnectTimeout(8 * 1000);
            conn.setReadTimeout(8 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            if (AppData.Cookie != null) {
                conn.setRequestProperty("Cookie", AppData.Cookie);
            }
            conn.connect();
            String dataP = "data=" + URLEncoder.encode(mParams, "UTF-8");
            OutputStream outputStream = conn.getOutputStream();
            PrintWriter pw = new PrintWriter(outputStream);
            pw.write(dataP);
            pw.flush();
            pw.close();

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String cookie = conn.getHeaderField("Set-Cookie");
                // Keeps only the name=value part of a JSESSIONID cookie for later requests.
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
                String responseS = mAES.decrypt(sbContent.toString());
                LogUtil.e("response:" + responseS);
                JSONObject responseJson = new JSONObject(responseS);
                code = responseJson.getString("code");
                if (Common.SUCCEED.equals(code)) {
                    Gson gson = new Gson();
                    // For BaseData the whole envelope is mapped, code and message included. Every
                    // other class is mapped from the data field alone, read as a string.
                    if (tclass.equals(BaseData.class))
                        return gson.fromJson(responseJson.toString(), tclass);
                    String data = responseJson.getString("data");
                    return gson.fromJson(data, tclass);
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
    protected abstract void onSucceed(T data);

    /**
     * Returns "" rather than null when no code was parsed, e.g. after a timeout or a non-200
     * status.
     */
    public String getErrorCode() {
        return code == null ? "" : code;
    }
}
