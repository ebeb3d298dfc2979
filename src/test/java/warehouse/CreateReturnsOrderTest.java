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
import cn.valririo.www.android_phone_pos.sales_returns.AddReturnsActivity;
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

/** A new returns order for a picked enterprise, its line's quantity typed, received at once. */
@RunWith(RobolectricTestRunner.class)
public class CreateReturnsOrderTest {

    @Test
    public void newReturnsOrderIsReceived() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Stock is read before the order is made so the last check compares against it rather than
        // a fixed number.
        int stock = StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt();
        ReturnsOrderItem line = new ReturnsOrderItem();
        line.setProductUid(1001);
        // The line goes into the shared state before the screen is built, so the screen's list
        // opens with exactly this row.
        CreateOrderActivity.Companion.getState().getItems().add(line);

        ActivityController<CreateOrderActivity> controller = Robolectric.buildActivity(CreateOrderActivity.class).setup();
        controller.windowFocusChanged(true);
        CreateOrderActivity screen = controller.get();
        screen.findViewById(R.id.select_enterprise_ll).performClick();
        PurchaseOrderTest.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // No picker screen runs: the result goes straight to the order screen with the extras it
        // reads, a title and a one-entry select_data list.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("title", "Select an enterprise")
                .putExtra("select_data", new ArrayList<>(Arrays.asList("Harbour Hotel"))));
        assertEquals("Harbour Hotel", ((TextView) screen.findViewById(R.id.enterprise_tv)).getText().toString());

        RecyclerView list = screen.findViewById(R.id.product_rv);
        // The list is laid out first so row 0 exists as a child whose qty_et can be typed into.
        SowPickingListTest.layout(list);
        ((TextView) list.getChildAt(0).findViewById(R.id.qty_et)).setText("4");
        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Committing shows a dialog once the looper is idled; its fun2Btn confirms, and only then
        // does the screen finish.
        PurchaseOrderTest.dialog(screen).binding.fun2Btn.performClick();
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        JsonObject made = null;
        for (JsonElement e : StandIns.server().store().table("returnsOrders")) {
            // Rows with an id above 6200 are taken as this test's order, and the last such row in
            // table order is kept; if none exists, made stays null and the next assertion throws.
            if (e.getAsJsonObject().get("id").getAsLong() > 6200) made = e.getAsJsonObject();
        }
        assertEquals("Harbour Hotel", made.get("enterpriseName").getAsString());
        assertEquals("Done", made.get("statusName").getAsString());
        // Receiving the return raises stock by the typed 4: a stock of 10 read at the start must
        // now read 14.
        assertEquals(stock + 4, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt());
    }

    /** Adding to a returns order: a product found by the server's search, 3 typed on its row, comes back as the order's line. */
    @Test
    public void aProductFoundByTheSearchIsAddedToTheOrder() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Cleared first so the list holds only the line this test adds, not one left in the static
        // state.
        CreateOrderActivity.Companion.getState().getItems().clear();
        ActivityController<CreateOrderActivity> controller = Robolectric.buildActivity(CreateOrderActivity.class).setup();
        controller.windowFocusChanged(true);
        CreateOrderActivity screen = controller.get();
        screen.findViewById(R.id.add_ll).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<AddReturnsActivity> adding = Robolectric.buildActivity(AddReturnsActivity.class, add).setup();
        adding.windowFocusChanged(true);
        AddReturnsActivity search = adding.get();
        ((TextView) search.findViewById(R.id.keyword_et)).setText("Cola");
        RecyclerView found = search.findViewById(R.id.product_rv);
        // The search rows arrive asynchronously, so each poll lays the list out again until
        // exactly one product row shows.
        PurchaseOrderTest.waitFor(() -> {
            SowPickingListTest.layout(found);
            return found.getChildCount() == 1;
        });
        ((TextView) found.getChildAt(0).findViewById(R.id.qty_et)).setText("3");
        search.findViewById(R.id.edit_hold_tv).performClick();
        // The search screen's result goes to the order screen against the intent that started it,
        // as the framework would deliver it.
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        assertEquals(1, CreateOrderActivity.Companion.getState().getItems().size());
        assertEquals(1003L, CreateOrderActivity.Companion.getState().getItems().get(0).getProductUid());
        RecyclerView lines = screen.findViewById(R.id.product_rv);
        SowPickingListTest.layout(lines);
        assertEquals("3", ((TextView) lines.getChildAt(0).findViewById(R.id.qty_et)).getText().toString());
        // Both screens are torn down and the static list cleared, so this line does not carry into
        // another test.
        adding.pause().stop().destroy();
        controller.pause().stop().destroy();
        CreateOrderActivity.Companion.getState().getItems().clear();
    }
}
