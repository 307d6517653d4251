/*
 * Checks the tracking uploads the app sends to /getDataBuried and /getApp by reading them back
 * from the server's records. record() polls those records until one matches a path suffix and a
 * field value, so each check waits for its own upload. Before each test a fixed ANDROID_ID is set
 * and the application's onCreate is run again, so equipmentNo carries that id.
 */
package com.bradavo.wealth;

import static org.junit.Assert.*;

import android.content.Intent;
import android.provider.Settings;

import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.http.HttpExtraAppInfoUtil;
import com.bradavo.wealth.http.HttpExtraUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The tracking uploads reach the stand-in with their fields. */
public class TrackingTest extends AppTest {

    /** A device with an id: the application reads it when it starts. */
    @Before
    public void deviceId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // The id is read at start, so onCreate runs again after it is set.
        RuntimeEnvironment.getApplication().onCreate();
    }

    /** The first record of that path and field value the stand-in received. */
    private static Map<String, String> record(String path, String key, String value) {
        // The one-slot array lets the lambda report a match; the loop keeps the last matching
        // record in the list.
        Map<String, String>[] found = new Map[1];
        waitFor(() -> {
            for (Map<String, String> r : server.records())
                if (r.get("path").endsWith(path) && value.equals(r.get(key))) found[0] = r;
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void screensUploadTheirOperation() {
        // Logged in, so each screen's upload carries the user id.
        login(PHONE, PASSWORD);
        String userId = String.valueOf(AppData.userInfo.getUserId());
        start(AboutActivity.class);
        // Opening AboutActivity is enough to send its upload; with no product, productId is empty,
        // and so are the location fields.
        Map<String, String> about = record("/getDataBuried", "userOperation", "11");
        assertEquals(userId, about.get("userId"));
        assertEquals("", about.get("productId"));
        assertEquals("AND", about.get("source"));
        assertEquals("a1b2c3d4", about.get("equipmentNo"));
        assertEquals("", about.get("longitude"));
        assertEquals("", about.get("latitude"));

        // DetailActivity's id extra becomes productId in its upload.
        start(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "3"));
        Map<String, String> detail = record("/getDataBuried", "userOperation", "05");
        assertEquals("3", detail.get("productId"));
        assertEquals(userId, detail.get("userId"));
    }

    @Test
    public void loggedOutUploadsCarryAnEmptyUser() {
        // With no login, userId is sent as an empty string.
        HttpExtraAppInfoUtil.sendExtraData("weixin");
        Map<String, String> app = record("/getApp", "app", "weixin");
        assertEquals("", app.get("userId"));
        assertEquals("AND", app.get("source"));
        assertEquals("a1b2c3d4", app.get("equipmentNo"));
        assertEquals(5, app.size()); // app, source, equipmentNo, userId and the path

        HttpExtraUtil.sendExtraData("08", "");
        assertEquals("", record("/getDataBuried", "userOperation", "08").get("userId"));
    }
}
