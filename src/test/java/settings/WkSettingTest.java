/*
 * Robolectric tests drive the warehouse settings activity with a cashier that the @Before method
 * puts in UserSession, after starting StandIns and setting the "demo" account in ApiConfig's
 * common params. One test checks the auto-adjust check box, leaves with the back key, and then
 * expects the setting in AppSettings and a checked box on a newly built activity. The other
 * confirms the cashier logout dialog and expects the StandIns server's "handovers" table to gain
 * one row that carries the cashier's uid and sign-in time. Both tests poll with waitForFinish,
 * because the activity finishes only after its callbacks have run on the main looper.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main menu's settings screen: its options are saved on leaving; a handover reaches the service. */
@RunWith(RobolectricTestRunner.class)
public class WkSettingTest {

    /**
     * Polls up to 100 times with a 50 ms sleep, so for about 5 s. Each round idles the main looper
     * so that callbacks posted from other threads run. The method stops early once the activity is
     * finishing and never fails on its own; the caller's assertions report a timeout.
     */
    private static void waitForFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen is reached with a cashier on duty, signed in to the demo account. */
    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Requests made from the screen carry this account through the common params, so the
        // handover lands on the demo shop.
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        // The cashier set here is the one whose handover is checked later: uid 7001 shows up as
        // the row's cashierUid.
        UserSession.cashierData = new CashierData(cashier);
        // The login time becomes the handover's startDatetime; the second test compares it string
        // for string.
        UserSession.cashierData.setLoginDatetime("2026-01-05 08:00:00");
    }

    @Test
    public void autoAdjustIsSavedOnLeavingAndShownAgain() throws Exception {
        WkSettingActivity activity = Robolectric.buildActivity(WkSettingActivity.class).setup().get();
        CheckBox autoAdjust = activity.findViewById(R.id.auto_adjust_cb);
        // The test relies on auto-adjust being off when the activity starts, so the click below
        // turns it on.
        assertEquals(false, autoAdjust.isChecked());
        autoAdjust.performClick();

        // Only the back key drives the save; the test asserts nothing about the box before
        // leaving.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForFinish(activity);
        assertTrue(activity.isFinishing());
        // -1 is Activity.RESULT_OK, so a plain back exit reports success and not the handover code
        // 2.
        assertEquals(-1, shadowOf(activity).getResultCode());
        assertTrue(AppSettings.isWkAutoAdjust());
        // A second instance reads the stored value, which shows the setting persisted and was not
        // just kept in the first activity's view state.
        WkSettingActivity again = Robolectric.buildActivity(WkSettingActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.auto_adjust_cb)).isChecked());
    }

    @Test
    public void handoverIsStoredByTheServiceAndEndsTheScreenWithResult2() throws Exception {
        // The row count is taken first, so the check below holds even when earlier runs already
        // stored handovers.
        int before = StandIns.server().store().table("handovers").size();

        WkSettingActivity activity = Robolectric.buildActivity(WkSettingActivity.class).setup().get();
        activity.findViewById(R.id.cashier_logout_btn).performClick();
        // Idling lets the dialog fragment's transaction commit; without it findFragmentByTag would
        // not return the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        assertNotNull(confirm);
        confirm.getDialog().findViewById(R.id.ok_btn).performClick();
        waitForFinish(activity);

        // Result code 2 marks an exit through the handover, as opposed to RESULT_OK (-1) from the
        // back key.
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(before + 1, StandIns.server().store().table("handovers").size());
        // Index "before" is the row this handover added, because rows are appended after the
        // earlier ones.
        JsonObject handover = StandIns.server().store().table("handovers").get(before).getAsJsonObject();
        assertEquals(7001L, handover.get("cashierUid").getAsLong());
        assertEquals("2026-01-05 08:00:00", handover.get("startDatetime").getAsString());
    }
}
