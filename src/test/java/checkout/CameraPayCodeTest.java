/*
 * Follows a pay code from the scanner screen's camera button, through the camera screen, and back.
 * The test opens CheckoutScannerActivity with the payMethod, amount and canChange extras and
 * clicks camera_tv. It builds the camera activity from the captured intent and feeds a code into
 * its barcode view. It then hands the camera's result to the scanner by hand, because Robolectric
 * does not route results between activities itself.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutQrCodeActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutScannerActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The pay code screen's camera (request 221): the code the camera reads goes back to the checkout as the scanner's
 * would, with the pay method and amount it was asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPayCodeTest {

    @Test
    public void theCodeTheCameraReadsIsHandedToTheCheckout() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCustomerPayMethod wechat = new SdkCustomerPayMethod();
        wechat.setCode(13);
        // as the checkout's ActivityNavigator.startScanPay opens the scanner
        Intent asked = new Intent(ApplicationProvider.getApplicationContext(), CheckoutScannerActivity.class)
                .putExtra("payMethod", wechat).putExtra("amount", new BigDecimal("47.25")).putExtra("canChange", false);
        CheckoutScannerActivity scanner = Robolectric.buildActivity(CheckoutScannerActivity.class, asked).setup().get();

        scanner.findViewById(R.id.camera_tv).performClick();
        // The scanner must start the camera for a result. getNextStartedActivityForResult returns
        // null if it used a plain startActivity, and the next line would then throw.
        ShadowActivity.IntentForResult opened = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(221, opened.requestCode);
        CheckoutQrCodeActivity camera = Robolectric.buildActivity(CheckoutQrCodeActivity.class, opened.intent).setup().get();
        // The test needs scan to return true, and the camera to have set RESULT_OK, before its
        // result is forwarded to the scanner.
        assertTrue(((MLCompoundBarcodeView) camera.findViewById(R.id.barcode_v)).scan("134567890123456789"));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        shadowOf(scanner).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertTrue(scanner.isFinishing());
        Intent answer = shadowOf(scanner).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("134567890123456789", answer.getStringExtra("data"));
        // compareTo is used instead of equals because BigDecimal equals also compares scale, so
        // 47.25 and 47.250 would differ.
        assertEquals(0, new BigDecimal("47.25").compareTo((BigDecimal) answer.getSerializableExtra("amount")));
        assertEquals(13, ((SdkCustomerPayMethod) answer.getSerializableExtra("payMethod")).getCode().intValue());
    }
}
