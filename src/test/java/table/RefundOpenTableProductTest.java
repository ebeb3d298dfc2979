/*
 * Opens the dish-return screen for a table whose order and lines are first written to the local
 * order stores. It then drives the screen as a user would: taps on rows, a confirm, and a reason
 * given through the screen's result. Each test calls returnDishes() with how many fish to return
 * and whether to return the tea, then reads the stores to see what the screen left behind. The
 * fishQty field sets the fish quantity that returnDishes() writes, so a test must change it before
 * that call.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelRefundOpenTableProductActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import dao.OrderDao;
import dao.PendingItemDao;
import dao.PendingOrderDao;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Dishes of an opened table returned: the order kept on this till goes on with the rest, or goes when all are returned. */
@RunWith(RobolectricTestRunner.class)
public class RefundOpenTableProductTest {

    /**
     * Builds an order line from decimal strings, so the quantity and subtotal keep the scale they
     * were written with.
     */
    private static PendingOrderItem line(long uid, String name, String qty, String subTotal) {
        PendingOrderItem item = new PendingOrderItem();
        item.setUid(uid);
        item.setProductName(name);
        item.setQuantity(new BigDecimal(qty));
        item.setSubTotal(new BigDecimal(subTotal));
        return item;
    }

    /** The fish's quantity as the order holds it. */
    private String fishQty = "3";

    /** A table holding order 500 (fish 3 for 30, tea 1 for 5); its screen with a row's add tapped that often, confirmed with a reason. */
    private EvvoVelRefundOpenTableProductActivity returnDishes(int fishTaps, boolean tea) throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        PendingOrder order = new PendingOrder();
        order.setUid(500);
        // Order 500 is saved first and its two lines are stored under it. The screen can then find
        // them in the stores as well as in the intent's "data" list.
        PendingOrderDao.getInstance().save(order);
        List<PendingOrderItem> items = new ArrayList<>();
        items.add(line(1, "Fish", fishQty, "30"));
        items.add(line(2, "Tea", "1", "5"));
        PendingItemDao.getInstance().replace(500, items);
        // Table status 70 points at order 500, and the table carries that status into the screen
        // through the "table" extra.
        TableStatus status = new TableStatus();
        status.setUid(70);
        status.setPendingOrderUid(500);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setName("A1");
        table.setTableStatus(status);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelRefundOpenTableProductActivity.class);
        intent.putExtra("table", table);
        intent.putExtra("data", new ArrayList<>(items));
        EvvoVelRefundOpenTableProductActivity screen = Robolectric.buildActivity(EvvoVelRefundOpenTableProductActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list is measured and laid out by hand so that it creates view holders. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        // Each tap on the fish row's add button returns one more fish. Row 0 is the fish and row 1
        // the tea, in the order the lines were added.
        for (int i = 0; i < fishTaps; i++) {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_iv).performClick();
        }
        if (tea) {
            // The tea is returned by a tap on its whole row, not its add button. Only one tea is
            // held, so the drop-the-order tests need this tap to return it.
            list.findViewHolderForAdapterPosition(1).itemView.performClick();
        }
        ClickUtil.reset();
        screen.findViewById(R.id.confirm_btn).performClick();
        ShadowActivity.IntentForResult reason = shadowOf(screen).getNextStartedActivityForResult();
        // The confirm tap must ask for a reason with request code 294. The test then replies OK
        // with "Cold" under "msg".
        assertEquals(294, reason.requestCode);
        shadowOf(screen).receiveResult(reason.intent, Activity.RESULT_OK, new Intent().putExtra("msg", "Cold"));
        // Runs the work queued by the reason reply, so the stores are updated before
        // returnDishes() hands the screen back.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void partOfADishReturnedLeavesTheRestOnTheOrder() throws Exception {
        EvvoVelRefundOpenTableProductActivity screen = returnDishes(1, false);

        // One fish of three returned leaves the fish at 3 − 1 = 2 and the tea at 1, so both lines
        // remain.
        List<PendingOrderItem> left = PendingItemDao.getInstance().query("pendingOrderUid=?", new String[]{"500"});
        assertEquals(2, left.size());
        assertEquals("2", left.get(0).getQuantity().toPlainString());
        assertEquals("1", left.get(1).getQuantity().toPlainString());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The fish held as 3.000 (weighed): all three returned with the tea drops the order as well, no line of 0 is left. */
    @Test
    public void everyDishReturnedDropsTheOrderWhateverTheQuantitysScale() throws Exception {
        // This must be set before returnDishes(), which reads it when it writes the fish line.
        // JUnit makes a new instance for each test, so the other tests keep "3".
        fishQty = "3.000";
        EvvoVelRefundOpenTableProductActivity screen = returnDishes(3, true);

        // Returning 3 from 3.000 leaves zero at a scale of three, and the order and its lines must
        // still be removed, just as for 3 − 3.
        assertNull(PendingOrderDao.getInstance().queryByUid(500));
        assertTrue(PendingItemDao.getInstance().query("pendingOrderUid=?", new String[]{"500"}).isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void everyDishReturnedDropsTheOrder() throws Exception {
        EvvoVelRefundOpenTableProductActivity screen = returnDishes(3, true);

        assertNull(PendingOrderDao.getInstance().queryByUid(500));
        assertTrue(PendingItemDao.getInstance().query("pendingOrderUid=?", new String[]{"500"}).isEmpty());
        // The table status 70 stored afterward must no longer point at an order: its pending order
        // uid must be 0.
        assertEquals(0, OrderDao.getInstance().query("uid=?", new String[]{"70"}).get(0).getPendingOrderUid());
        assertTrue(screen.isFinishing());
    }
}
