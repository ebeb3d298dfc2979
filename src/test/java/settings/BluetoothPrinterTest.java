/*
 * Runs the scan-and-pair flow for the receipt and label printer screens. A printer screen starts
 * the new Bluetooth finder for a result, and the test builds the finder from that intent.
 * ACTION_FOUND broadcasts stand in for discovery, and the row's action button is tapped and its
 * warning confirmed. The finder's result intent is then fed back to the printer screen, which is
 * paused and resumed to show its new state. The first test checks the stored printer row and the
 * connected text; the second checks that a paired label printer's row now opens a warning instead
 * of the finder.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.ListUtils;
import cn.valririo.www.android_phone_pos.activity.setting.BluetoothFinderActivityNew;
import cn.valririo.www.android_phone_pos.activity.setting.LabelPrinterActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ReceiptPrinterActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Bluetooth: a printer found by the scan is set up as the receipt printer, stored and shown as connected. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPrinterTest {

    @Test
    public void foundPrinterIsAddedAsReceiptPrinter() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // bleDevices is static session state; clearing it keeps devices from other tests out of
        // the finder's list.
        UserSession.bleDevices.clear();

        ActivityController<ReceiptPrinterActivity> receipt = Robolectric.buildActivity(ReceiptPrinterActivity.class).setup();
        assertEquals(receipt.get().getString(R.string.printer_not_connected),
                ((TextView) receipt.get().findViewById(R.id.state_tv)).getText().toString());
        receipt.get().findViewById(R.id.bluetooth_printer_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(receipt.get()).getNextStartedActivityForResult();
        // The finder is requested with code 356, and the same request is fed back with the
        // finder's result below.
        assertEquals(356, request.requestCode);

        BluetoothFinderActivityNew finder = Robolectric.buildActivity(BluetoothFinderActivityNew.class, request.intent).setup().get();
        // The visible progress bar shows discovery is running as soon as the finder opens.
        assertEquals(View.VISIBLE, finder.findViewById(R.id.progress_bar).getVisibility());
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("BT-58");
        shadowOf(printer).setType(BluetoothDevice.DEVICE_TYPE_LE);
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -65);
        app.sendBroadcast(found);
        // The same device is broadcast twice, and the list still shows one row for its address.
        app.sendBroadcast(found);
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = finder.findViewById(R.id.lv);
        assertEquals(1, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter build the row afresh for inspection.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("00:11:22:33:44:55", ((TextView) row.findViewById(R.id.mac_tv)).getText().toString());
        // The device tells no printer class: a warning asks first.
        row.findViewById(R.id.action_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment warning = (DialogFragment) finder.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        assertNotNull(warning);
        warning.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming the warning finishes the finder with RESULT_OK.
        assertTrue(finder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(finder).getResultCode());
        // One printer row is stored for targetUid 1 and this address.
        assertEquals(1, ListUtils.getInstance().query("targetUid=? AND macAddress=?", new String[]{"1", "00:11:22:33:44:55"}).size());
        shadowOf(receipt.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(finder).getResultIntent());
        receipt.pause().resume();
        // After the pause and resume, the state line reads the connected text followed by the name
        // and address in parentheses.
        assertEquals(receipt.get().getString(R.string.connected_str) + "BT-58(00:11:22:33:44:55)",
                ((TextView) receipt.get().findViewById(R.id.state_tv)).getText().toString());
    }

    /** Label printer: a printer paired from the label printer screen is then offered for disconnecting, not paired again. */
    @Test
    public void pairedLabelPrinterRowOffersDisconnect() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Cleared again so the receipt test's device does not reach this finder's list.
        UserSession.bleDevices.clear();

        ActivityController<LabelPrinterActivity> label = Robolectric.buildActivity(LabelPrinterActivity.class).setup();
        label.get().findViewById(R.id.bluetooth_printer_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(label.get()).getNextStartedActivityForResult();
        BluetoothFinderActivityNew finder = Robolectric.buildActivity(BluetoothFinderActivityNew.class, request.intent).setup().get();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(printer).setName("LB-40");
        shadowOf(printer).setType(BluetoothDevice.DEVICE_TYPE_LE);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = finder.findViewById(R.id.lv);
        // Only one device was broadcast, so row 0 is the label printer.
        list.getAdapter().getView(0, null, list).findViewById(R.id.action_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) finder.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment")).getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The finder's result is fed back and the screen resumed, as in the receipt test, so the
        // label screen takes the new printer.
        shadowOf(label.get()).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(finder).getResultIntent());
        label.pause().resume();

        label.get().findViewById(R.id.bluetooth_printer_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second tap on the printer row starts no finder and shows a WarningDialogFragment
        // instead.
        assertNull(shadowOf(label.get()).getNextStartedActivityForResult());
        assertNotNull(label.get().getSupportFragmentManager().findFragmentByTag("WarningDialogFragment"));
    }
}
