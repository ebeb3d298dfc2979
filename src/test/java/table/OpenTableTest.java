/*
 * Sets up one opening rule and the products tied to it, opens the table-opening screen for three
 * guests, picks the one listed product and confirms. Rule and products are linked by key: the map
 * entry under 5L is what belongs to the rule whose uid is 5. Confirming writes into the shared
 * session's selling data and finishes the screen with RESULT_OK.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cache.CouponCache;
import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOpenTableActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantOpenTable;
import java.math.BigDecimal;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A table's opening picks the dish its rule requires, as many as the guests. */
@RunWith(RobolectricTestRunner.class)
public class OpenTableTest {

    @Test
    public void theRequiredDishIsOrderedForEachGuest() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SyncRestaurantOpenTableRule rule = new SyncRestaurantOpenTableRule();
        rule.setUid(5);
        rule.setRuleType(1);
        rule.setOpenTableType(0);
        SdkProduct tea = new SdkProduct();
        tea.setUid(31);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("2"));
        GroupProduct group = new GroupProduct();
        // The main product holds one unit, and with peopleCnt 3 the ordered quantity asserted
        // below is 3.
        group.setMainProduct(new Product(tea, BigDecimal.ONE));
        SdkRestaurantOpenTable opening = new SdkRestaurantOpenTable();
        opening.getTableRuleList().add(rule);
        opening.getProductMap().put(5L, Collections.singletonList(group));
        CouponCache.setOpenTable(opening);
        // The session's product list is cleared first, so the size check of 1 counts only the line
        // this screen adds.
        UserSession.appConfig.sellingData.products.clear();

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelOpenTableActivity.class);
        intent.putExtra("peopleCnt", 3);
        EvvoVelOpenTableActivity screen = Robolectric.buildActivity(EvvoVelOpenTableActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.product_rv);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        // Row 0 is the tea, the only product under the rule; ClickUtil is reset before this click
        // and again before the ok button.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ClickUtil.reset();
        screen.findViewById(R.id.ok_btn).performClick();

        assertEquals(1, UserSession.appConfig.sellingData.products.size());
        Product ordered = UserSession.appConfig.sellingData.products.get(0);
        assertEquals(31, ordered.getSdkProduct().getUid());
        assertEquals("3", ordered.getQty().toPlainString());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
