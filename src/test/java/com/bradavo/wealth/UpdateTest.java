/*
 * Walks the update dialog that StartActivity shows when the server reports 2.0.3, with the force
 * flag on or off. offered() raises the version and grants storage so no permission request gets in
 * the way. It then starts the activity and returns the dialog after checking that it cannot be
 * cancelled; the activity comes back through a one-element array. The @After step puts the server
 * back on 2.0.2 even when a test fails.
 */
package com.bradavo.wealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update offered at start. 退出应用 is never pressed: it ends the process. */
public class UpdateTest extends AppTest {

    @After
    public void currentVersionAgain() {
        server.setVersion("2.0.2", false);
    }

    /** Starts the app with a newer version on the server; returns the update dialog. */
    private static AlertDialog offered(boolean force, StartActivity[] start) {
        server.setVersion("2.0.3", force);
        // Granting storage keeps the permission request from appearing before the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start[0] = start(StartActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本，是否更新？", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void downloadOfAnotherPackageIsRefused() {
        StartActivity[] start = new StartActivity[1];
        AlertDialog update = offered(false, start);
        assertEquals("1. 优化投资流程\n2. 修复已知问题", shadowOf(update).getMessage().toString());
        // Confirming starts the download under a ProgressDialog; the package served fails the
        // app's check, which shows the download-failed toast.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing()); // the app is not left behind it
        assertEquals(4, progress.getMax()); // the whole 4 KB package came down before it was checked
        assertEquals(4, progress.getProgress());
        assertNull(shadowOf(start[0]).getNextStartedActivity()); // nothing handed to the installer
        // The rejected package is kept neither on external storage nor in the files directory.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "idacf.apk").exists());
        assertFalse(new File(start[0].getFilesDir(), "idacf.apk").exists());
    }

    @Test
    public void forcedUpdateCannotBeSkipped() {
        StartActivity[] start = new StartActivity[1];
        AlertDialog update = offered(true, start);
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消
        idle();
        // Declining a forced update opens a second dialog rather than closing the first.
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(update, tip);
        assertEquals("温馨提示", shadowOf(tip).getTitle().toString());
        assertEquals("当前版本已经不可用，需要更新才能使用", shadowOf(tip).getMessage().toString());
        assertEquals("退出应用", tip.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 继续更新
        idle();
        assertFalse(tip.isShowing());
        // Continuing closes the tip and leaves the update dialog up, with no activity started or
        // finished.
        assertTrue(update.isShowing());
        assertNull(shadowOf(start[0]).getNextStartedActivity());
        assertFalse(start[0].isFinishing());
    }

    @Test
    public void optionalUpdateCanBeSkipped() {
        StartActivity[] start = new StartActivity[1];
        AlertDialog update = offered(false, start);
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Declining an optional update opens no second dialog, closes this one, and start-up goes
        // on to the guide.
        assertSame(update, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(update.isShowing());
        assertTrue(next(start[0]) instanceof GuideActivity);
    }
}
