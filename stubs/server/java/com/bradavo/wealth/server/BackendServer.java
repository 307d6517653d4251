package com.bradavo.wealth.server;

import com.bradavo.wealth.http.AES;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * 替身：app 的后台服务（Url.BASE_URL）。在 127.0.0.1 上用 JDK 的 HttpServer 提供
 * /app/...（AES 加密的 data= 请求和回复）、/datarecord/...（埋点，明文 key=value）、
 * /chinapnr.com/...（第三方支付网关页面，页面被请求时完成资金操作）、/h5/...（app 打开的网页）、/pics/...（图片）和 /download/idacf.apk（新版本安装包）。
 * 短信网关也是替身：验证码写到日志里，测试用 smsCode 读取。
 */
public class BackendServer {
    private final HttpServer http;
    private final Backend backend = new Backend();
    private final AES aes = new AES();
    private final Gson gson = new Gson();
    private final List<Map<String, String>> records = Collections.synchronizedList(new ArrayList<>());

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r);
            t.setDaemon(true);
            return t;
        }));
        backend.base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** 在端口 port 上启动（0 为任一空闲端口） */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        System.out.println("[后台替身] " + s.baseUrl());
        return s;
    }

    public String baseUrl() {
        return backend.base;
    }

    public void stop() {
        http.stop(0);
    }

    /** 最近发给这个手机号、还没用掉的短信验证码 */
    public String smsCode(String phone) {
        synchronized (backend) {
            String[] c = backend.sms.get(phone);
            return c == null ? null : c[1];
        }
    }

    /** 收到的埋点记录（getDataBuried、getApp），每条带 path */
    public List<Map<String, String>> records() {
        return new ArrayList<>(records);
    }

    /** 该手机号用户的可用余额，没有该用户时为 null */
    public Double balance(String phone) {
        synchronized (backend) {
            Backend.User u = backend.user(phone);
            return u == null ? null : u.balance;
        }
    }

    /** 版本检测返回的版本号和是否强制更新 */
    public void setVersion(String version, boolean force) {
        synchronized (backend) {
            backend.version.put("version", version);
            backend.version.put("forceUpdate", force ? "1" : "0");
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 6001);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String sid = null;
            for (String c : String.valueOf(ex.getRequestHeaders().getFirst("Cookie")).split(";"))
                if (c.trim().startsWith("JSESSIONID=")) sid = c.trim().substring(11);
            if (path.startsWith("/app/")) {
                api(ex, path, new String(body, StandardCharsets.UTF_8), sid);
            } else if (path.startsWith("/datarecord/databuried/")) {
                Map<String, String> r = form(new String(body, StandardCharsets.UTF_8));
                r.put("path", path);
                records.add(r);
                System.out.println("[埋点] " + r);
                send(ex, 200, "text/plain", "ok".getBytes());
            } else if (path.startsWith("/chinapnr.com/")) {
                String msg;
                synchronized (backend) {
                    msg = backend.gateway(query.get("order"), query);
                }
                page(ex, "汇付天下", "<h3>" + msg + "</h3><p>请点击右上角“完成”返回</p>");
            } else if (path.startsWith("/h5/")) {
                synchronized (backend) {
                    Integer uid = sid == null ? null : backend.sessions.get(sid);
                    String[] p = H5.page(backend, path, query, uid == null ? null : backend.users.get(uid));
                    if (p == null) send(ex, 404, "text/plain", "not found".getBytes());
                    else page(ex, p[0], p[1]);
                }
            } else if (path.equals("/download/idacf.apk")) { // 版本检测给出的新版本下载地址：一个不是本 app 的包
                send(ex, 200, "application/vnd.android.package-archive", new byte[4096]);
            } else if (path.startsWith("/pics/") && !path.substring(6).contains("/")) {
                byte[] b;
                synchronized (backend) {
                    b = backend.pics.get(path.substring(6));
                }
                InputStream in = BackendServer.class.getResourceAsStream("pics/" + path.substring(6));
                if (b == null && in != null) b = in.readAllBytes();
                if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** 请求体 data=加密的 JSON 参数；回复为加密的 {"code","message","data"} */
    private void api(HttpExchange ex, String path, String body, String sid) throws Exception {
        Map<String, Object> reply = new LinkedHashMap<>();
        String[] session = {sid};
        try {
            Map<String, String> p;
            try {
                p = gson.fromJson(aes.decrypt(form(body).get("data")), new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                throw Backend.bad("请求参数错误");
            }
            Object data;
            synchronized (backend) {
                data = backend.call(path, p, session);
            }
            reply.put("code", Backend.OK);
            reply.put("message", "成功");
            reply.put("data", data);
        } catch (Backend.Refusal r) {
            reply.put("code", r.code);
            reply.put("message", r.getMessage());
        }
        System.out.println("[后台替身] " + path + " -> " + reply.get("code") + " " + reply.get("message"));
        if (session[0] != null && !session[0].equals(sid))
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session[0] + "; Path=/");
        send(ex, 200, "text/plain;charset=utf-8", aes.encrypt(gson.toJson(reply)).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static void page(HttpExchange ex, String title, String html) throws IOException {
        send(ex, 200, "text/html;charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
