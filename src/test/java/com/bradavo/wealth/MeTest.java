/*
 * Tests the 我的 tab. openMe logs in, starts MainActivity and selects the tab; me finds the
 * MeFragment; pull drags its refresh view down. The first test reads the account figures, then
 * charges 500 through the gateway page and pulls to see the balance go from 1000.00 to 1500.00. It
 * then detaches the fragment during a reload and a refresh broadcast, and checks that one receiver
 * remains after reattaching. The second test picks an image, crops it and checks that the
 * 150-pixel bitmap is shown, uploaded and loaded back.
 */
package com.bradavo.wealth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bradavo.wealth.data.AppData;
import com.bradavo.wealth.fragment.MeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** 我的 shows the account's figures, pull-to-refresh reloads them, a new avatar is uploaded. */
public class MeTest extends AppTest {

    private static MainActivity openMe(String phone) {
        login(phone, PASSWORD);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.rbMe).performClick();
        idle();
        return main;
    }

    /**
     * Returns null if no MeFragment has been added yet, so callers open the tab first.
     */
    private static Fragment me(Activity a) {
        for (Fragment f : a.getFragmentManager().getFragments())
            if (f instanceof MeFragment) return f;
        return null;
    }

    /** Pulls 我的 down with a finger. */
    private static void pull(Activity a) {
        // A positive distance drags down; FindTest passes a negative one to pull up.
        pull(me(a).getView().findViewById(R.id.refreshView), 790);
    }

    @Test
    public void figuresComeFromTheAccountAndPullReloadsThem() throws Exception {
        MainActivity main = openMe("13800000002");
        assertEquals("财富账户:\n13800000002", text(main, R.id.username));
        assertEquals("可用余额（元）\n1000.00", text(main, R.id.tvKeyong));
        // The total and the letter count are read from AppData, so for them only the formatting is
        // checked.
        assertEquals("总计资产（元）\n" + String.format("%.2f", AppData.userInfo.getTotalAmount()), text(main, R.id.tvLicai));
        assertEquals("当前借款额度\t\t200000.00元", text(main, R.id.jieKuan));
        assertEquals("我的消息 " + AppData.userInfo.getLetterCount(), text(main, R.id.myMessage));

        // chargeUrl gives the gateway's charge page; requesting it credits 500 on the server,
        // which the pull must then pick up.
        assertTrue(browse(WebGatewayTest.chargeUrl("500")).contains("充值成功"));
        pull(main);
        waitFor(() -> text(main, R.id.tvKeyong).equals("可用余额（元）\n1500.00"));
        assertEquals(1500.0, AppData.userInfo.getOverAmount(), 0.001);

        // a reload that comes back after the view is gone, and a refresh meanwhile, touch no view
        Fragment me = me(main);
        // Kept so the test knows when the reload has put a new object in userInfo.
        Object before = AppData.userInfo;
        pull(main);
        // commitNow detaches at once, so the reload's reply arrives after the view is gone.
        me.getFragmentManager().beginTransaction().detach(me).commitNow();
        waitFor(() -> AppData.userInfo != before);
        main.sendBroadcast(new Intent("refresh"));
        idle();
        me.getFragmentManager().beginTransaction().attach(me).commitNow();
        idle();
        // the rebuilt view is refreshed by one receiver
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("refresh")).size());
    }

    @Test
    public void newAvatarIsUploadedAndShown() {
        MainActivity main = openMe("13800000001");
        ImageView avatar = main.findViewById(R.id.ivHeaderPic);
        avatar.performClick();
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked uri must be passed on unchanged as the crop request's data.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());

        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        // The cropped bitmap comes back in the data extra and is shown at once, before any upload.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Drawable shown = avatar.getDrawable();
        assertEquals(150, ((BitmapDrawable) shown).getBitmap().getWidth());
        // the stand-in holds it: the reloaded account names it and the avatar is loaded from there
        pull(main);
        // Waits for the reloaded account to name an uploaded picture path, then for the avatar to
        // change to a bitmap that is again 150 wide.
        waitFor(() -> AppData.userInfo.getUserPic().contains("/pics/user-"));
        waitFor(() -> avatar.getDrawable() != shown && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 150);
    }
}
