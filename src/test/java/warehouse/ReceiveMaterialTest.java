package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.receive_material.ReceiveMaterialActivity;
import cn.valririo.www.android_phone_pos.receive_material.ReceiveMaterialListActivity;
import cn.valririo.www.android_phone_pos.returns_material.ReturnsMaterialBatchActivity;
import cn.valririo.www.android_phone_pos.returns_material.ReturnsMaterialListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.warehose.ReceiveMaterial;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Receive and return material: the cashier's requests are listed; one opened loads its
 * lines; each scan of a line's barcode counts one more; the commit sends the quantities.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveMaterialTest {

    /** The list the last request was opened from. */
    private static Activity list;

    /** Committed with the flow-out: the request is done, the received stock rises and the list fetched again shows it done. */
    @Test
    public void scannedQuantitiesAreReceivedIntoStock() throws Exception {
        // SR20260001 is this cashier's; SR20260002 is nobody's yet, RM20260001 a return.
        ReceiveMaterialActivity screen = openRequest(ReceiveMaterialListActivity.class, "17");
        // Three scans of the same barcode are expected to count 3.
        for (int i = 0; i < 3; i++) scan(screen, "6900000000011");
        assertEquals("3", ((TextView) screen.findViewById(R.id.real_num_total_tv)).getText().toString());

        // Stock is read before the commit so the rise can be checked as a difference.
        int stock = StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt();
        // true selects the dialog's first button, the flow-out.
        commit(screen, true);
        assertTrue(screen.isFinishing());
        // Request 7001 is the one the list opened; committing it is expected to set its status
        // name to Done.
        assertEquals("Done", StandIns.server().store().find("stockFlowRequests", "id", "7001").get("statusName").getAsString());
        // The stock rises by the 3 scanned.
        assertEquals(stock + 3, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsInt());
        // The list kept in the static field is polled, laid out again on each pass, until its
        // first row reads Done.
        RecyclerView orders = list.findViewById(R.id.order_rv);
        PurchaseOrderTest.waitFor(() -> {
            orders.measure(0, 0);
            orders.layout(0, 0, 1080, 4000);
            return ((TextView) orders.getChildAt(0).findViewById(R.id.status_name_tv)).getText().toString().equals("Done");
        });
        assertEquals("Done", ((TextView) orders.getChildAt(0).findViewById(R.id.status_name_tv)).getText().toString());
        // The list activity held in the static field is finished once the checks pass.
        list.finish();
    }

    /** A return opened from its own list, committed to wait for the flow: the stock stays. */
    @Test
    public void aReturnCommittedToWaitLeavesTheStock() throws Exception {
        // The return list opens a request whose requested total is expected to read "2".
        ReceiveMaterialActivity screen = openRequest(ReturnsMaterialListActivity.class, "2");
        scan(screen, "6900000000028");
        // Reset to the task quantities (the dialog's second button): the screen's difference follows.
        screen.findViewById(R.id.right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseOrderTest.dialog(screen).binding.fun2Btn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the reset the difference is expected to read "0" even though one unit was scanned.
        assertEquals("0", ((TextView) screen.findViewById(R.id.sum_diff_num_tv)).getText().toString());
        // Stock for product 1002 is read before the commit to show it stays the same.
        int stock = StandIns.server().store().find("product", "uid", "1002").get("stock").getAsInt();
        // false selects the dialog's second button, which leaves the request waiting for the flow.
        commit(screen, false);
        JsonObject request = StandIns.server().store().find("stockFlowRequests", "id", "7003");
        // The request is expected to stay at "Receiving", not Done.
        assertEquals("Receiving", request.get("statusName").getAsString());
        assertEquals(stock, StandIns.server().store().find("product", "uid", "1002").get("stock").getAsInt());
    }

    /**
     * A batch-managed line is counted in its batch screen (its quantity allotted over the product's
     * batches); back on the request, the commit sends each batch's share.
     */
    @Test
    public void aBatchLineIsCountedByBatch() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Request 7002 is opened directly through the "pickingOrder" extra, with no list in
        // between.
        ReceiveMaterial order = new ReceiveMaterial();
        order.setId(7002);
        order.setStatusName("Waiting for receipt");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReceiveMaterialActivity.class).putExtra("pickingOrder", order);
        ActivityController<ReceiveMaterialActivity> controller = Robolectric.buildActivity(ReceiveMaterialActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        ReceiveMaterialActivity screen = controller.get();
        TextView total = screen.findViewById(R.id.request_num_total_tv);
        // The request's lines load asynchronously; the test polls until the requested total of 6
        // appears.
        PurchaseOrderTest.waitFor(() -> total.getText().toString().equals("6"));
        RecyclerView lines = screen.findViewById(R.id.product_rv);
        lines.measure(0, 0);
        lines.layout(0, 0, 1080, 4000);
        // Tapping the first line's actual-quantity field on a batch-managed line starts the batch
        // screen for a result instead of allowing an edit.
        lines.getChildAt(0).findViewById(R.id.qty_actual_et).performClick();
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;

        ActivityController<ReturnsMaterialBatchActivity> batchController = Robolectric.buildActivity(ReturnsMaterialBatchActivity.class, open).setup();
        batchController.windowFocusChanged(true);
        ReturnsMaterialBatchActivity batches = batchController.get();
        TextView requested = batches.findViewById(R.id.request_num_tv);
        // The batch screen loads asynchronously, so it is polled until it shows the same requested
        // 6.
        PurchaseOrderTest.waitFor(() -> requested.getText().toString().equals("6"));
        // Reset to the task quantities, then to zero (the dialog's first button): nothing stays allotted.
        for (boolean toZero : new boolean[] {false, true}) {
            // Each pass opens the reset dialog from the same control.
            batches.findViewById(R.id.right_tv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            (toZero ? PurchaseOrderTest.dialog(batches).binding.fun1Btn : PurchaseOrderTest.dialog(batches).binding.fun2Btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The reset to the task is expected to read "6", and the reset to zero "0".
            assertEquals(toZero ? "0" : "6", ((TextView) batches.findViewById(R.id.real_num_tv)).getText().toString());
        }
        RecyclerView rows = batches.findViewById(R.id.recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        // The rows are sorted by production date, latest first: the batch allotted the request is found by its number.
        View row = rows.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.batch_no_tv)).getText().toString().equals("B20240301")) row = rows.getChildAt(i);
        }
        // Two taps on the add control raise that batch from 0 to 2.
        row.findViewById(R.id.qty_actual_add_iv).performClick();
        row.findViewById(R.id.qty_actual_add_iv).performClick();
        batches.findViewById(R.id.commit_tv).performClick();
        // The commit closes the batch screen at once, with no polling.
        assertTrue(batches.isFinishing());
        // The batch screen's result is passed back by hand, since Robolectric does not deliver it.
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, shadowOf(batches).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The request's actual total now reads "2", the batch's two units.
        assertEquals("2", ((TextView) screen.findViewById(R.id.real_num_total_tv)).getText().toString());

        commit(screen, true);
        com.google.gson.JsonArray rations = StandIns.server().store().table("stockFlowRations");
        // The last ration in the table is taken as the one this commit sent.
        JsonObject ration = rations.get(rations.size() - 1).getAsJsonObject();
        // The share is read from the first item's first batch drop.
        JsonObject drop = ration.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("productBatchDropItems").get(0).getAsJsonObject();
        assertEquals("B20240301", drop.get("batchNO").getAsString());
        // The drop carries the batch number picked above and the 2 counted.
        assertEquals(2, drop.get("updateStock").getAsInt());
    }

    /**
     * requested is the text the request's total is expected to reach before the screen is
     * returned; listClass picks the receiving or the returns list.
     */
    private static ReceiveMaterialActivity openRequest(Class<? extends Activity> listClass, String requested) throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        cashier.setSdkCashierAuths(Collections.emptyList());
        // The cashier with uid 201 and no auths is set in the session before the list opens.
        UserSession.cashierData = new CashierData(cashier);
        String today = LocalDate.now().toString();
        Intent listIntent = new Intent(ApplicationProvider.getApplicationContext(), listClass)
                .putExtra("start_date", today).putExtra("end_date", today);
        ActivityController<? extends Activity> listController = Robolectric.buildActivity(listClass, listIntent).setup();
        listController.windowFocusChanged(true);
        list = listController.get();
        TextView count = list.findViewById(R.id.record_count_tv);
        // Exactly one record is expected in the list for today.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("1 records"));
        RecyclerView orders = list.findViewById(R.id.order_rv);
        orders.measure(0, 0);
        orders.layout(0, 0, 1080, 4000);
        orders.getChildAt(0).findViewById(R.id.to_receipt_tv).performClick();
        Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
        // Either list is expected to open the same receiving screen.
        assertEquals(ReceiveMaterialActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<ReceiveMaterialActivity> controller = Robolectric.buildActivity(ReceiveMaterialActivity.class, open).setup();
        controller.windowFocusChanged(true);
        TextView total = controller.get().findViewById(R.id.request_num_total_tv);
        // The screen is returned only after the total reads requested, so callers scan lines that
        // are already loaded.
        PurchaseOrderTest.waitFor(() -> total.getText().toString().equals(requested));
        return controller.get();
    }

    private static void scan(ReceiveMaterialActivity screen, String barcode) {
        ((TextView) screen.findViewById(R.id.barcode_et)).setText(barcode);
        // The 600 ms advance is meant to cover the delay before a typed barcode is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the scan settles
    }

    /** Commits in the dialog: with the flow-out (its first choice) or to wait for it. */
    private static void commit(ReceiveMaterialActivity screen, boolean flowOut) throws InterruptedException {
        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // true takes the first button and false the second.
        TextView button = flowOut ? PurchaseOrderTest.dialog(screen).binding.fun1Btn : PurchaseOrderTest.dialog(screen).binding.fun2Btn;
        button.performClick();
        // Only waits for the screen to close; callers assert what followed.
        PurchaseOrderTest.waitFor(screen::isFinishing);
    }
}
