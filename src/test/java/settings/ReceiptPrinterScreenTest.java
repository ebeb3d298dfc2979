/*
 * Checks the receipt printer screen against the PrinterStub that StandIns provides. In the first
 * test, the address row opens IpInputActivity for a result. Its test button sends a page to the
 * stub, and the test polls the stub's output until the address shows up. A back press on the input
 * then returns the address, which the screen must show and save. The second test sets a specific
 * device model so that the disable-ping row appears, ticks it, and expects the choice saved on
 * back; the model is put back afterwards.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.IpInputActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ReceiptPrinterActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.PrinterStub;

/**
 * From the receipt printer screen: the address row opens the address input, its test page reaches
 * the printer, and the address comes back, is saved and shown; the copies chosen are saved too.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrinterScreenTest {

    @Test
    public void networkPrinterAddedByAddressPrintsAndIsSaved() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The saved address is cleared, so the address checked at the end can only have come from
        // the input.
        AppSettings.setReceiptIp("");
        PrinterStub printer = StandIns.printer();
        // A snapshot of the stub's output so far. Only text after this length is inspected, so
        // pages printed earlier through the same stub don't count.
        String before = printer.received();

        ReceiptPrinterActivity screen = Robolectric.buildActivity(ReceiptPrinterActivity.class).setup().get();
        screen.findViewById(R.id.receipt_ip_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(IpInputActivity.class.getName(), request.intent.getComponent().getClassName());

        IpInputActivity input = Robolectric.buildActivity(IpInputActivity.class, request.intent).setup().get();
        ((EditText) input.findViewById(R.id.ip_et)).setText("127.0.0.1");
        // The test does not assume the page arrives at once.
        input.findViewById(R.id.test_btn).performClick();
        String page = "";
        // Polls up to 50 times, 100 ms apart (about 5 s), idling the main looper each pass. It
        // stops as soon as the new text contains the address.
        for (int i = 0; i < 50 && !page.contains("127.0.0.1"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            page = printer.received().substring(before.length());
        }
        // The received text is passed as the assertion message, so a failure shows what actually
        // arrived.
        assertTrue(page, page.contains(input.getString(R.string.printer_test)));
        // The address must appear followed by a newline.
        assertTrue(page, page.contains("127.0.0.1\n"));

        // The back press on the input sets its result, and that result intent is then handed to
        // the screen as OK.
        input.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertEquals("127.0.0.1", ((TextView) screen.findViewById(R.id.receipt_ip_tv)).getText().toString());
        assertEquals("127.0.0.1", AppSettings.getReceiptIp());
        // The host has Bluetooth off: the Bluetooth row says so.
        assertEquals(screen.getString(R.string.bluetooth_is_closed),
                ((TextView) screen.findViewById(R.id.state_tv)).getText().toString());
    }

    /** On the chinaums model the printer may go unpinged: the choice is saved when the screen is left. */
    @Test
    public void disablePingIsSaved() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // deviceModel is a static field shared across tests, so the old value is kept and restored
        // in finally.
        String model = AppConfig.deviceModel;
        AppConfig.deviceModel = "chinaums";
        try {
            ReceiptPrinterActivity screen = Robolectric.buildActivity(ReceiptPrinterActivity.class).setup().get();
            // For this model the disable-ping row is shown.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.disable_ping_ll).getVisibility());
            screen.findViewById(R.id.disable_ping_cb).performClick();
            // No looper idle follows, so finishing and saving the ping choice must happen inside
            // the key handler itself.
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(screen.isFinishing());
            assertTrue(AppSettings.isNetPrinterDisablePing());
        } finally {
            AppConfig.deviceModel = model;
        }
    }
}
