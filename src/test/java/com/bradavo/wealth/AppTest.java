package com.bradavo.wealth;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavo.wealth.app.ActivityManager;
import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.data.UserInfo;
import com.bradavo.wealth.http.AES;
import com.bradavo.wealth.http.HttpLoginUtil;
import com.bradavo.wealth.server.BackendServer;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one backend stand-in per test class, Url.BASE_URL pointed at it, and
 * the session state of AppData cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** A seeded user with a bank card and a balance. */
    static final String PHONE = "13800000001";
    static final String PASSWORD = "123456";

    static BackendServer server;
    /**
     * Set only by proxy() and torn down after each test.
     */
    static Proxy proxy;

    @Before
    public void pointAppAtServer() throws Exception {
        if (server == null) server = BackendServer.start(0);
        // Reset for every test, since proxy() repoints it for the rest of one test.
        Url.BASE_URL = server.baseUrl();
        // These AppData fields are static and outlive a test, so a login would otherwise carry
        // over into the next test.
        AppData.Cookie = null;
        AppData.isLogin = false;
        AppData.userInfo = null;
        AppData.sShareData = null;
        // Robolectric destroys no screen between tests: the app's list of live screens starts empty.
        Field screens = ActivityManager.class.getDeclaredField("mActivities");
        screens.setAccessible(true);
        ((List<?>) screens.get(ActivityManager.getActivityManager())).clear();
    }

    /** The app's requests still running finish within the test that made them. */
    @After
    public void finishRequests() {
        // The app's requests run on AsyncTask's pool, and the cast exposes its active and queued
        // counts.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // A late answer must not land in the next test's screens.
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Stopped only after the requests finish, so none of them hits a closed port.
        if (proxy != null) proxy.http.stop(0);
        proxy = null;
    }

    /**
     * Stands between the app and the stand-in: keeps the parameters (and path) of each AES request
     * and passes it on, or while down answers 500 (服务器没有响应) instead.
     */
    static class Proxy {
        /**
         * Written on the server's thread and read on the test's thread, hence the copy-on-write
         * list.
         */
        final List<Map<String, String>> got = new CopyOnWriteArrayList<>();
        volatile boolean down;
        final HttpServer http;

        Proxy() throws Exception {
            AES aes = new AES();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", ex -> {
                byte[] body = ex.getRequestBody().readAllBytes();
                try {
                    // Skips the first five characters of the form body, then URL-decodes the rest,
                    // decrypts it and parses it as a JSON map.
                    Map<String, String> p = new Gson().fromJson(aes.decrypt(URLDecoder.decode(new String(body, "UTF-8").substring(5), "UTF-8")), Map.class);
                    // The path shares the map, so a request parameter named "path" is overwritten.
                    p.put("path", ex.getRequestURI().getPath());
                    got.add(p);
                } catch (Exception e) {
                    // not in the AES form (the tracking uploads): passed on unrecorded
                }
                if (down) {
                    // A length of -1 sends the status with no body.
                    ex.sendResponseHeaders(500, -1);
                } else {
                    HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + ex.getRequestURI()).openConnection();
                    c.setDoOutput(true);
                    if (ex.getRequestHeaders().containsKey("Cookie")) c.setRequestProperty("Cookie", ex.getRequestHeaders().getFirst("Cookie"));
                    c.getOutputStream().write(body);
                    byte[] answer = c.getInputStream().readAllBytes();
                    // Carries the session cookie back, so a login made through the proxy holds for
                    // later requests.
                    if (c.getHeaderField("Set-Cookie") != null) ex.getResponseHeaders().add("Set-Cookie", c.getHeaderField("Set-Cookie"));
                    ex.sendResponseHeaders(c.getResponseCode(), answer.length);
                    ex.getResponseBody().write(answer);
                }
                // Ends the exchange in both branches.
                ex.close();
            });
            http.start();
        }

        /** The last request to the path. */
        Map<String, String> last(String path) {
            // Scans from the newest entry, so a repeated request gives its latest parameters.
            // Returns null if the path never came.
            for (int i = got.size() - 1; i >= 0; i--)
                if (got.get(i).get("path").equals(path)) return got.get(i);
            return null;
        }
    }

    /** Points the app at a new Proxy for the rest of the test. */
    static Proxy proxy() throws Exception {
        proxy = new Proxy();
        // Holds only for this test, because pointAppAtServer resets BASE_URL before the next one.
        Url.BASE_URL = "http://127.0.0.1:" + proxy.http.getAddress().getPort();
        return proxy;
    }

    /** Pulls up at the end of the list in the PullToRefreshView and waits for the next page's answer. */
    static void loadMore(View refresh) {
        ViewGroup group = (ViewGroup) refresh;
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof AbsListView) {
                AbsListView list = (AbsListView) group.getChildAt(i);
                // Scrolls to the last row first, because the pull-up only counts at the end of the
                // list.
                list.setSelection(list.getCount() - 1);
            }
        idle();
        // Relies on the footer being the group's last child.
        TextView footer = (TextView) group.getChildAt(group.getChildCount() - 1);
        pull(refresh, -300);
        // Done once the footer text is cleared and no loading dialog shows.
        waitFor(() -> footer.getText().length() == 0 && !loading());
    }

    /** Destroys the fragment's view and builds it again, the fragment and its fields kept. */
    static void recreateView(android.app.Fragment fragment) {
        // commitNow applies each step at once, so the view is fully destroyed before attach builds
        // it again.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Runs the main looper until the condition holds, as the app's requests come back. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 s. Each pass runs the posted work, then sleeps 20 ms so background
        // threads can answer.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that the given one started last, as Android would. */
    static Activity next(Activity from) {
        // Takes the start off the queue, so a second call sees the one after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no activity started");
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in with the app's own login request, as StartActivity does with saved credentials. */
    static void login(String phone, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accountName", phone);
        params.put("password", password);
        params.put("flag", "Y");
        params.put("type", "AND");
        HttpLoginUtil util = new HttpLoginUtil() {
            @Override
            protected void onError(String errMessage) {
                fail(errMessage);
            }

            @Override
            protected void onSucceed(UserInfo data) {
                // Sets the same AppData fields that pointAppAtServer clears.
                AppData.isLogin = true;
                AppData.userInfo = data;
            }
        };
        util.setParams(params);
        util.sendRequest();
        // A failed login calls fail() while the looper runs here, so it ends the test instead of
        // timing out.
        waitFor(() -> AppData.isLogin);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posts before the test goes on.
        idle();
    }

    /** Whether a loading dialog is up. */
    static boolean loading() {
        // Looks only at the latest dialog; an older one still showing is not seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Drags a finger down (dy > 0) from the top or up (dy < 0) from the bottom of the view. */
    static void pull(View v, int dy) {
        // Starts 5 px inside the edge so the touch lands within the view.
        float x = v.getWidth() / 2f, y = dy > 0 ? 5 : v.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 5f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * Requests a page as the browser would: under Robolectric the WebView loads no page, so a plain
     * GET of the URL stands for it; returns the page's text.
     */
    static String browse(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
