/*
 * Tests the trace screen's lookup by tag code. Setup reuses StockInTest's sign-in, creates the
 * binding table and saves one binding from a tag code to product uid 1001. trace() types a code,
 * sends Enter, polls until a dialog shows and returns the dialog's message text. One test expects
 * the bound product's name and barcode; the other expects the message for a code with no binding.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import app.repo.UhfRfidProductBindingDao;
import cn.garravan.valririo.sync.entity.SyncUhfRfidProductBinding;
import cn.valririo.www.android_phone_pos.activity.trace.TraceActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Trace: a tag code typed on the trace screen shows the product the tag is bound to; a
 * code bound to none says so.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceEpcTest {
    @Before
    public void signedIn() throws Exception {
        // A fresh StockInTest instance runs its own setup so the session and local products are in
        // place before the binding is stored.
        new StockInTest().signedIn();
        // The table is created before saveBinding writes into it.
        UhfRfidProductBindingDao.INSTANCE.createTable();
        SyncUhfRfidProductBinding binding = new SyncUhfRfidProductBinding();
        binding.setUserId(1);
        binding.setProductUid(1001L);
        binding.setRfidCardEpc("E2000017221101441890A1B2");
        binding.setRfidCardStatus(1);
        UhfRfidProductBindingDao.INSTANCE.saveBinding(binding);
    }

    private static String trace(TraceActivity trace, String code) throws Exception {
        EditText input = trace.findViewById(R.id.input_et);
        input.setText(code);
        // Only the key-down of Enter is dispatched, and that is enough to start the lookup.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // shownDialog throws an AssertionError while no dialog is up; catching it as false lets
        // waitFor keep polling instead of failing.
        StockInTest.waitFor(() -> {
            try {
                return StockInTest.shownDialog(trace) != null;
            } catch (AssertionError none) {
                return false;
            }
        });
        Dialog dialog = StockInTest.shownDialog(trace);
        return ((TextView) dialog.findViewById(R.id.msg_tv)).getText().toString();
    }

    @Test
    public void aTypedTagShowsItsProduct() throws Exception {
        ActivityController<TraceActivity> controller = Robolectric.buildActivity(TraceActivity.class).setup();
        controller.windowFocusChanged(true);
        try {
            // The bound uid 1001 is shown as the product's name followed by its barcode.
            assertEquals("Mineral water 550ml 6900000000011", trace(controller.get(), "E2000017221101441890A1B2"));
        } finally {
            // The controller is destroyed in finally, so it is also destroyed when the assertion
            // fails.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aTagBoundToNoProductIsSaidSo() throws Exception {
        ActivityController<TraceActivity> controller = Robolectric.buildActivity(TraceActivity.class).setup();
        controller.windowFocusChanged(true);
        try {
            assertEquals("No product is bound to E2000000000000000000FFFF", trace(controller.get(), "E2000000000000000000FFFF"));
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
