package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.setting.KitchenIpInputActivity;
import cn.valririo.www.android_phone_pos.activity.setting.KitchenPrinterActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.PrinterStub;

/** The first kitchen printer gets an address, prints a test page on the printer there, and is saved. */
@RunWith(RobolectricTestRunner.class)
public class KitchenPrinterTest {

    @Test
    public void kitchenPrinterAddressPrintsATestPageAndIsSaved() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Starting empty means the saved address at the end can only come from this run.
        AppSettings.setKitchenPrinterIpInfo("");
        PrinterStub printer = StandIns.printer();
        // The text already received is kept, so only what arrives after it counts as this test's
        // page.
        String before = printer.received();

        KitchenPrinterActivity screen = Robolectric.buildActivity(KitchenPrinterActivity.class).setup().get();
        screen.findViewById(R.id.kitchen_ip_0_ll).performClick();
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(KitchenIpInputActivity.class.getName(), request.intent.getComponent().getClassName());

        KitchenIpInputActivity input = Robolectric.buildActivity(KitchenIpInputActivity.class, request.intent).setup().get();
        ((EditText) input.findViewById(R.id.ip_et)).setText("127.0.0.1");
        input.findViewById(R.id.test_btn).performClick();
        String page = "";
        // Up to 50 rounds of 100 ms, about 5 s in all; each round idles the main looper and takes
        // the text received after `before`.
        for (int i = 0; i < 50 && !page.contains("127.0.0.1"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            page = printer.received().substring(before.length());
        }
        // The page is the failure message, so a failed run shows what did arrive.
        assertTrue(page, page.contains("127.0.0.1"));

        // Back on the input sets its result intent, which is relayed to the printer screen next.
        input.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        assertEquals("127.0.0.1", ((TextView) screen.findViewById(R.id.kitchen_ip_0_tv)).getText().toString());
        // Back on the printer screen is when the address is written to AppSettings.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("127.0.0.1", AppSettings.getKitchenPrinterIpInfo());
    }
}
