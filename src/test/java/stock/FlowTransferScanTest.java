/*
 * Tests that camera reads on the stock-out list go out with the transfer. It skips the store
 * picker and sets the receiving store (id 2) and sellType 4 directly in UserSession, and clears
 * the lines left by earlier tests. The list's overflow menu is opened twice to turn on automatic
 * input and then the camera. Two reads of one barcode make one line of quantity 2. The list is
 * then sent with a remark, and the last stockFlows entry is checked for the remark, product and
 * quantity.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import app.config.AppConfig;
import app.config.UserSession;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutListWithRfidActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowTransferScanSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the stock-out list's camera mode scans products into the transfer, which is then sent to the receiving store. */
@RunWith(RobolectricTestRunner.class)
public class FlowTransferScanTest {
    @Before
    public void signedIn() throws Exception {
        // Signs in as the demo store on the till, which brings its products.
        launch.Cashiers.signInOnTheTill(androidx.test.core.app.ApplicationProvider.getApplicationContext(), "demo", "1001", "1001");
    }

    @Test
    public void scannedProductsAreSentWithTheTransfer() throws Exception {
        // Set by hand: these are the fields the stock-out list uses for the receiving store.
        SyncUser east = new SyncUser();
        east.setId(2);
        east.setCompany("Demo shop East");
        east.setIsReturnOut(0);
        UserSession.targetUser = east;
        UserSession.sellingManager.sellType = 4;
        // tempProducts is shared across tests through UserSession, so it is emptied to make the
        // line count start at zero.
        UserSession.sellingManager.tempProducts.clear();

        FlowOutListWithRfidActivity list = Robolectric.buildActivity(FlowOutListWithRfidActivity.class).setup().get();
        // The list's menu turns on the automatic input, then opens the camera.
        for (int item : new int[]{R.id.auto_add_tv, R.id.camera_mode_tv}) {
            // The popup closes after each choice, so the menu is opened again for each item and
            // the newest popup window is taken from the application shadow.
            list.onTitleRightClick(list.findViewById(R.id.more_iv));
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            menu.getContentView().findViewById(item).performClick();
        }
        // The camera item starts the transfer scanner for a result.
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        FlowTransferScanSearchActivity scanner = Robolectric.buildActivity(FlowTransferScanSearchActivity.class, started).setup().get();
        MLCompoundBarcodeView camera = scanner.findViewById(R.id.barcode_v);
        // beepManager is private; reflection reaches it so the beep can be turned off.
        java.lang.reflect.Field beeper = FlowTransferScanSearchActivity.class.getDeclaredField("beepManager");
        beeper.setAccessible(true);
        ((com.google.zxing.client.android.BeepManager) beeper.get(scanner)).setBeepEnabled(false);

        assertTrue(camera.scan("6900000000011"));
        // One read at a time: the camera takes the next code once it has resumed, a second later.
        StockInTest.waitFor(() -> camera.getBarcodeView().isPreviewActive());
        Thread.sleep(1100);
        // Idling runs the work the first read posted before the second read arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.scan("6900000000011"));
        shadowOf(Looper.getMainLooper()).idle();
        // Both reads merged into one line of quantity 2.
        assertEquals(1, UserSession.sellingManager.tempProducts.size());
        assertEquals(0, UserSession.sellingManager.tempProducts.get(0).getQty().compareTo(new BigDecimal(2)));
        // The title's back action closes the scanner.
        scanner.onTitleLeftClick(null);
        assertTrue(scanner.isFinishing());

        // Sending asks for a remark on a separate screen, then shows a confirmation dialog whose
        // OK is clicked.
        list.findViewById(R.id.fun1_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent remark = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remark", "scanned"));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().findViewById(R.id.ok_btn).performClick();
            }
        }
        // The send runs asynchronously; the list finishes when it is done.
        StockInTest.waitFor(list::isFinishing);

        JsonArray flows = StandIns.server().store().table("stockFlows");
        JsonObject flow = flows.get(flows.size() - 1).getAsJsonObject();
        // The remark given on the remark screen is stored on the flow.
        assertEquals("scanned", flow.get("remark").getAsString());
        JsonObject item = flow.getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject();
        assertEquals(1001, item.get("productUid").getAsLong());
        assertEquals(0, item.get("updateStock").getAsBigDecimal().compareTo(new BigDecimal(2)));
        // Puts the static AppConfig.inputMode back to 0 after the menu changed it, so later tests
        // start without automatic input.
        AppConfig.inputMode = 0;
    }
}
