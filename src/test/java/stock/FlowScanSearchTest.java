/*
 * Tests the stock-in list's camera scanner and its manual input with AppConfig.flowScanMode set to
 * 1. The scanner is opened from the list's scanner icon. Reads are fed in through
 * MLCompoundBarcodeView.scan, or typed into the input pop-up whose result is handed back to the
 * scanner. Each test checks the line it expects in UserSession.sellingManager.tempProducts and
 * then puts flowScanMode back to 0, since the setting is static.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import app.config.AppConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowScanSearchActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopFlowSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import java.math.BigDecimal;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stock-in's camera scanner adds what it reads to the stock-in lines; a second read of one product adds one more. */
@RunWith(RobolectricTestRunner.class)
public class FlowScanSearchTest {
    @Before
    public void signedIn() throws Exception {
        // Uses the stock-in test's sign-in, which also prepares the products the barcodes refer
        // to.
        new StockInTest().signedIn();
    }

    @Test
    public void scannedProductsJoinTheStockIn() throws Exception {
        // Set before the list is built so the scanner icon starts the camera scanner.
        AppConfig.flowScanMode = 1;
        FlowListNewActivity list = Robolectric.buildActivity(FlowListNewActivity.class).setup().get();
        list.findViewById(R.id.scanner_iv).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        FlowScanSearchActivity scanner = Robolectric.buildActivity(FlowScanSearchActivity.class, started).setup().get();
        MLCompoundBarcodeView camera = scanner.findViewById(R.id.barcode_v);
        // A device with its beep turned off (the test machine plays no sound).
        java.lang.reflect.Field beeper = FlowScanSearchActivity.class.getDeclaredField("beepManager");
        beeper.setAccessible(true);
        ((com.google.zxing.client.android.BeepManager) beeper.get(scanner)).setBeepEnabled(false);

        // scan returns true when the view accepts the read.
        assertTrue(camera.scan("6900000000011"));
        // The camera pauses after a read and reads again a second later.
        StockInTest.waitFor(() -> camera.getBarcodeView().isPreviewActive());
        Thread.sleep(1100);
        assertTrue(camera.scan("6900000000011"));
        shadowOf(Looper.getMainLooper()).idle();

        // Both reads of one barcode merge into a single line with quantity 2 instead of two lines.
        assertEquals(1, UserSession.sellingManager.tempProducts.size());
        Product line = UserSession.sellingManager.tempProducts.get(0);
        assertEquals(1001L, line.getSdkProduct().getUid());
        assertEquals(0, line.getQty().compareTo(new BigDecimal(2)));
        AppConfig.flowScanMode = 0;
    }

    @Test
    public void manualInputAddsTheTypedQuantity() throws Exception {
        AppConfig.flowScanMode = 1;
        FlowListNewActivity list = Robolectric.buildActivity(FlowListNewActivity.class).setup().get();
        list.findViewById(R.id.scanner_iv).performClick();
        FlowScanSearchActivity scanner = Robolectric.buildActivity(FlowScanSearchActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        // The manual input icon opens the input pop-up for a result.
        scanner.findViewById(R.id.input_manual_iv).performClick();
        Intent started = shadowOf(scanner).getNextStartedActivityForResult().intent;
        PopFlowSearchActivity input = Robolectric.buildActivity(PopFlowSearchActivity.class, started).setup().get();

        ((TextView) input.findViewById(R.id.input_et)).setText("6900000000011");
        // The first OK looks up the typed barcode and shows the product's name; the quantity is
        // then keyed in.
        input.findViewById(R.id.ok_btn).performClick();
        assertEquals("Mineral water 550ml", ((TextView) input.findViewById(R.id.product_name_tv)).getText().toString());
        input.findViewById(R.id.num_3).performClick();
        // ClickUtil.reset() is called between the two OK clicks so the second click is not taken
        // as a repeat of the first.
        ClickUtil.reset();
        input.findViewById(R.id.ok_btn).performClick();
        // The pop-up's result is handed to the scanner, which adds the line with the typed
        // quantity of 3.
        shadowOf(scanner).receiveResult(started, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        Product line = UserSession.sellingManager.tempProducts.get(0);
        assertEquals(1001L, line.getSdkProduct().getUid());
        assertEquals(0, line.getQty().compareTo(new BigDecimal(3)));
        AppConfig.flowScanMode = 0;
    }
}
