/*
 * Tests the screen that shares a dish ordered for combined tables over them and lets the shares be
 * changed by hand. The session's table list is replaced with two tables, and the screen is opened
 * with a dish of quantity 5 at position 3. The test reads the even split, adds one on the second
 * table and leaves with back. It then reads the quantity, the position and the per-table shares
 * from the result intent.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopEvvoVelCombinedProductEditActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.PendingOrderItemCombinedTableInfo;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.math.BigDecimal;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A dish ordered for combined tables is shared out over them, evenly, then changed by hand. */
@RunWith(RobolectricTestRunner.class)
public class CombinedProductEditTest {

    /**
     * Builds a table whose status uid is the given uid and whose pending order uid is 100 more, so
     * table 2 gets 102.
     */
    private static SdkRestaurantTable table(long statusUid, String name) {
        TableStatus status = new TableStatus();
        status.setUid(statusUid);
        status.setPendingOrderUid(statusUid + 100);
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setShowName(name);
        table.setTableStatus(status);
        return table;
    }

    @Test
    public void lineIsSharedOverTheCombinedTables() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The screen takes the tables to share over from this session list, so it is cleared and
        // filled with exactly A1 and A2.
        UserSession.configHolder.sellingData.tables.clear();
        UserSession.configHolder.sellingData.tables.add(table(1, "A1"));
        UserSession.configHolder.sellingData.tables.add(table(2, "A2"));
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setName("Duck");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopEvvoVelCombinedProductEditActivity.class);
        intent.putExtra("product", new Product(sdkProduct, new BigDecimal("5")));
        // Position 3 is not used by the screen's own logic here; it must come back unchanged in
        // the result.
        intent.putExtra("position", 3);
        PopEvvoVelCombinedProductEditActivity pop = Robolectric.buildActivity(PopEvvoVelCombinedProductEditActivity.class, intent).setup().get();
        pop.onWindowFocusChanged(true);
        RecyclerView list = pop.findViewById(R.id.table_rv);
        // Measuring with 0 and laying out at 1000 by 2000 makes the RecyclerView create its row
        // holders, so findViewHolderForAdapterPosition finds them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();

        // 5 shared over 2 tables gives 3 to A1 and 2 to A2; the odd one goes to the first table.
        assertEquals("3", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.qty_tv)).getText().toString());
        assertEquals("2", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.qty_tv)).getText().toString());
        // Adding on A2 raises its share from 2 to 3, so the dish's total becomes 3 plus 3, that is
        // 6.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.add_iv).performClick();
        // Back is what sets RESULT_OK and the result intent read below.
        pop.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        Intent back = shadowOf(pop).getResultIntent();
        assertEquals(3, back.getIntExtra("position", -1));
        Product product = (Product) back.getSerializableExtra("product");
        assertEquals(0, product.getQty().compareTo(new BigDecimal("6")));
        List<PendingOrderItemCombinedTableInfo> shares = product.pendingOrderItemCombinedTableInfo.getData();
        assertEquals(2, shares.size());
        // The second share carries table 2's status uid and its pending order uid 102, as table()
        // built them.
        assertEquals(2, shares.get(1).getTableStatusUid());
        assertEquals(102, shares.get(1).getPendingOrderUid());
        assertEquals(0, shares.get(1).getQuantity().compareTo(new BigDecimal("3")));
    }
}
