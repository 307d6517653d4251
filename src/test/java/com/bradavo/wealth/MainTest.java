/*
 * Tests MainActivity's tab bar. shown finds the single visible fragment in flContent and fails if
 * there are two; checked reads a radio button. The first test switches tabs while logged out: 我的
 * opens LoginActivity and leaves the previous tab checked and shown. The second feeds the login
 * result back, first cancelled and then OK. After a logout it checks that pausing and resuming
 * returns to 发现.
 */
package com.bradavo.wealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.RadioButton;

import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.fragment.FindFragment;
import com.bradavo.wealth.fragment.MeFragment;
import com.bradavo.wealth.fragment.TouTiaoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MainActivity's tabs. */
public class MainTest extends AppTest {

    /** The one tab's fragment not hidden. */
    private static Fragment shown(Activity main) {
        Fragment shown = null;
        for (Fragment f : main.getFragmentManager().getFragments()) {
            if (f.getId() == R.id.flContent && !f.isHidden()) {
                // A second visible fragment in flContent fails here, so each call also checks that
                // the tabs hide one another.
                assertEquals(null, shown);
                shown = f;
            }
        }
        return shown;
    }

    private static boolean checked(Activity main, int id) {
        return ((RadioButton) main.findViewById(id)).isChecked();
    }

    @Test
    public void tabsSwitchAndMeOpensLoginWhileLoggedOut() {
        MainActivity main = start(MainActivity.class);
        idle();
        assertTrue(shown(main) instanceof FindFragment);
        main.findViewById(R.id.rbTouTiao).performClick();
        idle();
        assertTrue(shown(main) instanceof TouTiaoFragment);
        main.findViewById(R.id.rbMe).performClick();
        idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(checked(main, R.id.rbTouTiao));
        assertTrue(shown(main) instanceof TouTiaoFragment);
        main.findViewById(R.id.rbFind).performClick();
        idle();
        assertTrue(shown(main) instanceof FindFragment);
    }

    @Test
    public void loggingInShowsMeAndLoggingOutLeavesIt() {
        // Built with a controller rather than with start so the test can pause and resume it
        // later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.rbMe).performClick();
        idle();
        Intent login = shadowOf(main).getNextStartedActivity();
        // a login refused or left: 我的 stays closed
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertTrue(checked(main, R.id.rbFind));
        // Logs in before delivering RESULT_OK, so AppData already shows a logged-in user when the
        // result arrives.
        login(PHONE, PASSWORD);
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        idle();
        assertTrue(checked(main, R.id.rbMe));
        assertTrue(shown(main) instanceof MeFragment);
        // Clears isLogin directly; the pause and resume must then notice the logout and leave 我的.
        AppData.isLogin = false;
        controller.pause().resume();
        idle();
        assertTrue(checked(main, R.id.rbFind));
        assertTrue(shown(main) instanceof FindFragment);
    }
}
