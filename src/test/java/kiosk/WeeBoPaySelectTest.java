/*
 * Stores known values for the three WeeboPay options, then opens the select screen through
 * LoginNavigator.startUnionPay from a plain host activity. It taps the boxes and reads AppSettings
 * back, so it checks both what the screen shows when created and what it writes.
 */
package kiosk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.newHys.HysWeeBoPaySelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The WeeboPay choices: each box shows its stored choice and keeps a change; of the two
 * PayNow banks only one stays chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class WeeBoPaySelectTest {

    @Test
    public void choicesAreKeptAndOnePayNowStays() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // These are set before the screen is built, so the boxes' first states come from them:
        // grab off, DBS on, OCBC off.
        AppSettings.setHysWeeBoPayGrabPayEnable(false);
        AppSettings.setWeeBoPayDbsMaxPayNow(true);
        AppSettings.setWeeBoPayOCBCPayNow(false);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ui.LoginNavigator.startUnionPay(home, null, 2009);
        // The start is only recorded, so the intent is taken from the host's shadow and the screen
        // is built from it by hand.
        Intent intent = org.robolectric.Shadows.shadowOf(home).getNextStartedActivityForResult().intent;
        HysWeeBoPaySelectActivity page = Robolectric.buildActivity(HysWeeBoPaySelectActivity.class, intent).setup().get();

        CheckBox grab = page.findViewById(R.id.grab_cb);
        CheckBox dbs = page.findViewById(R.id.dbsmax_paynow_cb);
        CheckBox ocbc = page.findViewById(R.id.ocbc_paynow_cb);
        assertFalse(grab.isChecked());
        assertTrue(dbs.isChecked());

        // Clicking the unchecked grab box must store true in the settings.
        grab.performClick();
        assertTrue(AppSettings.isHysWeeBoPayGrabPayEnable());

        // With DBS chosen, choosing OCBC must turn DBS off in the settings and on its box, leaving
        // OCBC the only PayNow bank chosen.
        ocbc.performClick();
        assertTrue(AppSettings.isWeeBoPayOCBCPayNow());
        assertFalse(AppSettings.isWeeBoPayDbsMaxPayNow());
        assertFalse(dbs.isChecked());
    }
}
