/*
 * Drives the device settings from the settings menu to check that the scale type is stored and
 * read back. The test sets scale type 0 and clicks the menu's devices row. It builds the devices
 * screen from the intent the menu started, then picks the second value in ValueSelectActivity.
 * Under Robolectric nothing is delivered between screens, so the test relays each intent and
 * result itself. It then checks AppSettings and a fresh devices screen.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.DevicesActivty;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The device settings (settings menu): the scale type picked is saved and read back. */
@RunWith(RobolectricTestRunner.class)
public class DevicesSettingsTest {

    @Test
    public void scaleTypeIsSavedAndReadBack() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Pinning the stored scale type to 0 makes the first label known, so the "None" assertion
        // holds whatever an earlier run left.
        AppSettings.setScaleType(0);
        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        menu.findViewById(R.id.devices_ll).performClick();
        // Under Robolectric the menu's click only records the intent; the devices screen is built
        // from that recorded intent.
        DevicesActivty screen = Robolectric.buildActivity(DevicesActivty.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("None", ((TextView) screen.findViewById(R.id.scale_type_tv)).getText().toString());

        screen.findViewById(R.id.scale_type_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        // The choice screen is asked for with request code 75, and its result is handed back under
        // the same request intent.
        assertEquals(75, request.requestCode);
        ValueSelectActivity choice = Robolectric.buildActivity(ValueSelectActivity.class, request.intent).setup().get();
        ((ListView) choice.findViewById(R.id.list)).performItemClick(null, 1, 1);
        // The choice screen's result intent is delivered by hand, as onActivityResult would
        // receive it on a device.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());

        assertEquals(1, AppSettings.getScaleType());
        assertEquals("Serial scale", ((TextView) screen.findViewById(R.id.scale_type_tv)).getText().toString());
        // A new screen built without an intent can only show "Serial scale" by reading the stored
        // setting.
        DevicesActivty again = Robolectric.buildActivity(DevicesActivty.class).setup().get();
        assertEquals("Serial scale", ((TextView) again.findViewById(R.id.scale_type_tv)).getText().toString());
    }
}
