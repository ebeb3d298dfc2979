/*
 * Drives the picking flow end to end against the StandIns server in three tests. Each test opens
 * PickingListActivity over a five-day window, taps an order row and builds PickingActivity from
 * the intent the list started. The first test scans and commits, then reads the server's store to
 * check the saved lines. The second test checks that the next-line pop-up clears the search and
 * scrolls to the line. The third restores the screen while the pop-up shows. dialog(),
 * waitForOrder() and waitAdvancing() find the shown dialog fragment, wait for a server-side status
 * and advance the looper clock.
 */
package warehouse;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import app.repo.PurchaseOrderItemHoldDao;
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect;
import cn.valririo.www.android_phone_pos.picking.PickingActivity;
import cn.valririo.www.android_phone_pos.picking.PickingListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.PurchaseOrderItemHold;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.List;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Picking: an order opened from the picking list loads its lines from the server; each
 * scan of a line's barcode picks one more and is kept on the device; the commit, confirmed in
 * its dialog, sends the picked quantities and the server marks the order picked.
 */
@RunWith(RobolectricTestRunner.class)
public class PickingTest {

    @Test
    public void scansPickOneEachAndTheCommitMarksTheOrderPicked() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The list takes its date window from these extras; five days back reaches all three
        // seeded orders.
        Intent listIntent = new Intent(ApplicationProvider.getApplicationContext(), PickingListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<PickingListActivity> list = Robolectric.buildActivity(PickingListActivity.class, listIntent).setup();
        // Window focus is given as a real device would give it, before the count is awaited.
        list.windowFocusChanged(true);
        TextView count = list.get().findViewById(R.id.record_count_tv);
        waitFor(() -> count.getText().toString().equals("3 records"));
        androidx.recyclerview.widget.RecyclerView orders = list.get().findViewById(R.id.order_rv);
        orders.measure(0, 0);
        // Measuring and laying out the RecyclerView makes it create its row views; without it,
        // getChildAt(0) has no row to click.
        orders.layout(0, 0, 1080, 4000);
        // Order PR20240001 (5001): 12 mineral water, 24 cola, nothing picked yet.
        orders.getChildAt(0).findViewById(R.id.go_picking).performClick();
        // The list starts the picking screen for a result; Robolectric records the intent, and the
        // test builds the activity from it itself.
        Intent open = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        assertEquals(PickingActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<PickingActivity> controller = Robolectric.buildActivity(PickingActivity.class, open).setup();
        controller.windowFocusChanged(true);
        PickingActivity screen = controller.get();
        TextView requested = screen.findViewById(R.id.request_num_tv);
        // 36 is the order's requested total: 12 mineral water plus 24 cola.
        waitFor(() -> requested.getText().toString().equals("36"));

        TextView barcode = screen.findViewById(R.id.barcode_et);
        // Three scans of the same barcode, each separated by more than the scan interval so that
        // each counts.
        for (int i = 0; i < 3; i++) {
            barcode.setText("6900000000011");
            Thread.sleep(600); // scans closer than the scan interval are one scan
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("3", ((TextView) screen.findViewById(R.id.real_num_tv)).getText().toString());
        // The difference is requested minus picked: 36 - 3 = 33.
        assertEquals("33", ((TextView) screen.findViewById(R.id.diff_num_tv)).getText().toString());
        // The picked quantity is kept on the device for the order.
        List<PurchaseOrderItemHold> holds = PurchaseOrderItemHoldDao.instance.queryByOrderId(5001L);
        assertEquals(1, holds.size());
        // BigDecimal is compared with compareTo, so 3 and 3.00 both pass whatever scale the stored
        // quantity has.
        assertEquals(0, holds.get(0).getQuantity().compareTo(new java.math.BigDecimal(3)));

        // Commit, confirmed in the dialog.
        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopFlowRequestSelect confirm = dialog(screen);
        // fun2Btn is the dialog's confirming button; the commit request goes out only after it.
        confirm.binding.fun2Btn.performClick();
        // Waits until the server's copy of order 5001 has allocationStatus 2.
        JsonObject order = waitForOrder(5001, 2);
        assertEquals("Picked", order.get("allocationPlanStatusName").getAsString());
        JsonObject line = null;
        // Finds the committed line by its item id among all picking order lines in the server's
        // store.
        for (JsonElement e : StandIns.server().store().table("pickingOrderItems")) {
            if (e.getAsJsonObject().get("itemId").getAsLong() == 60011L) line = e.getAsJsonObject();
        }
        assertEquals(3, line.get("allocationQuantity").getAsInt());
        controller.pause().stop().destroy(); // off the bus: the next test's answers are not its
    }

    /**
     * The next button suggests the first line still short; confirming its pop-up clears the search
     * and pins that line to the top of the list (ScrollToSelectedListener).
     */
    @Test
    public void theNextLineConfirmedClearsTheSearchAndComesToTheTop() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Intent listIntent = new Intent(ApplicationProvider.getApplicationContext(), PickingListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<PickingListActivity> list = Robolectric.buildActivity(PickingListActivity.class, listIntent).setup();
        list.windowFocusChanged(true);
        androidx.recyclerview.widget.RecyclerView orders = list.get().findViewById(R.id.order_rv);
        // Waits until the adapter holds more than one order, so the loop below has rows to search.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 1);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 4000);
        for (int i = 0; i < orders.getChildCount(); i++) {
            // Order PR20240002 (5002): 10 potato chips, 3 dish soap.
            if (((TextView) orders.getChildAt(i).findViewById(R.id.order_number_tv)).getText().toString().equals("PR20240002")) {
                orders.getChildAt(i).findViewById(R.id.go_picking).performClick();
            }
        }
        Intent open = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        ActivityController<PickingActivity> controller = Robolectric.buildActivity(PickingActivity.class, open).setup();
        controller.windowFocusChanged(true);
        PickingActivity screen = controller.get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.request_num_tv)).getText().toString().equals("13"));
        androidx.recyclerview.widget.RecyclerView rows = screen.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        // The list is made one row high, so only a scroll to the suggested line can make it the
        // first visible row.
        rows.layout(0, 0, 1080, 60); // one row high
        // Search the other line, so only it shows.
        cn.valririo.www.mo.warehose.PickingOrderItem suggested = screen.getCurrentItemOrNull();
        TextView barcode = screen.findViewById(R.id.barcode_et);
        for (cn.valririo.www.mo.warehose.PickingOrderItem item : screen.getAllItems()) {
            // Typing only the barcode from its tenth character on filters the list to that line
            // without counting as a scan of it.
            if (item != suggested) barcode.setText(item.getBarcode().substring(9)); // part of its barcode: no pick
        }
        // The filter is awaited with the looper clock moved on, for work the screen posts with a
        // delay.
        waitAdvancing(() -> screen.getDisplayItems().size() == 1);

