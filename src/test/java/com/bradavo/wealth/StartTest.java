/*
 * Runs StartActivity from launch to the screen it hands over to, along each branch it takes. On a
 * first run it goes to GuideActivity and then MainActivity. With saved credentials it logs in and
 * goes straight to MainActivity. A newer server version raises the update dialog, and a denied
 * storage permission is asked for before anything else. Storage is granted before every test, so
 * only the test that denies it again sees the request path.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The start. */
public class StartTest extends AppTest {

    @Before
    public void grantStorage() {
        // Granted here so start-up skips the permission request unless a test denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void firstRunGoesThroughTheGuideToMain() {
        StartActivity start = start(StartActivity.class);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        Activity guide = next(start);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = guide.findViewById(R.id.viewPage);
        // Jumps to the last guide page; the pager keeps neighbouring pages as children, so the
        // loop clicks only the start button that is visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.btnStart);
            if (button.getVisibility() == View.VISIBLE) button.performClick();
        }
        assertTrue(next(guide) instanceof MainActivity);
        // The guide finishes itself once MainActivity is started.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() {
        // The server version is raised for this test only, and finally puts back 2.0.2 so later
        // tests are offered no update.
        server.setVersion("2.0.3", false);
        try {
            start(StartActivity.class);
            waitFor(() -> ShadowDialog.getLatestDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("有新版本，是否更新？", shadowOf(dialog).getTitle().toString());
        } finally {
            server.setVersion("2.0.2", false);
        }
    }

    @Test
    public void savedCredentialsLogInAgain() {
        // isFirst false skips the guide, and the stored user_id and password make StartActivity
        // log in before it moves on.
        SharedPreferencesUtil.putBoolean(RuntimeEnvironment.getApplication(), "isFirst", false);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "user_id", PHONE);
        SharedPreferencesUtil.putString(RuntimeEnvironment.getApplication(), "password", PASSWORD);
        StartActivity start = start(StartActivity.class);
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        // By the time the next activity is started the login has completed, so isLogin and the
        // phone are already set.
        assertTrue(AppData.isLogin);
        assertEquals(PHONE, AppData.userInfo.getPhone());
        assertTrue(next(start) instanceof MainActivity);
    }

    @Test
    public void aFirstStartAsksForStorageBeforeSendingToSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartActivity start = start(StartActivity.class);
        // With storage denied, no dialog comes first; the activity asks for the permission
        // directly.
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(start).getNextStartedActivity(); // the system's request screen
        // The grant is fed back by hand with the request's own code, and the activity then
        // continues on the first-run path to the guide.
        start.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        assertTrue(next(start) instanceof GuideActivity);
    }
}
