/*
 * Tests stall check tasks against the server store's seeded tasks 8101 and 8102. Each test first
 * resets their status and receiver through the task helper, because the store keeps its state
 * across tests. Receiving a task moves it to status 1 under the cashier, stores its stall's
 * products and opens the count for result 192. A task already received by this cashier is started
 * at the server (status 2) and then opens its plan's count for result 188. A task taken by someone
 * else between listing and tapping is refused with a toast, and nothing opens.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.repo.CursorUtils;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall.StallCheckTaskListActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.stall.StallCheckTaskReceiveActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stall check tasks: a task not yet received is received by the cashier and counted over its
 * stall's products; a received task is started at the server and then counted in its plan.
 */
@RunWith(RobolectricTestRunner.class)
public class StallTaskTest {

    /**
     * The list fills in asynchronously, so this waits until the adapter has more than position
     * rows before it builds that row's view.
     */
    private static View row(ListView list, int position) throws InterruptedException {
        StocktakeHomeTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        return list.getAdapter().getView(position, null, list);
    }

    /** The seeded task as the test needs it (the store outlives one test): its status and receiving cashier. */
    private static JsonObject task(String id, int status, Long cashierUid) throws Exception {
        // The returned object is the store's own entry, so later reads of it show what the server
        // changed, and the assertions depend on that.
        JsonObject task = StandIns.server().store().find("stallTasks", "id", id);
        task.addProperty("status", status);
        // The receiver is removed first, so passing null clears a cashier left over from an
        // earlier test.
        task.remove("cashierUid");
        if (cashierUid != null) task.addProperty("cashierUid", cashierUid);
        return task;
    }

    /**
     * Idling the main looper lets the dialog show before its ok button is clicked.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
    }

    @Test
    public void receivedTaskIsCountedOverItsStall() throws Exception {
        // Writes the product, product-area-rule and product-area-stock tables, which receiving
        // uses to find the products of the task's stall.
        Shop.signIn(false, "product", "productarearule", "ProductAreaStock");
        JsonObject task = task("8101", 0, null);
        task("8102", 0, null);
        StallCheckTaskListActivity tasks = Robolectric.buildActivity(StallCheckTaskListActivity.class).setup().get();
        // right_tv opens the screen of unreceived tasks for result 396.
        tasks.findViewById(R.id.right_tv).performClick();
        ShadowActivity.IntentForResult open = shadowOf(tasks).getNextStartedActivityForResult();
        assertEquals(396, open.requestCode);

        StallCheckTaskReceiveActivity receive = Robolectric.buildActivity(StallCheckTaskReceiveActivity.class, open.intent).setup().get();
        ListView list = receive.findViewById(R.id.task_lv);
        // Row 0 is task 8101, the task whose status and receiver are checked below.
        row(list, 0).performClick();
        confirm();
        // Receiving ends in a for-result start, which is peeked so that it stays in the queue for
        // the request-code check below.
        StocktakeHomeTest.waitFor(() -> shadowOf(receive).peekNextStartedActivityForResult() != null);

        assertEquals(1, task.get("status").getAsInt());
        assertEquals(7001L, task.get("cashierUid").getAsLong());
        assertEquals(192, shadowOf(receive).getNextStartedActivityForResult().requestCode);
        // The received task becomes the current plan, with the task id 8101 as its uid and plan
        // type -9989.
        assertEquals(-9989, StockTakingManager.currentPlan.getPlanType());
        assertEquals(8101L, (long) StockTakingManager.currentPlan.getUid());
        // Three StallCheckTaskProduct rows are stored for the task's stall.
        assertEquals(3L, CursorUtils.count("StallCheckTaskProduct", null, null));
    }

    @Test
    public void receivedTaskIsStartedThenCounted() throws Exception {
        Shop.signIn(false, "product", "productarearule", "ProductAreaStock");
        task("8101", 0, null);
        // 8102 is already received by this cashier (status 1, cashier 7001), while 8101 is still
        // unreceived.
        JsonObject task = task("8102", 1, 7001L);
        StallCheckTaskListActivity tasks = Robolectric.buildActivity(StallCheckTaskListActivity.class).setup().get();
        ListView list = tasks.findViewById(R.id.list_view);

        assertEquals("Not started", ((TextView) row(list, 0).findViewById(R.id.status_tv)).getText().toString());
        // Only 8102 is listed; the unreceived 8101 is not on this cashier's list.
        assertEquals(1, list.getAdapter().getCount());
        row(list, 0).performClick();
        confirm();
        // The start is sent to the server, and the test waits for the task's status to become 2.
        StocktakeHomeTest.waitFor(() -> task.get("status").getAsInt() == 2);
        // The list refreshes on the main looper, so it is idled before the status text is read
        // again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Counting", ((TextView) row(list, 0).findViewById(R.id.status_tv)).getText().toString());

        // A second tap on the now-started task, after confirming, opens its count instead of
        // starting it again.
        row(list, 0).performClick();
        confirm();
        ShadowActivity.IntentForResult count = shadowOf(tasks).getNextStartedActivityForResult();
        assertEquals(188, count.requestCode);
        SyncStockTakingPlan plan = (SyncStockTakingPlan) count.intent.getSerializableExtra("plan");
        assertEquals("Store room count", plan.getPlanName());
        assertEquals(-9989, plan.getPlanType());
    }

    @Test
    public void taskTakenMeanwhileIsRefusedAndStaysListed() throws Exception {
        Shop.signIn(false, "product", "productarearule", "ProductAreaStock");
        JsonObject task = task("8101", 0, null);
        task("8102", 0, null);
        // The receive screen is built here with no intent.
        StallCheckTaskReceiveActivity receive = Robolectric.buildActivity(StallCheckTaskReceiveActivity.class).setup().get();
        ListView list = receive.findViewById(R.id.task_lv);
        View first = row(list, 0);
        // The task is reassigned to cashier 7002 after the row is built but before the tap, as if
        // another cashier took it in between.
        task("8101", 1, 7002L);
        first.performClick();
        confirm();
        StocktakeHomeTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The task has been received", ShadowToast.getTextOfLatestToast());

        // The refusal leaves the other cashier as the receiver.
        assertEquals(7002L, task.get("cashierUid").getAsLong());
        // Both tasks are still listed after the refusal.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(null, shadowOf(receive).getNextStartedActivityForResult());
    }
}
