package warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.store_divide.DivideListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.PickingOrderItem;
import java.time.LocalDate;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Store divide: the divide list shows the stores' lines still to divide in the window; the
 * search narrows it by name and a line opens its dividing.
 */
@RunWith(RobolectricTestRunner.class)
public class DivideListTest {

    @Test
    public void listsTheLinesToDivideAndOpensOne() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DivideListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(3).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<DivideListActivity> controller = Robolectric.buildActivity(DivideListActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        DivideListActivity screen = controller.get();
        TextView count = screen.findViewById(R.id.record_count_tv);
        // Loading is asynchronous, so the record count label is polled until it reads 2 records.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("2 records"));

        ((TextView) screen.findViewById(R.id.order_number_et)).setText("Orange");
        // Here the text in order_number_et filters by product name, leaving only the orange juice
        // line.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("1 records"));
        RecyclerView list = screen.findViewById(R.id.order_rv);
        SowPickingListTest.layout(list);
        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(R.id.real_num_total_tv)).getText().toString());
        list.getChildAt(0).findViewById(R.id.go_picking).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("cn.valririo.www.android_phone_pos.store_divide.DivideActivity", open.getComponent().getClassName());
        // The started intent carries the chosen line as a serializable PickingOrderItem under the
        // pickingOrder extra.
        assertEquals("Orange juice 1L", ((PickingOrderItem) open.getSerializableExtra("pickingOrder")).getProductName());
    }
}
