package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.order_package.PackagingActivity;
import cn.valririo.www.android_phone_pos.order_package.SplitPickingOrdersActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.ProductRequestOrder;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job: a picked request packed from its split picking orders, one scanned and the rest typed on the line. */
@RunWith(RobolectricTestRunner.class)
public class PackagingTest {

    @Test
    public void scannedAndTypedQuantitiesArePacked() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ProductRequestOrder request = new ProductRequestOrder();
        request.setProductRequestOrderNumber("PR20240003");
        request.setRequestOrganizationName("Riverside shop");
        request.setPackageableStatus("Picked, can be packed");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SplitPickingOrdersActivity.class).putExtra("pickingOrder", request);
        ActivityController<SplitPickingOrdersActivity> split = Robolectric.buildActivity(SplitPickingOrdersActivity.class, intent).setup();
        split.windowFocusChanged(true);
        RecyclerView orders = split.get().findViewById(R.id.recycler_view);
        // The adapter is set asynchronously, so the wait checks it exists before counting one
        // order.
        PurchaseOrderTest.waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        split.get().findViewById(R.id.scan_ll).performClick();
        Intent open = shadowOf(split.get()).getNextStartedActivityForResult().intent;

        ActivityController<PackagingActivity> controller = Robolectric.buildActivity(PackagingActivity.class, open).setup();
        controller.windowFocusChanged(true);
        PackagingActivity screen = controller.get();
        TextView toPack = screen.findViewById(R.id.request_num_tv);
        // 6 is the quantity to pack once the order's lines have loaded.
        PurchaseOrderTest.waitFor(() -> toPack.getText().toString().equals("6"));
        ((EditText) screen.findViewById(R.id.barcode_et)).setText("6900000000028");
        // A single scan sets the packed count to 1.
        assertEquals("1", ((TextView) screen.findViewById(R.id.real_num_tv)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.recycler_view);
        SowPickingListTest.layout(list);
        ((TextView) list.getChildAt(0).findViewById(R.id.qty_actual_et)).setText("6");
        // The difference is to pack minus packed: 6 - 6 = 0.
        assertEquals("0", screen.getBinding().diffNumTv.getText().toString());
        screen.findViewById(R.id.commit_tv).performClick();
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        JsonObject line = StandIns.server().store().find("pickingOrderItems", "itemId", "60031");
        assertEquals(6, line.get("packedQuantity").getAsInt());
        // Only the presence of the packed key on AP20240003 is checked, not its value.
        assertTrue(StandIns.server().store().find("pickingOrders", "allocatePlanOrderNo", "AP20240003").has("packed"));
    }
}
