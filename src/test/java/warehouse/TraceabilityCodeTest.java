/*
 * Opens the trace code pop-up on a picking line built in the test. That line has a request and
 * allocation of 2 and an empty code list. One code is fed to the camera view and two are typed
 * into the scanner input field, with the main looper's clock advanced after each typed code. The
 * second of those typed codes repeats the camera's code, so the test checks the repeat toast and a
 * count of 2. Saving must then return RESULT_OK and an "updatedItem" holding both codes and a
 * trace quantity of 2.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.picking.PopTraceabilityCodeActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.PickingOrderItem;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking with trace codes: a picked line's trace codes are read by the camera and by the
 * scanner's key input, a code read twice is refused, and saving hands the line back with its codes.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceabilityCodeTest {

    @Test
    public void codesFromCameraAndScannerAreHandedBackOnSave() throws Exception {
        // Only StandIns is started here; no store or cashier is signed in for this screen.
        StandIns.start(ApplicationProvider.getApplicationContext());
        PickingOrderItem line = new PickingOrderItem();
        line.setProductName("Mineral water 550ml");
        line.setAuxiliaryNum("");
        line.setRequestQuantity(new BigDecimal(2));
        line.setAllocationQuantity(new BigDecimal(2));
        // The line starts with an empty, mutable code list, so every code counted comes from this
        // test.
        line.setTraceabilityCodes(new ArrayList<>());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopTraceabilityCodeActivity.class).putExtra("item", line);
        // The line reaches the pop-up as the Serializable "item" extra.
        PopTraceabilityCodeActivity screen = Robolectric.buildActivity(PopTraceabilityCodeActivity.class, intent).setup().get();

        // The camera tab is selected before scan() feeds TC-0001 to the barcode view.
        screen.findViewById(R.id.camera_scan_tab).performClick();
        ((MLCompoundBarcodeView) screen.findViewById(R.id.barcode_view)).scan("TC-0001");
        // Switching to the infrared tab makes the scanner input field the source of the next
        // codes.
        screen.findViewById(R.id.infrared_scan_tab).performClick();
        TextView input = screen.findViewById(R.id.scanner_input_et);
        input.setText("TC-0002");
        // The main looper's clock is advanced 300 ms, so tasks posted with a delay of up to that
        // run before the next code is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        input.setText("TC-0001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // TC-0001 was already read by the camera, so reading it again from the scanner must raise
        // the repeated-code toast.
        assertEquals(screen.getString(R.string.scan_traceability_code_repeated), ShadowToast.getTextOfLatestToast());
        // The count is 2 (TC-0002 and the camera's TC-0001), so the repeated read is not added.
        assertEquals("2", ((TextView) screen.findViewById(R.id.trace_code_count_tv)).getText().toString());

        screen.findViewById(R.id.save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PickingOrderItem saved = (PickingOrderItem) shadowOf(screen).getResultIntent().getSerializableExtra("updatedItem");
        // The saved list is expected to hold the scanner's TC-0002 first and the camera's TC-0001
        // second.
        assertEquals(Arrays.asList("TC-0002", "TC-0001"), saved.getTraceabilityCodes());
        // compareTo is used because BigDecimal.equals also compares scale, and 2 and 2.00 would
        // not be equal.
        assertEquals(0, saved.getTraceabilityQuantity().compareTo(new BigDecimal(2)));
    }
}
