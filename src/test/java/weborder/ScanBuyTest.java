package weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.verification.ScanBuyActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import android.view.KeyEvent;
import android.widget.EditText;
import java.util.ArrayList;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 2: scan-buy: a ticket's number read by the scanner prints the ticket and opens the success screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanBuyTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String printed(String before) {
        try {
            return StandIns.printer().received().substring(before.length());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void scannedTicketIsPrintedAndSucceeds() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setSdkCashierAuths(new ArrayList<>());
        UserSession.cashierData = new CashierData(cashier);
        String before = StandIns.printer().received();

        // The scanner's key input (the camera's beep cannot play in this JVM).
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ScanBuyActivity.class).putExtra("useCamera", false);
        ScanBuyActivity activity = Robolectric.buildActivity(ScanBuyActivity.class, intent).setup().get();
        EditText keyword = activity.findViewById(R.id.keyword_et);
        keyword.setText("202405010001");
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && printed(before).contains("Demo product 1001"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.valririo.www.android_phone_pos.verification.ScanBuySuccessActivity", next.getComponent().getClassName());
        assertTrue(printed(before).contains("202405010001"));
    }
}
