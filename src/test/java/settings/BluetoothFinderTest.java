/*
 * Opens the classic Bluetooth finder from the settings menu with one bonded device and checks that
 * it is listed. It then toggles the printer switch and reads AppSettings after each click. Finally
 * it shows that a saved scale address forces the switch back off.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.BluetoothFinderActivity;
import cn.valririo.www.android_phone_pos.activity.setting.SettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Bluetooth (classic): the paired printers are listed and the printer switch is saved, unless a scale is in use. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothFinderTest {

    @Test
    public void pairedPrinterListedAndSwitchSaved() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        // Both Bluetooth runtime permissions are granted up front so the screen's bonded-device
        // query is not blocked.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:66");
        // Exactly one bonded device, so the list must show one row.
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        AppSettings.setBtEnable(false);
        // An empty scale address means no scale is in use, so the switch may turn on.
        AppSettings.setBluetoothScaleAddress("");

        SettingActivity menu = Robolectric.buildActivity(SettingActivity.class).setup().get();
        menu.findViewById(R.id.bluetooth_printer_ll).performClick();
        Intent open = shadowOf(menu).getNextStartedActivity();
        BluetoothFinderActivity finder = Robolectric.buildActivity(BluetoothFinderActivity.class, open).setup().get();

        assertEquals(1, ((ListView) finder.findViewById(R.id.bond_list)).getAdapter().getCount());
        CheckBox onOff = finder.findViewById(R.id.switch_cb);
        // Each click toggles the box and saves the setting at once: on, then off.
        onOff.performClick();
        assertTrue(AppSettings.isBtEnable());
        onOff.performClick();
        assertFalse(AppSettings.isBtEnable());

        // A scale in use keeps the printer switch off.
        AppSettings.setBluetoothScaleAddress("00:11:22:33:44:77");
        // With a scale address set, the click is undone: the box stays unchecked and the setting
        // stays false.
        onOff.performClick();
        assertFalse(onOff.isChecked());
        assertFalse(AppSettings.isBtEnable());
    }
}
