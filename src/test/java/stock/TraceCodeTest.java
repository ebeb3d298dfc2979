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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The trace-code screen, opened from the sale menu after the manager's sign-in to the demo shop (the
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

    /**
     * From the sale screen: the menu's trace-code entry, the collection type and the store picked by name there (the
     * stores offered added to offered), then "next": the collection list it opens.
     */
    static Intent collectList(MainActivity till, int type, String store, List<String> offered) throws Exception {
        sale.SaleScreenTest.menu(till, R.string.menu_item_trace_code);
        ActivityController<ProductTraceCodeMainActivity> screen = Robolectric.buildActivity(ProductTraceCodeMainActivity.class,
                FlowOutStoreTest.started(till, ProductTraceCodeMainActivity.class)).setup();
        ProductTraceCodeMainActivity trace = screen.get();
        pick(trace, R.id.collect_type_ll, trace.getString(type));
        // the master store is not held to its own store: "next" waits for one chosen
        assertFalse(trace.findViewById(R.id.next_btn).isEnabled());
        offered.addAll(Arrays.asList(pick(trace, R.id.associated_store_ll, store)));
        assertEquals(store, ((TextView) trace.findViewById(R.id.associated_store_tv)).getText().toString());
        trace.findViewById(R.id.next_btn).performClick();
        Intent list = FlowOutStoreTest.started(trace, ProductTraceCodeCollectListActivity.class);
        screen.pause().stop().destroy();
        return list;
    }

    @Test
    public void stockOutStoreIsChosenFromTheOwnStoreAndTheGroup() throws Exception {
        ActivityController<MainActivity> till = launch.Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        List<String> offered = new ArrayList<>();
        ProductTraceCodeData data = (ProductTraceCodeData) collectList(till.get(), R.string.type_out_stock, "Demo shop East", offered)
                .getSerializableExtra("ProductTraceCodeData");
        assertEquals(Arrays.asList("Demo corner shop", "Demo shop East", "Demo shop West"), offered);
        assertEquals(1, data.getFlowType());
        assertEquals(2, data.getAssociatedStoreSelected().getId());
        till.pause().stop().destroy();
    }
}
