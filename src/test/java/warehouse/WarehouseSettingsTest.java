/*
 * Checks WareHouseSettingActivity against AppSettings and LocationRecorder. Rows are clicked on
 * their frame views, and the boxes and AppSettings getters are read at once. A second screen built
 * afterwards must show the same states, so what is checked is what was stored, not the first
 * screen's fields. The price picker is driven by replaying the started intent into PopSelectCommon
 * and feeding its result back. The location test grants fine location, leaves the screen twice
 * with the position box flipped each time, and feeds a device fix after each leave to see whether
 * it is recorded.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import app.settings.LocationRecorder;
import cn.valririo.www.android_phone_pos.PopSelectCommon;
import cn.valririo.www.android_phone_pos.WareHouseSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Warehouse settings: tapping a row flips its box and keeps the setting (the flow screens' quantity limits); a screen opened
 * later shows the kept states and the default quantity labels. Leaving the screen starts the location updates when its
 * "update position" box is ticked (the device's fixes are recorded) and stops them when it is not.
 */
@RunWith(RobolectricTestRunner.class)
public class WarehouseSettingsTest {

    @Test
    public void rowsFlipTheirBoxesAndTheSettingsAreKept() throws Exception {
        // Each test starts StandIns itself, so no settings screen depends on another test having
        // run.
        StandIns.start(ApplicationProvider.getApplicationContext());
        ActivityController<WareHouseSettingActivity> controller =
                Robolectric.buildActivity(WareHouseSettingActivity.class).setup();
        // Window focus is delivered separately because setup() does not give it.
        controller.windowFocusChanged(true);
        WareHouseSettingActivity screen = controller.get();
        CheckBox flowIn = screen.findViewById(R.id.flow_in_cb);
        // The stock-in and stock-out quantity limits (which the flow screens read) are on until unticked.
        assertTrue(flowIn.isChecked());

        // Clicks go to the row frames (the _fl views), and each row click is expected to flip its
        // own box.
        screen.findViewById(R.id.flow_in_fl).performClick();
        screen.findViewById(R.id.update_pos_fl).performClick();
        assertFalse(flowIn.isChecked());
        // Only the stock-in limit is turned off; the stock-out limit, which was not touched, stays
        // on, and ticking update position enables location.
        assertFalse(AppSettings.isFlowInQtyLimit());
        assertTrue(AppSettings.isFlowOutQtyLimit());
        assertTrue(AppSettings.isLocationEnabled());

        // A fresh screen reads the kept settings, so these checks fail if the first screen only
        // changed its own views.
        ActivityController<WareHouseSettingActivity> again =
                Robolectric.buildActivity(WareHouseSettingActivity.class).setup();
        again.windowFocusChanged(true);
        WareHouseSettingActivity reopened = again.get();
        assertFalse(((CheckBox) reopened.findViewById(R.id.flow_in_cb)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.flow_out_cb)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.update_pos_cb)).isChecked());
        // Neither picker was used in this test, so both quantity and price labels show their
        // default texts.
        assertEquals("The requested quantity", ((TextView) reopened.findViewById(R.id.divide_qty_tv)).getText().toString());
        assertEquals("Order price", ((TextView) reopened.findViewById(R.id.store_price_tv)).getText().toString());
    }

    @Test
    public void thePickedStoreReturnsPriceIsKept() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ActivityController<WareHouseSettingActivity> controller =
                Robolectric.buildActivity(WareHouseSettingActivity.class).setup();
        controller.windowFocusChanged(true);
        WareHouseSettingActivity screen = controller.get();
        // Tapping the price row starts PopSelectCommon for a result, which is taken from the
        // shadow's queue below.
        screen.findViewById(R.id.store_price_fl).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is built from the started intent, so it gets the options and extras the
        // settings screen put in it.
        ActivityController<PopSelectCommon> pop = Robolectric.buildActivity(PopSelectCommon.class, picker.intent).setup();
        pop.windowFocusChanged(true);
        ListView options = pop.get().findViewById(R.id.data_lv);
        // performItemClick with a null view selects position 0 without needing a laid-out row.
        options.performItemClick(null, 0, 0);
        pop.get().findViewById(R.id.ok_btn).performClick();
        // The picker's result code and intent are replayed into the settings screen, which then
        // shows the chosen price.
        shadowOf(screen).receiveResult(picker.intent, shadowOf(pop.get()).getResultCode(), shadowOf(pop.get()).getResultIntent());
        assertEquals("Dispatch price", ((TextView) screen.findViewById(R.id.store_price_tv)).getText().toString());

        ActivityController<WareHouseSettingActivity> again =
                Robolectric.buildActivity(WareHouseSettingActivity.class).setup();
        again.windowFocusChanged(true);
        // A newly built screen still shows the chosen price, so the choice was kept and not only
        // drawn on the first screen.
        assertEquals("Dispatch price", ((TextView) again.get().findViewById(R.id.store_price_tv)).getText().toString());
    }

    @Test
    public void leavingStartsOrStopsTheLocationUpdates() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // Fine location is granted before any screen opens, so the app is allowed to ask for
        // location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The box starts unticked, so this first pass ticks it, and leaving the screen is expected
        // to start the updates.
        leaveAfterFlippingThePositionBox();
        deviceFix(31.23);
        // The fix's latitude is recorded as the string "31.23" under "lastLatitude".
        assertEquals("31.23", LocationRecorder.getString("lastLatitude"));

        // This second pass unticks the box, so leaving is expected to stop the updates.
        leaveAfterFlippingThePositionBox();
        deviceFix(22.54);
        // The value is still 31.23 because the 22.54 fix, sent after the updates stopped, is not
        // recorded.
        assertEquals("31.23", LocationRecorder.getString("lastLatitude"));
    }

    /**
     * Each call builds a new screen, flips the position box once and runs the full pause, stop and
     * destroy teardown that the test treats as leaving.
     */
    private static void leaveAfterFlippingThePositionBox() {
        ActivityController<WareHouseSettingActivity> controller =
                Robolectric.buildActivity(WareHouseSettingActivity.class).setup();
        controller.windowFocusChanged(true);
        controller.get().findViewById(R.id.update_pos_fl).performClick();
        controller.pause().stop().destroy();
    }

    private static void deviceFix(double latitude) {
        // Each fix comes from the GPS provider with a fixed longitude of 121.47; only the latitude
        // changes between calls.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(121.47);
        LocationManager manager = (LocationManager) ApplicationProvider.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the registered listeners, and idling the main looper
        // runs their callbacks before the caller asserts.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
