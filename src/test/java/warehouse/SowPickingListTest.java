package warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.store_divide.SowPickingListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.PickingOrder;
import java.time.LocalDate;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Store divide: the sow picking list shows the stand-in server's gather picking orders of its
 * date window with the count that can be claimed; the search narrows it; a row opens the order's sowing.
 */
@RunWith(RobolectricTestRunner.class)
public class SowPickingListTest {

    @Test
    public void listsTheWindowsOrdersAndOpensOneForSowing() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SowPickingListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<SowPickingListActivity> controller = Robolectric.buildActivity(SowPickingListActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        SowPickingListActivity screen = controller.get();
        TextView count = screen.findViewById(R.id.record_count_tv);
        // Both texts fill in asynchronously, so each is polled rather than read at once.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("3 records"));
        TextView claimable = screen.findViewById(R.id.right_tv);
        PurchaseOrderTest.waitFor(() -> claimable.getText().toString().equals("Can claim (3)"));

        RecyclerView list = screen.findViewById(R.id.order_rv);
        layout(list);
        // The picked order (third) offers its details only.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.go_picking).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.go_detail).getVisibility());

        ((TextView) screen.findViewById(R.id.keyword_et)).setText("ap20240002");
        // The keyword filter changes the adapter, so the list is laid out again before reading
        // rows.
        layout(list);
        // The lower-case keyword still narrows the list to one order, so the match ignores case.
        assertEquals("1 records", count.getText().toString());
        list.getChildAt(0).findViewById(R.id.go_picking).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("cn.valririo.www.android_phone_pos.store_divide.SowPickingActivity", open.getComponent().getClassName());
        // The search was by plan number, while the opened order is identified by its product
        // request number.
        assertEquals("PR20240002", ((PickingOrder) open.getSerializableExtra("pickingOrder")).getProductRequestOrderNumber());
    }

    /**
     * Idles the main looper first so pending adapter updates land, then forces an exact 1080 by
     * 4000 measure and layout so visible rows become child views.
     */
    static void layout(RecyclerView list) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
