package com.bradavo.wealth;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bradavo.wealth.constant.Url;
import com.bradavo.wealth.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: does the host's part of starting the app. Starts the backend stand-in,
 * grants the storage permission, launches the manifest's launcher activity and each activity the
 * app starts in turn, printing each screen and writing its picture under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; baseUrl() then gives the address.
        BackendServer server = BackendServer.start(0);
        Url.BASE_URL = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        int n = 0;
        // Each pass shows one screen. The loop ends when a screen starts no activity of the app
        // within 5 s.
        while (intent != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Cleared so the wait below only picks up a start made by this screen.
            intent = null;
            // Runs the main looper while the app's requests come back, until it starts another screen.
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(activity).getNextStartedActivity();
                ComponentName c = next == null ? null : next.getComponent();
                // Starts in other packages, such as a browser or a share target, are passed over.
                if (c != null && c.getPackageName().equals(app.getPackageName())) intent = next;
                else Thread.sleep(50);
            }
            File png = new File(dir, (++n) + "-" + cls.getSimpleName() + ".png");
            View root = activity.getWindow().getDecorView();
            // Depends on setup() having laid out the decor view, since a zero width or height
            // makes createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + cls.getSimpleName() + " -> " + png);
            // The guide starts nothing until tapped, so its start is driven here.
            if (intent == null && activity instanceof GuideActivity) {
                // The user pages to the guide's last page and taps its button.
                ViewPager pager = activity.findViewById(R.id.viewPage);
                pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                // The pager also keeps neighbouring pages as children. Only the visible button
                // belongs to the page now shown.
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View button = pager.getChildAt(i).findViewById(R.id.btnStart);
                    if (button.getVisibility() == View.VISIBLE) button.performClick();
                }
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        server.stop();
    }
}
