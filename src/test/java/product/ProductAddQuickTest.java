/*
 * Robolectric test that starts StandIns and builds the quick-add screen with its beeper muted,
 * then feeds barcodes straight into the camera view. The codes are decoded while the screen is
 * resumed and refused once it is paused.
 */
package product;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.product.ProductAddQuickActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The quick add scan screen: the camera view decodes while the screen is shown, the beeper sounds for a code. */
@RunWith(RobolectricTestRunner.class)
public class ProductAddQuickTest {

    @Test
    public void theCameraReadsCodesWhileTheScreenIsShown() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ActivityController<ProductAddQuickActivity> controller = Robolectric.buildActivity(ProductAddQuickActivity.class).setup();
        ProductAddQuickActivity screen = controller.get();
        // beepManager is a private field, so it is reached by reflection; muting it lets scans run
        // without trying to play a sound.
        java.lang.reflect.Field beeper = ProductAddQuickActivity.class.getDeclaredField("beepManager");
        beeper.setAccessible(true);
        ((BeepManager) beeper.get(screen)).setBeepEnabled(false);
        MLCompoundBarcodeView camera = screen.findViewById(R.id.barcode_v);

        // scan returns true for each code while the activity is resumed.
        assertTrue(camera.scan("6900000000028"));
        assertTrue(camera.scan("6900000000035"));
        screen.findViewById(R.id.right_iv).performClick(); // the torch: none here, the tap only switches it

        // Pausing the activity stops the camera view from decoding, so the next scan returns
        // false.
        controller.pause();
        assertFalse(camera.scan("6900000000042"));
    }
}
