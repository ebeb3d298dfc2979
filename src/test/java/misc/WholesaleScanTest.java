/*
 * Drives the wholesale order screen under Robolectric: it signs in through WholesaleOrderTest's
 * setup and clicks the scan icon. It then starts the scan activity with the exact intent the order
 * screen launched for a result, and feeds a barcode straight to the compound barcode view. It
 * checks that one read puts one product in UserSession.sellingManager's list, which both screens
 * share, and that the back icon ends the scan with a cancelled result.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleScanSeachActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the wholesale order's camera scan adds the product it reads to the order; leaving hands the remarks back. */
@RunWith(RobolectricTestRunner.class)
public class WholesaleScanTest {
    @Before
    public void signedIn() throws Exception {
        // Reuses the other wholesale test's sign-in, so the session that the scan writes into is
        // set up the same way.
        new WholesaleOrderTest().signedIn();
    }

    @Test
    public void aScannedProductJoinsTheOrder() throws Exception {
        WholeSaleActivity order = Robolectric.buildActivity(WholeSaleActivity.class).setup().get();
        order.findViewById(R.id.scan_iv).performClick();
        // Taking the intent from the shadow, rather than building a new one, keeps whatever extras
        // the order screen put on it.
        Intent started = shadowOf(order).getNextStartedActivityForResult().intent;
        WholeSaleScanSeachActivity scan = Robolectric.buildActivity(WholeSaleScanSeachActivity.class, started).setup().get();
        // The beepManager field is private, so reflection reaches it to switch the beep off before
        // any code is read.
        java.lang.reflect.Field beeper = WholeSaleScanSeachActivity.class.getDeclaredField("beepManager");
        beeper.setAccessible(true);
        ((com.google.zxing.client.android.BeepManager) beeper.get(scan)).setBeepEnabled(false);

        MLCompoundBarcodeView camera = scan.findViewById(R.id.barcode_v);
        assertTrue(camera.scan("6900000000028"));
        // One read at a time: the camera waits for the next code until it resumes (a second later).
        assertTrue(!camera.scan("6900000000028"));
        // Runs whatever the read posted to the main looper before the session list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one line: the refused second read added nothing.
        assertEquals(1, UserSession.sellingManager.state.products.size());
        Product line = UserSession.sellingManager.state.products.get(0);
        // The scanned code resolves to the product with uid 1002.
        assertEquals(1002L, line.getSdkProduct().getUid());

        scan.findViewById(R.id.left_iv).performClick();
        assertTrue(scan.isFinishing());
        // Leaving by the back icon hands back RESULT_CANCELED, not RESULT_OK.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }
}
