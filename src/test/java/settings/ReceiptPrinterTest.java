package settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.setting.IpInputActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.PrinterStub;

/** Job 2: the test page of a network printer typed in by address reaches the printer. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptPrinterTest {

    @Test
    public void testPageReachesNetworkPrinter() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        PrinterStub printer = StandIns.printer();
        String before = printer.received();

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), IpInputActivity.class)
                .putExtra("uid", 1L).putExtra("ip", "").putExtra("name", "Receipt printer").putExtra("deviceType", 0);
        IpInputActivity activity = Robolectric.buildActivity(IpInputActivity.class, intent).setup().get();
        EditText ip = activity.findViewById(R.id.ip_et);
        ip.setText("127.0.0.1");
        activity.findViewById(R.id.test_btn).performClick();

        String page = "";
        for (int i = 0; i < 50 && !page.contains("127.0.0.1"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            page = printer.received().substring(before.length());
        }
        // The page: ESC @, the centred title, the printer's address between dividers, then a cut.
        assertTrue(page, page.startsWith("\u001b@"));
        assertTrue(page, page.contains(activity.getString(R.string.printer_test)));
        assertTrue(page, page.contains("127.0.0.1\n"));
        assertTrue(page, page.contains("------------------------------------------------\n"));
        assertTrue(page, page.endsWith("\u001dV\u0001"));
    }
}
