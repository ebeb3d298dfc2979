/*
 * One Robolectric test parks the cart on a free table through the table list and its commit
 * pop-up. Setup replaces the session's dining areas with one in-memory hall of two tables, with no
 * database rows. It also puts a Tea x2 line worth 12 in the shared selling state. The test walks
 * from the list to the pop-up, returns the pop-up's result to the list, and then checks the stored
 * order, the table's show state and the emptied cart.
 */
package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.settings.OrderTempDeleter;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopTableCommitActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The cart is parked to a free table with a diner count; the sale empties. */
@RunWith(RobolectricTestRunner.class)
public class HangTableTest {

    /**
     * The first table, kept to look up the parked order and its show state afterwards.
     */
    private SdkRestaurantTable t1;

    private static SdkRestaurantTable table(long uid, String name) {
        // Only uid, name and area name are set; the area name carries a trailing space as given.
        SdkRestaurantTable t = new SdkRestaurantTable();
        t.setUid(uid);
        t.setName(name);
        t.setRestaurantAreaName("Hall ");
        return t;
    }

    @Before
    public void cartAndTables() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkRestaurantArea hall = new SdkRestaurantArea();
        hall.setUid(1);
        hall.setName("Hall");
        List<SdkRestaurantTable> tables = new ArrayList<>();
        t1 = table(11, "T1");
        tables.add(t1);
        tables.add(table(12, "T2"));
        hall.setSdkRestaurantTables(tables);
        // Clearing first leaves exactly this hall in the static list, so the table list shows its
        // two tables.
        UserSession.restaurantAreas.clear();
        UserSession.restaurantAreas.add(hall);

        SdkProduct tea = new SdkProduct();
        tea.setUid(501);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("6"));
        Product line = new Product(tea, new BigDecimal("2"));
        // 2 at 6 gives 12; the order amount matches, and the parked amount is checked against it.
        line.setAmount(new BigDecimal("12"));
        UserSession.sellingManager.state.products.add(line);
        UserSession.sellingManager.state.amount = new BigDecimal("12");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void parkToFreeTableStoresOrderAndEmptiesCart() {
        HangTableActivity screen = Robolectric.buildActivity(HangTableActivity.class).setup().windowFocusChanged(true).get();
        idle();
        ListView tableLs = screen.findViewById(R.id.table_ls);
        assertEquals(2, tableLs.getAdapter().getCount());
        // Position 0 is T1, a free table, which opens the commit pop-up under request code 48.
        tableLs.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult commit = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(48, commit.requestCode);
        assertEquals(PopTableCommitActivity.class.getName(), commit.intent.getComponent().getClassName());

        // The commit pop-up: two diners typed on its keyboard, then OK.
        Intent popIntent = new Intent(commit.intent).setClass(ApplicationProvider.getApplicationContext(), PopTableCommitActivity.class);
        PopTableCommitActivity pop = Robolectric.buildActivity(PopTableCommitActivity.class, popIntent).setup().windowFocusChanged(true).get();
        idle();
        assertEquals("Hold  Hall T1", ((TextView) pop.findViewById(R.id.name_tv)).getText().toString());
        // Keying 2 on the pop-up's keyboard sets the diner count returned as "cnt".
        pop.findViewById(R.id.num_2).performClick();
        pop.findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(pop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        Intent result = shadowOf(pop).getResultIntent();
        // The default of 0 means a missing "cnt" extra would fail this check.
        assertEquals(2, result.getIntExtra("cnt", 0));

        // The pop-up's result goes back to the table list under the commit request, as if the
        // pop-up had returned it.
        shadowOf(screen).receiveResult(commit.intent, Activity.RESULT_OK, result);
        idle();

        assertTrue(screen.isFinishing());
        List<HangReceipt> parked = OrderTempDeleter.getHangReceipts(t1);
        assertEquals(1, parked.size());
        // The stored diner count is the 2 keyed on the pop-up.
        assertEquals(2, parked.get(0).getCnt());
        assertEquals(0, new BigDecimal("12").compareTo(parked.get(0).getAmount()));
        assertEquals("Tea", parked.get(0).getProducts().get(0).getSdkProduct().getName());
        // Show state 1 marks T1 as holding an order.
        assertEquals(1, t1.getShowState());
        // Parking the order empties the shared cart.
        assertTrue(UserSession.sellingManager.state.products.isEmpty());
    }
}
