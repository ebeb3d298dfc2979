/*
 * Covers two scan-buy paths. In the first, a signed-in cashier taps the verification screen's
 * third kind to obtain the scan-buy intent, enters a ticket number and presses Enter as a scanner
 * would. The test then waits until the success screen has started and the new printer output
 * contains the product and the ticket number. In the second, scan-buy starts with the camera. A
 * ticket is read, the screen is paused and resumed, and the same code must be accepted again after
 * about a second.
 */
package weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.verification.ScanBuyActivity;
import cn.valririo.www.android_phone_pos.verification.VerificationActivity;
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

/** Scan-buy: a ticket's number read by the scanner prints the ticket and opens the success screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanBuyTest {

    /**
     * Same polling as the other tests: up to 10 seconds of idle-then-sleep rounds, then one last
     * idle.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns only the printer text received after the snapshot, by dropping as many leading
     * characters as the snapshot holds. This relies on received() only growing. The IOException is
     * rethrown unchecked so the method can be called inside a BooleanSupplier lambda.
     */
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
        // Snapshot of earlier output, so that prints from before this test can't satisfy the
        // checks.
        String before = StandIns.printer().received();

        // On a device with a scanner (the default model's) the verification screen's scan-buy kind opens it for key input.
        org.robolectric.android.controller.ActivityController<VerificationActivity> scanScreen = Robolectric.buildActivity(VerificationActivity.class).setup();
        VerificationActivity verification = scanScreen.get();
        RecyclerView kinds = verification.findViewById(R.id.recycler_view);
        // The RecyclerView has no child rows until it is measured and laid out, here 1000 by 200
        // pixels; without this, getChildAt(2) would find nothing.
        kinds.measure(0, 0);
        kinds.layout(0, 0, 1000, 200);
        kinds.getChildAt(2).performClick();
        // Takes the intent the kind started for a result and builds scan-buy from it.
        Intent intent = shadowOf(verification).getNextStartedActivityForResult().intent;
        // Pauses the verification screen as it would be once scan-buy comes to the front.
        scanScreen.pause();
        ScanBuyActivity activity = Robolectric.buildActivity(ScanBuyActivity.class, intent).setup().get();
        EditText keyword = activity.findViewById(R.id.keyword_et);
        keyword.setText("202405010001");
        // Only the ACTION_DOWN of Enter is sent after the digits are set.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The success screen is peeked so that it stays queued for the assertion below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && printed(before).contains("Demo product 1001"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.valririo.www.android_phone_pos.verification.ScanBuySuccessActivity", next.getComponent().getClassName());
        assertTrue(printed(before).contains("202405010001"));
    }

    @Test
    public void cameraReadsTheNextTicketAfterASuccess() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setSdkCashierAuths(new ArrayList<>());
        UserSession.cashierData = new CashierData(cashier);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ScanBuyActivity.class).putExtra("useCamera", true);
        org.robolectric.android.controller.ActivityController<ScanBuyActivity> controller = Robolectric.buildActivity(ScanBuyActivity.class, intent).setup();
        ScanBuyActivity activity = controller.get();
        com.journeyapps.barcodescanner.MLCompoundBarcodeView camera = activity.findViewById(R.id.barcode_v);
        // The first camera read must be accepted.
        assertTrue(camera.scan("202405010001"));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Pausing and resuming stands for coming back from the success screen.
        controller.pause().resume();

        // Sleeps 1.1 s of real time before repeating the same code, and the second read must be
        // accepted.
        Thread.sleep(1100);
        assertTrue(camera.scan("202405010001"));
    }
}
