/*
 * Takes a demo-takeout cashier from sign-in to accepting delivery order #B001. The sale menu's
 * Delivery entry opens the order list, and the list's first row opens the detail. started() builds
 * every screen reached from a captured intent after a Parcel round trip, and receiveResult returns
 * results by hand. After Accept, the detail must disable Accept and checkout while delivery stays
 * enabled. Back in the list, stateShown is polled until #B001 reads To make, and the server's
 * T240101 row must hold state 5.
 */
package weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.MenuActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonObject;
import launch.AppSession;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The take-out shop's cashier opens the sale menu's deliveries, then #B001's detail: its customer (with the address) and time;
 * "Accept" is done and the kitchen and delivery are next; back in the list, the order is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOutDetailTest {

    /**
     * Unlike the other tests' helpers, each round advances main-looper time by 50 ms so delayed
     * posts come due. The wait is capped at 10 seconds and ends with one last idle.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen this one started for a result, built from a copy of its intent as the system hands it on. */
    private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Consumes the next started-for-result intent, so successive calls take successive
        // screens.
        Intent sent = shadowOf(from).getNextStartedActivityForResult().intent;
        Parcel parcel = Parcel.obtain();
        // Writes the intent to a Parcel, rewinds to position 0 and reads it back, copying it as a
        // cross-process hand-off would. Any extra that can't be parcelled fails here.
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Fails early if the started screen is not of the expected type.
        assertEquals(type.getName(), copy.getComponent().getClassName());
        return Robolectric.buildActivity(type, copy).setup();
    }

    /** The state the list shows on the row of this day number. */
    private static String stateShown(RecyclerView orders, String daySeq) {
        // Lays the list out at 1000 by 2000 pixels on each call so rows exist as children. It
        // returns null when no laid-out row shows the day number, for example before data arrives,
        // and waitFor keeps retrying until a state appears.
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 2000);
        for (int i = 0; i < orders.getChildCount(); i++) {
            View row = orders.getChildAt(i);
            TextView seq = row.findViewById(R.id.order_dayseq_tv);
            if (seq != null && daySeq.contentEquals(seq.getText())) return ((TextView) row.findViewById(R.id.order_state_tv)).getText().toString();
        }
        return null;
    }

    @Test
    public void theDetailShowsTheOrderAndAcceptsIt() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The for-result start that sign-in leaves behind is consumed and dropped. The sale screen
        // is then taken from the application's started intents.
        shadowOf(Cashiers.signInOnTheTill(app, "demo-takeout", "1001", "1001")).getNextStartedActivityForResult();
        MainActivity sale = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        AppSession.startServices(app);
        // the sale menu's "Delivery"
        sale.findViewById(R.id.left_iv).performClick();
        ActivityController<MenuActivity> menu = started(sale, MenuActivity.class);
        ListView entries = menu.get().findViewById(R.id.menu_ls);
        // Builds every menu row with getView and clicks each one whose text1 reads Delivery.
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            View row = entries.getAdapter().getView(i, null, entries);
            if ("Delivery".equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) entries.performItemClick(row, i, i);
        }
        // Passes the menu's result code and data to the sale screen, keyed by the menu's own
        // starting intent.
        shadowOf(sale).receiveResult(menu.get().getIntent(), shadowOf(menu.get()).getResultCode(), shadowOf(menu.get()).getResultIntent());
        TakeOutActivity list = started(sale, TakeOutActivity.class).windowFocusChanged(true).get();
        RecyclerView orders = list.findViewById(R.id.orders_recyclerview);
        // Waits for the adapter to be set and to hold exactly two orders.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);
        orders.measure(0, 0);
        orders.layout(0, 0, 1000, 2000);
        // Opens the first laid-out row; the checks that follow expect it to be #B001.
        orders.getChildAt(0).performClick();
        ActivityController<TakeOutDetailActivity> opened = started(list, TakeOutDetailActivity.class);
        TakeOutDetailActivity detail = opened.get();

        String customer = ((TextView) detail.findViewById(R.id.customer_info_tv)).getText().toString();
        // The customer text must start with the name, the phone and a line break, with the address
        // after it, and no field may print as "null".
        assertTrue(customer, customer.startsWith("Ann Lee 13800001001\n") && !customer.contains("null"));
        assertEquals("2024-05-01 11:30", ((TextView) detail.findViewById(R.id.datetime_tv)).getText().toString());

        // Fetched before the click so that the final check reads the state the accept leaves.
        JsonObject stored = StandIns.server().store().find("webOrders", "orderNo", "T240101");
        TextView accept = detail.findViewById(R.id.order_receive_tv);
        accept.performClick();
        // Accept turning disabled marks that the accept has been handled.
        waitFor(() -> !accept.isEnabled());
        assertFalse(accept.isEnabled());
        // accepted: the kitchen and the delivery are next, not checking out
        assertTrue(detail.findViewById(R.id.order_delivery_tv).isEnabled());
        assertFalse(detail.findViewById(R.id.order_checkout_tv).isEnabled());
        // back in the list, the order is accepted
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> "To make".equals(stateShown(orders, "#B001")));
        assertEquals("To make", stateShown(orders, "#B001"));
        // The accepted order is stored as state 5, and the list shows it as To make.
        assertEquals(5, stored.get("state").getAsInt());
    }
}
