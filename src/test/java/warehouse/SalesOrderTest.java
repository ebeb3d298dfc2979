/*
 * Runs the sales order screens by hand: each started intent is fetched from the shadow and built
 * into its own controller. Results are passed back with receiveResult, since Robolectric does not
 * chain activities itself. The first test walks list, create, enterprise picker and product
 * search, then commits with immediate shipping and checks the stored order, the stock and the
 * list's refresh. The second test checks the round trip through the date picker. The private
 * helpers find the commit dialog and poll while advancing the main looper.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.PopDateMultiPicker;
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect;
import cn.valririo.www.android_phone_pos.PopSelectCommon;
import cn.valririo.www.android_phone_pos.sales_order.AddSalesActivity;
import cn.valririo.www.android_phone_pos.sales_order.CreateSalesOrderActivity;
import cn.valririo.www.android_phone_pos.sales_order.SalesOrderListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Sales orders: a new sales order gets its enterprise from the server's list and a product
 * found by the server's search with a quantity typed in; committed to ship at once, the server
 * keeps the order and the product's stock (96 cola) falls by the quantity; the list of orders stocked
 * out or done it was opened from fetches its orders again and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesOrderTest {

    @Test
    public void anOrderShippedAtOnceIsKeptAndLowersTheStock() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Opened as the work table's row of orders stocked out or done opens it.
        android.content.Context context = ApplicationProvider.getApplicationContext();
        // The status filter is a list of two resource strings, the same filter the list is opened
        // with from the work table.
        Intent doneOrders = new Intent(context, SalesOrderListActivity.class).putExtra("select_status",
                new java.util.ArrayList<>(java.util.Arrays.asList(context.getString(R.string.same_flow_out), context.getString(R.string.done))));
        ActivityController<SalesOrderListActivity> listing = Robolectric.buildActivity(SalesOrderListActivity.class, doneOrders).setup();
        listing.windowFocusChanged(true);
        SalesOrderListActivity list = listing.get();
        TextView count = list.findViewById(R.id.record_count);
        // No order matches the filter before one is created, so the count starts at 0.
        waitFor(() -> count.getText().toString().equals("0 records"));
        list.findViewById(R.id.create_ll).performClick();
        // The create screen is opened for result, and this same intent is needed later to hand its
        // result back to the list.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<CreateSalesOrderActivity> create =
                Robolectric.buildActivity(CreateSalesOrderActivity.class, opened).setup();
        create.windowFocusChanged(true);
        CreateSalesOrderActivity screen = create.get();

        // The enterprise: the list is fetched, then picked from.
        screen.findViewById(R.id.select_enterprise_ll).performClick();
        // The picker is started only after the enterprise list has been fetched, so this polls
        // until an intent appears and keeps it.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivityForResult()) != null);
        Intent pick = started[0].intent;
        ActivityController<PopSelectCommon> picker = Robolectric.buildActivity(PopSelectCommon.class, pick).setup();
        picker.windowFocusChanged(true);
        ListView names = picker.get().findViewById(R.id.data_lv);
        // Holds the index of the last row labelled Harbour Hotel, or -1 if no row carries that
        // label.
        int row = -1;
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if (names.getAdapter().getItem(i).equals("Harbour Hotel")) row = i;
        }
        names.performItemClick(null, row, row);
        picker.get().findViewById(R.id.ok_btn).performClick();
        // The picker's result is delivered against the same request intent so the screen treats it
        // as that request's answer.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        assertEquals("Harbour Hotel", ((TextView) screen.findViewById(R.id.enterprise_tv)).getText().toString());

        // A product found by the server's search, 4 typed in.
        screen.findViewById(R.id.add_ll).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<AddSalesActivity> adding = Robolectric.buildActivity(AddSalesActivity.class, add).setup();
        adding.windowFocusChanged(true);
        AddSalesActivity search = adding.get();
        ((TextView) search.findViewById(R.id.keyword_et)).setText("Cola");
        RecyclerView found = search.findViewById(R.id.product_rv);
        // The search runs after a delay, so each round lays the list out again until exactly one
        // product row is shown.
        waitFor(() -> {
            found.measure(0, 0);
            found.layout(0, 0, 1080, 4000);
            return found.getChildCount() == 1;
        });
        ((TextView) found.getChildAt(0).findViewById(R.id.qty_et)).setText("4");
        // This button returns the typed product and quantity to the create screen as the activity
        // result.
        search.findViewById(R.id.edit_hold_tv).performClick();
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("1 products", ((TextView) screen.findViewById(R.id.product_count_tv)).getText().toString());

        // Commit, shipping at once.
        JsonArray orders = StandIns.server().store().table("salesOrders");
        // The new order is appended to the store's table, so it is found at index seeded
        // afterwards.
        int seeded = orders.size();
        screen.findViewById(R.id.commit_tv).performClick();
        // Idling lets the commit dialog attach before fun2Btn, the ship-at-once choice, is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        dialog(screen).binding.fun2Btn.performClick();
        waitFor(() -> orders.size() == seeded + 1 && screen.isFinishing());
        JsonObject order = orders.get(seeded).getAsJsonObject();
        assertEquals(7001, order.get("enterpriseUid").getAsLong());
        JsonObject line = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1003, line.get("productUid").getAsLong());
        assertEquals(4, line.get("quantity").getAsInt());
        JsonObject cola = StandIns.server().store().find("product", "uid", "1003");
        // 96 in stock minus the 4 ordered leaves 92.
        assertEquals(92, cola.get("stock").getAsInt());
        assertTrue(screen.isFinishing());
        // Passing the create screen's result back to the list triggers its reload, which now finds
        // the new order.
        shadowOf(list).receiveResult(opened, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitFor(() -> count.getText().toString().equals("1 records"));
        assertEquals("1 records", count.getText().toString());
        // Tears the list activity down through its remaining lifecycle steps.
        listing.pause().stop().destroy();
    }

    /** The date button opens the two-date picker on the list's dates; its OK brings them and the date kind back. */
    @Test
    public void theDatePickerOpensOnTheListsDates() throws Exception {
        // With no dates on the intent, the list and the picker both open on today.
        StandIns.start(ApplicationProvider.getApplicationContext());
        android.content.Context context = ApplicationProvider.getApplicationContext();
        ActivityController<SalesOrderListActivity> listing = Robolectric.buildActivity(SalesOrderListActivity.class,
                new Intent(context, SalesOrderListActivity.class)).setup();
        listing.windowFocusChanged(true);
        SalesOrderListActivity list = listing.get();
        String today = java.time.LocalDate.now().toString();
        list.findViewById(R.id.date_tv).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        ActivityController<PopDateMultiPicker> picker = Robolectric.buildActivity(PopDateMultiPicker.class, pick).setup();
        assertEquals(today, ((TextView) picker.get().findViewById(R.id.mfg_data_tv)).getText().toString());
        picker.get().findViewById(R.id.ok_btn).performClick();
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        // The label is followed by start and end dates with nothing between them, so today appears
        // twice in a row.
        assertEquals(context.getString(R.string.flow_out_date) + "：" + today + today,
                ((TextView) list.findViewById(R.id.date_tv)).getText().toString());
        listing.pause().stop().destroy();
    }

    /**
     * Returns the first PopFlowRequestSelect among the screen's fragments, and fails the test with
     * an AssertionError if none is attached.
     */
    private static PopFlowRequestSelect dialog(CreateSalesOrderActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopFlowRequestSelect) return (PopFlowRequestSelect) f;
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Polls at most 200 times, each round sleeping 50 ms and advancing the main looper by 100 ms.
     * That is about 10 s of wall time and 20 s of looper time. It returns quietly when time runs
     * out, so callers assert the condition afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The screens wait on delayed tasks (the search waits out the scan interval).
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
