/*
 * Drives the trial sign-in from the industry screen to the account selector and back, under
 * Robolectric. The notice is accepted first. The retail option is then tapped until it starts the
 * selector for a result. The selector is built from that exact intent, and the result intent it
 * produces is handed back to the industry screen. Idling the main looper between steps lets the
 * dialog, click and result work that the screens post run on the test thread.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.loginout.DemoAccountSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.IndustryActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Trying the app: once the notice is agreed to, the demo accounts are fetched from the address
 * the setting names (the stand-in server here); an industry lists its accounts and the one picked goes
 * back to the sign-in with its password.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoAccountTest {

    @Test
    public void demoAccountOfAnIndustryIsPickedForSignIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        IndustryActivity screen = Robolectric.buildActivity(IndustryActivity.class).setup().get();
        // Idles so the notice built during setup exists before getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the notice must leave the industry screen open, or there would be nothing to
        // tap below.
        assertTrue(!screen.isFinishing());

        Intent next = null;
        // Polls up to 50 rounds of 100 ms, about five seconds, tapping again each round until a
        // start is recorded. If none comes, the request read next is null and the test fails
        // there.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.retail_version_ll).performClick();
            // peek leaves the intent queued, so getNextStartedActivityForResult below can still
            // take it with its request.
            next = shadowOf(screen).peekNextStartedActivity();
        }
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(DemoAccountSelectorActivity.class.getName(), request.intent.getComponent().getClassName());

        DemoAccountSelectorActivity selector = Robolectric.buildActivity(DemoAccountSelectorActivity.class, request.intent).setup().get();
        ListView list = selector.findViewById(R.id.account_ls);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Demo corner shop", list.getAdapter().getItem(0));
        // A null view and id 0 are passed, so the list's listener works from the position alone.
        list.performItemClick(null, 0, 0);
        Intent picked = shadowOf(selector).getResultIntent();
        assertEquals("demo", picked.getStringExtra("account"));
        assertEquals("123456", picked.getStringExtra("password"));

        // Replaying the same request intent with RESULT_OK is how the selector's answer reaches
        // the industry screen here.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, picked);
        assertTrue(screen.isFinishing());
        assertEquals("demo", shadowOf(screen).getResultIntent().getStringExtra("account"));
    }
}
