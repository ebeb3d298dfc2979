/*
 * Checks that the picking order list request filters by the start and end dates stored in
 * PurchaseDateSettings, and by the statuses the caller passes. The test stores a date window,
 * calls loadPickingOrderWorkList with empty strings where dates could go, and catches the answer
 * on the Otto bus with Listener. It then compares the returned order numbers. Two windows and two
 * status sets show that each of them changes which seeded orders come back.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.navigation.PurchaseDateSettings;
import app.navigation.WarehouseJobRequests;
import cn.valririo.www.android_phone_pos.activity.setting.GeneralActivity;
import cn.valririo.www.mo.warehose.PickingOrder;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.WarehouseJobEvent;
import com.squareup.otto.Subscribe;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Picking: the picking order list is asked for the date window kept in the purchase date
 * settings, not for one the caller passes, with the statuses the caller names.
 */
@RunWith(RobolectricTestRunner.class)
public class PickingOrderListRequestTest {

    /**
     * Subscriber registered on the shared bus; load() reads and resets its one field to catch a
     * single answer per request.
     */
    public static class Listener {
        WarehouseJobEvent event;

        @Subscribe
        public void onEvent(WarehouseJobEvent event) {
            // Keeps only events of type -882, so other warehouse-job events posted on the same bus
            // cannot stand in for the picking list answer.
            if (event.getType() == -882) this.event = event;
        }
    }

    @Test
    public void listFollowsStoredDateWindowAndStatuses() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        GeneralActivity screen = Robolectric.buildActivity(GeneralActivity.class).setup().get();
        Listener listener = new Listener();
        BusProvider.getInstance().register(listener);

        // Seeded orders: 5001 waiting, 1 day old; 5002 waiting, 2 days old; 5003 picked, 3 days old.
        PurchaseDateSettings.setPurchaseStartDate(LocalDate.now().minusDays(1).toString());
        PurchaseDateSettings.setPurchaseEndDate(LocalDate.now().toString());
        // Window from yesterday to today: only the order one day old falls inside it, so one
        // number comes back although statuses 0, 1 and 2 are all asked for.
        assertEquals(List.of("AP20240001"), load(screen, listener, new Integer[]{0, 1, 2}));

        PurchaseDateSettings.setPurchaseStartDate(LocalDate.now().minusDays(5).toString());
        // Widened to five days, the two older waiting orders both fit, while the third, though
        // inside the window, is left out by the statuses 0 and 1.
        assertEquals(List.of("AP20240001", "AP20240002"), load(screen, listener, new Integer[]{0, 1}));
        // Unregistered so this listener does not receive events from later tests that share the
        // bus singleton.
        BusProvider.getInstance().unregister(listener);
    }

    /**
     * Sends one request, then polls up to 100 times, 50 ms apart (about 5 seconds), idling the
     * main looper each round so that bus posts queued there are delivered.
     */
    private static List<String> load(GeneralActivity screen, Listener listener, Integer[] statuses) throws Exception {
        // Cleared first, so the answer to the previous request cannot satisfy this wait.
        listener.event = null;
        WarehouseJobRequests.Api.loadPickingOrderWorkList(screen, "", "", "", "", statuses);
        for (int i = 0; i < 100 && listener.event == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no picking list arrived", listener.event);
        List<String> numbers = new ArrayList<>();
        for (PickingOrder order : listener.event.getPickingOrders()) numbers.add(order.getAllocatePlanOrderNo());
        return numbers;
    }
}
