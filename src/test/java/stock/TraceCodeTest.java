package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeCollectListActivity;
import cn.valririo.www.android_phone_pos.activity.productTrace.ProductTraceCodeMainActivity;
import cn.valririo.www.android_phone_pos.activity.setting.ValueSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.ProductTraceCodeData;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 6: the trace-code screen, opened from the sale menu after the manager's sign-in to the demo shop (the
 * chain's master): for a stock out the store is chosen from the own store, named once, and the group's others;
 * "next" opens the collection list for that type and store.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceCodeTest {

    /** Taps the field, waits for its picker, taps the row named so there and hands the answer back; the rows offered. */
    private static String[] pick(Activity trace, int field, String name) throws Exception {
        trace.findViewById(field).performClick();
        Intent[] opened = new Intent[1];
        StockInTest.waitFor(() -> {
            Intent next = shadowOf(trace).getNextStartedActivity();
            if (next != null && ValueSelectActivity.class.getName().equals(next.getComponent().getClassName())) opened[0] = next;
            return opened[0] != null;
        });
        ActivityController<ValueSelectActivity> picker = Robolectric.buildActivity(ValueSelectActivity.class, opened[0]).setup();
        ListView rows = picker.get().findViewById(R.id.list);
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(rows.getItemAtPosition(i))) rows.performItemClick(null, i, i);
        }
        shadowOf(trace).receiveResult(opened[0], shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
        return opened[0].getStringArrayExtra("value_array");
    }

    @Test
    public void stockOutStoreIsChosenFromTheOwnStoreAndTheGroup() throws Exception {
        ActivityController<MainActivity> till = launch.Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        sale.SaleScreenTest.menu(till.get(), R.string.menu_item_trace_code);
        ActivityController<ProductTraceCodeMainActivity> screen = Robolectric.buildActivity(ProductTraceCodeMainActivity.class,
                FlowOutStoreTest.started(till.get(), ProductTraceCodeMainActivity.class)).setup();
        ProductTraceCodeMainActivity trace = screen.get();
        TextView store = trace.findViewById(R.id.associated_store_tv);

        pick(trace, R.id.collect_type_ll, trace.getString(R.string.type_out_stock));
        assertEquals(trace.getString(R.string.type_out_stock), ((TextView) trace.findViewById(R.id.collect_type_tv)).getText().toString());
        // the master store is not held to its own store: none is chosen yet
        assertEquals("", store.getText().toString());
        assertFalse(trace.findViewById(R.id.next_btn).isEnabled());

        String[] offered = pick(trace, R.id.associated_store_ll, "Demo shop East");
        assertEquals(Arrays.asList("Demo corner shop", "Demo shop East", "Demo shop West"), Arrays.asList(offered));
        assertEquals("Demo shop East", store.getText().toString());

        trace.findViewById(R.id.next_btn).performClick();
        ProductTraceCodeData data = (ProductTraceCodeData) FlowOutStoreTest.started(trace, ProductTraceCodeCollectListActivity.class)
                .getSerializableExtra("ProductTraceCodeData");
        assertEquals(1, data.getFlowType());
        assertEquals(2, data.getAssociatedStoreSelected().getId());
        screen.pause().stop().destroy();
        till.pause().stop().destroy();
    }
}