        screen.findViewById(R.id.next_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cn.valririo.www.android_phone_pos.PopNextProductInfo next = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof cn.valririo.www.android_phone_pos.PopNextProductInfo) next = (cn.valririo.www.android_phone_pos.PopNextProductInfo) f;
        }
        // start_tv confirms the pop-up for the suggested line.
        next.getDialog().findViewById(R.id.start_tv).performClick();
        // Both lines show again once the search box is cleared.
        waitAdvancing(() -> screen.getDisplayItems().size() == 2);
        // The scroll to the chosen line waits 500 ms, so 600 ms of looper time is advanced before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // the scroll waits 500 ms
        // Laid out again so the layout manager applies the pending scroll before its first visible
        // position is read.
        rows.layout(0, 0, 1080, 60);
        assertEquals("", barcode.getText().toString());
        assertEquals(suggested, screen.getCurrentItem());
        int target = screen.getDisplayItems().indexOf(suggested);
        // The suggested line's index in the displayed list must be the first visible position,
        // which shows it was pinned to the top.
        assertEquals(target, ((androidx.recyclerview.widget.LinearLayoutManager) rows.getLayoutManager()).findFirstVisibleItemPosition());
        controller.pause().stop().destroy();
    }

    /**
     * The screen turned or restored while the next line's pop-up shows is made again with the
     * pop-up, and goes back to the welcome screen as every restored screen does.
     */
    @Test
    public void aScreenRestoredWithTheNextLinePopUpGoesBackToWelcome() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Intent listIntent = new Intent(ApplicationProvider.getApplicationContext(), PickingListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<PickingListActivity> list = Robolectric.buildActivity(PickingListActivity.class, listIntent).setup();
        list.windowFocusChanged(true);
        TextView count = list.get().findViewById(R.id.record_count_tv);
        waitFor(() -> count.getText().toString().equals("3 records"));
        androidx.recyclerview.widget.RecyclerView orders = list.get().findViewById(R.id.order_rv);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 4000);
        orders.getChildAt(0).findViewById(R.id.go_picking).performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivityForResult().intent;
        ActivityController<PickingActivity> controller = Robolectric.buildActivity(PickingActivity.class, open).setup();
        controller.windowFocusChanged(true);
        waitFor(() -> ((TextView) controller.get().findViewById(R.id.request_num_tv)).getText().toString().equals("36"));
        // Opens the next-line pop-up, so its fragment is part of the state saved below.
        controller.get().findViewById(R.id.next_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The system keeps the screen's state and makes it again from that state.
        android.os.Bundle state = new android.os.Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        // Made again from the same intent and the saved bundle, as the system does after a
        // rotation or process restore.
        ActivityController<PickingActivity> restored = Robolectric.buildActivity(PickingActivity.class, open).create(state);
        // A restored picking screen finishes itself at once.
        org.junit.Assert.assertTrue(restored.get().isFinishing());
        restored.destroy();
    }

    /**
     * Returns the first PopFlowRequestSelect among the screen's fragments; the looper must have
     * been idled so that its show is committed.
     */
    private static PopFlowRequestSelect dialog(PickingActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopFlowRequestSelect) return (PopFlowRequestSelect) f;
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Polls the server's store for the order with this allocationPlanId until its allocationStatus
     * equals the given status, then returns that JSON object.
     */
    private static JsonObject waitForOrder(long id, int status) throws InterruptedException {
        // A one-element array lets the lambda hand the looked-up object out, since captured locals
        // must be effectively final.
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            try {
                found[0] = StandIns.server().store().find("pickingOrders", "allocationPlanId", String.valueOf(id));
            } catch (java.io.IOException e) {
                // The store lookup declares IOException, which a BooleanSupplier cannot throw, so
                // it is rethrown as a test failure.
                throw new AssertionError(e);
            }
            return found[0].get("allocationStatus").getAsInt() == status;
        });
        // Checks the status again, so a wait that ended without it fails here with both values
        // shown.
        assertEquals(status, found[0].get("allocationStatus").getAsInt());
        return found[0];
    }

    /** As waitFor, moving the main looper's clock on, for work posted with a delay. */
    private static void waitAdvancing(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds, each sleeping 20 ms real time and advancing the main looper 100 ms,
        // so up to 10 s of posted delays can run.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
