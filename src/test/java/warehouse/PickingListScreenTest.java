package warehouse;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.navigation.PurchaseDateSettings;
import app.repo.PurchaseOrderItemHoldDao;
import cn.valririo.www.android_phone_pos.PopDatePicker;
import cn.valririo.www.android_phone_pos.picking.PickingListActivity;
import cn.valririo.www.android_phone_pos.picking.PopFilterActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Picking: the picking list screen shows the stand-in server's orders for its date range,
 * marks an order with quantities kept on this device as saved, and narrows the list by the search text.
 */
@RunWith(RobolectricTestRunner.class)
public class PickingListScreenTest {

    @Test
    public void listsOrdersMarksSavedOnesAndSearches() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Order 5001 has a picked quantity kept on this device; 5002 only a zero one.
        PurchaseOrderItemHoldDao.instance.saveHold(hold(5001, "6900000000011", "2"));
        // A zero quantity, written with two decimals, must not mark its order as saved.
        PurchaseOrderItemHoldDao.instance.saveHold(hold(5002, "6900000000059", "0.00"));

        String start = LocalDate.now().minusDays(5).toString();
        String end = LocalDate.now().toString();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PickingListActivity.class)
                .putExtra("start_date", start).putExtra("end_date", end);
        ActivityController<PickingListActivity> controller = Robolectric.buildActivity(PickingListActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        PickingListActivity screen = controller.get();
        TextView count = screen.findViewById(R.id.record_count_tv);
        // Seeded: 5001 (1 day old), 5002 (2 days), 5003 (3 days, picked): all in the five-day window.
        waitFor(() -> count.getText().toString().equals("3 records"));
        // The intent's dates are stored as the purchase window settings once the screen starts.
        assertEquals(start, PurchaseDateSettings.getPurchaseStartDate());
        assertEquals(end, PurchaseDateSettings.getPurchaseEndDate());

        RecyclerView list = screen.findViewById(R.id.order_rv);
        layout(list);
        // Row 0 is the request of order 5001, the one with a saved hold.
        assertEquals("PR20240001", rowText(list, 0, R.id.order_number_tv));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.has_save_tv).getVisibility());
        // The zero hold on 5002 leaves its saved marker hidden.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.has_save_tv).getVisibility());
        // A picked order offers review and details, not picking.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.go_picking).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.go_review).getVisibility());

        // The search matches request number, plan number or company, ignoring case.
        ((TextView) screen.findViewById(R.id.keyword_et)).setText("HILL");
        // Filtering follows the text change; the helper idles the looper first, so the filtered
        // rows are in place before they are read.
        layout(list);
        assertEquals("1 records", count.getText().toString());
        assertEquals("Hill street shop", rowText(list, 0, R.id.order_name_tv));
        // The clear icon shows while the search has text, and tapping it brings back all three
        // orders.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clear_iv).getVisibility());
        screen.findViewById(R.id.clear_iv).performClick();
        assertEquals("3 records", count.getText().toString());
    }

    /**
     * The filter screen lists one row per option kind; an area picked there comes back to the list,
     * which keeps that area's orders and counts the selection on its filter button.
     */
    @Test
    public void filterScreenNarrowsByArea() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PickingListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<PickingListActivity> controller = Robolectric.buildActivity(PickingListActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        PickingListActivity screen = controller.get();
        TextView count = screen.findViewById(R.id.record_count_tv);
        waitFor(() -> count.getText().toString().equals("3 records"));

        screen.findViewById(R.id.filter_tv).performClick();
        // The filter screen is started for a result, so its answer reaches the list through
        // receiveResult below.
        Intent filterIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<PopFilterActivity> filterController = Robolectric.buildActivity(PopFilterActivity.class, filterIntent).setup();
        filterController.windowFocusChanged(true);
        PopFilterActivity filter = filterController.get();
        ListView rows = filter.findViewById(R.id.data_lv);
        // Three option rows, with the area kind at position 1.
        assertEquals(3, rows.getAdapter().getCount());

        // Tapping the area row opens the option picker; its answer names the area chosen.
        rows.performItemClick(null, 1, 1);
        Intent pickIntent = shadowOf(filter).getNextStartedActivityForResult().intent;
        ArrayList<String> areas = new ArrayList<>(List.of("Area A (drinks)"));
        shadowOf(filter).receiveResult(pickIntent, Activity.RESULT_OK,
                new Intent().putExtra("title", "Area").putExtra("select_data", areas));
        // After the picker's answer, the area row's text becomes this label.
        assertEquals("Area 1 chosenArea", rows.getAdapter().getItem(1));

        filter.findViewById(R.id.ok_btn).performClick();
        Intent answer = shadowOf(filter).getResultIntent();
        // The filter's result goes to the list against the intent it started, leaving 2 of the 3
        // orders.
        shadowOf(screen).receiveResult(filterIntent, Activity.RESULT_OK, answer);
        assertEquals("2 records", count.getText().toString());
        // The filter button shows the count of active selections in brackets.
        assertEquals("Filter (1)", ((TextView) screen.findViewById(R.id.filter_tv)).getText().toString());
    }

    @Test
    public void anOrderWithoutACompanyDoesNotStopTheSearch() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        com.google.gson.JsonObject hill = StandIns.server().store().find("pickingOrders", "allocatePlanOrderNo", "AP20240002");
        // The seeded order's companyName is removed in place, and the returned element is kept so
        // the finally block can put it back.
        com.google.gson.JsonElement company = hill.remove("companyName");
        try {
            Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PickingListActivity.class)
                    .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
            ActivityController<PickingListActivity> controller = Robolectric.buildActivity(PickingListActivity.class, intent).setup();
            controller.windowFocusChanged(true);
            PickingListActivity screen = controller.get();
            TextView count = screen.findViewById(R.id.record_count_tv);
            waitFor(() -> count.getText().toString().equals("3 records"));
            ((TextView) screen.findViewById(R.id.keyword_et)).setText("riverside");
            shadowOf(Looper.getMainLooper()).idle();
            // The search still completes: 2 of the 3 orders match riverside, one of them with no
            // company.
            assertEquals("2 records", count.getText().toString());
        } finally {
            // Puts the order back as it was, even when an assertion above fails.
            hill.add("companyName", company);
        }
    }

    /** The make-date button opens the date range picker on the list's dates; its OK brings them back to the label. */
    @Test
    public void theDatePickerOpensOnTheListsDates() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        String start = LocalDate.now().minusDays(5).toString();
        String end = LocalDate.now().toString();
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PickingListActivity.class)
                .putExtra("start_date", start).putExtra("end_date", end);
        ActivityController<PickingListActivity> controller = Robolectric.buildActivity(PickingListActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        PickingListActivity screen = controller.get();
        TextView count = screen.findViewById(R.id.record_count_tv);
        waitFor(() -> count.getText().toString().equals("3 records"));

        screen.findViewById(R.id.make_date_tv).performClick();
        Intent pickIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<PopDatePicker> pickController = Robolectric.buildActivity(PopDatePicker.class, pickIntent).setup();
        PopDatePicker picker = pickController.get();
        // The picker opens on the list's own dates, joined by a tilde with a space on each side.
        assertEquals(start + " ~ " + end, ((TextView) picker.findViewById(R.id.chose_info_tv)).getText().toString());
        picker.findViewById(R.id.ok_btn).performClick();
        // The picker's OK result goes back to the list against the intent that opened it.
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(start + " ~ " + end, ((TextView) screen.findViewById(R.id.make_date_tv)).getText().toString());
        // The unchanged window reloads the same three orders.
        waitFor(() -> count.getText().toString().equals("3 records"));
    }

    /**
     * Builds a device-side hold for one order and barcode; the quantity string keeps its scale, so
     * 0.00 stays 0.00, and the gift quantity is zero.
     */
    private static PurchaseOrderItemHold hold(long orderId, String barcode, String qty) {
        PurchaseOrderItemHold hold = new PurchaseOrderItemHold();
        hold.setPurchaseOrderId(orderId);
        hold.setBarcode(barcode);
        hold.setQuantity(new BigDecimal(qty));
        hold.setGiftQuantity(BigDecimal.ZERO);
        return hold;
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // Reads one view's text from a laid-out row; if that row was not laid out, getChildAt
        // returns null and the cast call fails.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static void layout(RecyclerView list) {
        // Idling first lets pending list updates land before the measure.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact specs of 1080 by 4000 pixels give the list room to lay out every row the tests
        // read as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }
}
