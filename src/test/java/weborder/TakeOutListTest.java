package weborder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.WebOrderStore;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutSelectorActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.service.TakeOutPollingService;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The takeout orders the polling fetched from the server are listed by themselves, filtered by state, and the orders "to accept"
 * are accepted in a batch chosen on the filter screen: the server and the device's store hold the new state.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOutListTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ordersToAcceptAreListedAndAcceptedInABatch() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ActivityController<TakeOutActivity> controller = Robolectric.buildActivity(TakeOutActivity.class).setup().windowFocusChanged(true);
        TakeOutActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.orders_recyclerview);
        // The polling (started with the sale screen) fetches the server's new takeout orders into the list.
        TakeOutPollingService.start(activity);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // The "to accept" tab leaves the order of state 1 alone.
        LinearLayout tabs = activity.findViewById(R.id.status_ll);
        TextView toAccept = tabs.getChildAt(0).findViewById(R.id.status_tv);
        assertEquals("To accept 1", toAccept.getText().toString());
        toAccept.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("#B001", ((TextView) list.getChildAt(0).findViewById(R.id.order_dayseq_tv)).getText().toString());

        // The filter screen: the "to accept" state, then its batch action.
        activity.findViewById(R.id.right_tv_select).performClick();
        Intent filterIntent = shadowOf(activity).getNextStartedActivity();
        TakeOutSelectorActivity selector = Robolectric.buildActivity(TakeOutSelectorActivity.class, filterIntent).setup().get();
        RecyclerView states = selector.findViewById(R.id.state_recyclerview);
        states.measure(0, 0);
        states.layout(0, 0, 1000, 2000);
        states.getChildAt(0).performClick();
        selector.findViewById(R.id.batch_tv).performClick();
        ShadowActivity shadowSelector = shadowOf(selector);
        assertEquals(Activity.RESULT_OK, shadowSelector.getResultCode());
        shadowOf(activity).receiveResult(filterIntent, Activity.RESULT_OK, shadowSelector.getResultIntent());

        JsonObject stored = StandIns.server().store().find("webOrders", "orderNo", "T240101");
        waitFor(() -> stored.get("state").getAsInt() == 5
                && WebOrderStore.getInstance().query("orderNo=?", new String[]{"T240101"}, 1).get(0).getState() == 5);
        assertEquals(5, stored.get("state").getAsInt());
        assertEquals(5, (int) WebOrderStore.getInstance().query("orderNo=?", new String[]{"T240101"}, 1).get(0).getState());
        // The other order was not touched.
        assertEquals(2, StandIns.server().store().find("webOrders", "orderNo", "T240102").get("state").getAsInt());
        TakeOutPollingService.stopPolling(activity);
    }
}
