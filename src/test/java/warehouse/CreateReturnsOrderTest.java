package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.sales_returns.CreateOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.ReturnsOrderItem;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 5: a new returns order for a picked enterprise, its line's quantity typed, received at once. */
@RunWith(RobolectricTestRunner.class)
public class CreateReturnsOrderTest {

    @Test
    public void newReturnsOrderIsReceived() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        int stock = StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt();
        ReturnsOrderItem line = new ReturnsOrderItem();
        line.setProductUid(1001);
        CreateOrderActivity.Companion.getState().getItems().add(line);

        ActivityController<CreateOrderActivity> controller = Robolectric.buildActivity(CreateOrderActivity.class).setup();
        controller.windowFocusChanged(true);
        CreateOrderActivity screen = controller.get();
        screen.findViewById(R.id.select_enterprise_ll).performClick();
        PurchaseOrderTest.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("title", "Select an enterprise")
                .putExtra("select_data", new ArrayList<>(Arrays.asList("Harbour Hotel"))));
        assertEquals("Harbour Hotel", ((TextView) screen.findViewById(R.id.enterprise_tv)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.product_rv);
        SowPickingListTest.layout(list);
        ((TextView) list.getChildAt(0).findViewById(R.id.qty_et)).setText("4");
        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseOrderTest.dialog(screen).binding.fun2Btn.performClick();
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        JsonObject made = null;
        for (JsonElement e : StandIns.server().store().table("returnsOrders")) {
            if (e.getAsJsonObject().get("id").getAsLong() > 6200) made = e.getAsJsonObject();
        }
        assertEquals("Harbour Hotel", made.get("enterpriseName").getAsString());
        assertEquals("Done", made.get("statusName").getAsString());
        assertEquals(stock + 4, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt());
    }
}
