package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.store_divide.DivideActivity;
import cn.valririo.www.android_phone_pos.store_divide.DivideListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.time.LocalDate;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Store divide: a product of the divide list is divided among the stores that asked for it;
 * the quantity typed for a store is held until committed, then added to the store's split line.
 */
@RunWith(RobolectricTestRunner.class)
public class DivideTest {

    @Test
    public void aProductIsDividedToTheStoresThatAskedForIt() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Intent listIntent = new Intent(ApplicationProvider.getApplicationContext(), DivideListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(3).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<DivideListActivity> listController = Robolectric.buildActivity(DivideListActivity.class, listIntent).setup();
        listController.windowFocusChanged(true);
        DivideListActivity list = listController.get();
        ((TextView) list.findViewById(R.id.order_number_et)).setText("Orange");
        TextView count = list.findViewById(R.id.record_count_tv);
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("1 records"));
        RecyclerView rows = list.findViewById(R.id.order_rv);
        SowPickingListTest.layout(rows);
        rows.getChildAt(0).findViewById(R.id.go_picking).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;

        // Built from the captured intent so it receives the same chosen line the list passes.
        DivideActivity screen = Robolectric.buildActivity(DivideActivity.class, open).setup().get();
        TextView requested = screen.binding.requestNumTotalTv;
        // The requested total of 2 appears after the screen's stores have loaded.
        PurchaseOrderTest.waitFor(() -> requested.getText().toString().equals("2"));
        RecyclerView stores = screen.findViewById(R.id.product_rv);
        SowPickingListTest.layout(stores);
        assertEquals("Demo shop East", ((TextView) stores.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        ((TextView) stores.getChildAt(0).findViewById(R.id.qty_et)).setText("2");
        // The divided total follows the typed quantity before anything is sent.
        assertEquals("2", screen.binding.realNumTotalTv.getText().toString());

        screen.findViewById(R.id.commit_tv).performClick();
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The finished screen reports RESULT_OK to the screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(2, StandIns.server().store().find("splitItems", "splitItemId", "9102").get("rationedQuantity").getAsInt());
    }
}
