package table;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import cn.valririo.www.android_phone_pos.activity.evvoVel.ScanningCodeTakeOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkRestaurantTable;
import dao.OrderDao;
import dao.PendingItemDao;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * At a table, a code typed on the scan ordering screen gives its platform's coupons; each orders its dish, the
 * coupons are used at the service and the order is kept on that table (not the one last ordered for). The same code again gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanningCodeTakeOrderTest {

    private static void enter(ScanningCodeTakeOrderActivity screen, String code) {
        ((EditText) screen.findViewById(R.id.input_et)).setText(code);
        // the screen drops a tap within 500 ms (real time) of its last one: the code typed again is its own tap
        ClickUtil.reset();
        screen.findViewById(R.id.hand_input_ok_tv).performClick();
    }

    @Test
    public void scannedCodesOrderDishesAndTheOrderIsKept() throws Exception {
        coupon.ScanningCouponOrderTest.signedInWithProducts();
        Store store = StandIns.server().store();

        TableStatus status = new TableStatus();
        status.setUid(501);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(51);
        table.setShowName("B1");
        table.setTableStatus(status);
        // the table last ordered for through the menu is still the sale's: the scanned dishes go to their own table
        SdkRestaurantTable last = new SdkRestaurantTable();
        last.setUid(52);
        last.setTableStatus(new TableStatus());
        SellingManager.instance.state.sdkRestaurantTables.add(last);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ScanningCodeTakeOrderActivity.class)
                .putExtra("table", table);
        ScanningCodeTakeOrderActivity screen = Robolectric.buildActivity(ScanningCodeTakeOrderActivity.class, intent).setup().get();
        screen.onWindowFocusChanged(true);

        enter(screen, "DY0002");
        waitFor(() -> !OrderDao.getInstance().query("uid=?", new String[]{"501"}).isEmpty());
        TableStatus kept = OrderDao.getInstance().query("uid=?", new String[]{"501"}).get(0);
        List<PendingOrderItem> items = PendingItemDao.getInstance().query("pendingOrderUid=?",
                new String[]{String.valueOf(kept.getPendingOrderUid())});
        assertEquals(2, items.size());
        assertEquals(1001, items.get(0).getProductUid());
        assertEquals(2, store.table("couponUses").size());

        int queries = store.table("couponQueries").size();
        enter(screen, "DY0002");
        waitFor(() -> store.table("couponQueries").size() > queries);
        waitFor(() -> false);
        assertEquals(2, PendingItemDao.getInstance().query("pendingOrderUid=?",
                new String[]{String.valueOf(kept.getPendingOrderUid())}).size());
        assertTrue(store.table("couponUses").size() == 2);
    }
}
