package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelAddTempDishActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPopShoppingCarListActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelPromotionGroupActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import dao.PendingItemDao;
import java.math.BigDecimal;
import java.util.List;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The dish cart's temp dish and promotion group screens, opened from the cart as the table's ordering opens it. */
@RunWith(RobolectricTestRunner.class)
public class CartDishScreensTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        SellingManager.reset();
        UserSession.sellingManager.resetCart();
    }

    private Intent cartIntent;

    private EvvoVelPopShoppingCarListActivity openCart(SdkRestaurantTable table) {
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelTakeOrderActivity.class).putExtra("argu_table", table);
        ordering = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, start).setup().get();
        ordering.findViewById(R.id.cart_ll).performClick();
        cartIntent = shadowOf(ordering).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EvvoVelPopShoppingCarListActivity.class, cartIntent).setup().get();
    }

    private EvvoVelTakeOrderActivity ordering;

    private static SdkRestaurantTable table() {
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(12);
        table.setName("A2");
        TableStatus status = new TableStatus();
        status.setUid(78);
        table.setTableStatus(status);
        return table;
    }

    /** Job: a dish not on the menu typed in goes into the cart, and ordered it is kept on the table's order. */
    @Test
    public void aTempDishIsAddedAndOrdered() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        EvvoVelPopShoppingCarListActivity cart = openCart(table());

        cart.findViewById(R.id.add_temp_dish_ll).performClick();
        Intent opened = shadowOf(cart).getNextStartedActivity();
        EvvoVelAddTempDishActivity temp = Robolectric.buildActivity(EvvoVelAddTempDishActivity.class, opened).setup().get();
        ((EditText) temp.findViewById(R.id.name_et)).setText("Fish soup");
        ((EditText) temp.findViewById(R.id.price_et)).setText("18.5");
        ((EditText) temp.findViewById(R.id.qty_et)).setText("2");
        temp.findViewById(R.id.ok_btn).performClick();
        idle();

        assertTrue(temp.isFinishing());
        ListView rows = cart.findViewById(R.id.product_ls);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("2", ((TextView) cart.findViewById(R.id.total_cnt_tv)).getText().toString());
        Product line = UserSession.sellingManager.state.products.get(0);
        assertEquals("Fish soup", line.getSdkProduct().getName());
        assertEquals(0, new BigDecimal("37").compareTo(line.getAmount()));

        cart.findViewById(R.id.checkout_btn).performClick();
        shadowOf(ordering).receiveResult(cartIntent, shadowOf(cart).getResultCode(), null);
        idle();
        List<PendingOrderItem> kept = PendingItemDao.getInstance().query("productUid=?", new String[]{"" + line.getSdkProduct().getUid()});
        assertEquals(1, kept.size());
        assertEquals("Fish soup", kept.get(0).getProductName());
    }

    /** Job: a promotion group row's screen lists the group's dishes; remove takes them off and the cart answers 100. */
    @Test
    public void aPromotionGroupIsShownAndRemoved() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (String[] d : new String[][]{{"95", "Rice", "2"}, {"96", "Soup", "6"}}) {
            SdkProduct p = new SdkProduct();
            p.setUid(Long.parseLong(d[0]));
            p.setName(d[1]);
            p.setSellPrice(new BigDecimal(d[2]));
            Product line = new Product(p, BigDecimal.ONE);
            line.setGroupBatchUId(7);
            UserSession.sellingManager.state.products.add(line);
        }
        UserSession.sellingManager.calculate();
        EvvoVelPopShoppingCarListActivity cart = openCart(table());

        // No cart row is ever typed a promotion group: the row's call is made as the cart makes it.
        ActivityNavigator.startPromotionGroup(cart, 0, table(), null);
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(cart).getNextStartedActivityForResult();
        assertEquals(299, opened.requestCode);
        EvvoVelPromotionGroupActivity group = Robolectric.buildActivity(EvvoVelPromotionGroupActivity.class, opened.intent).setup().get();
        ListView dishes = group.findViewById(R.id.product_ls);
        assertEquals(2, dishes.getAdapter().getCount());
        assertTrue(((TextView) group.findViewById(R.id.total_amount_tv)).getText().toString().endsWith("8.00"));

        group.findViewById(R.id.delete_btn).performClick();
        assertEquals(0, UserSession.sellingManager.state.products.size());
        shadowOf(cart).receiveResult(opened.intent, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
        assertTrue(cart.isFinishing());
        assertEquals(100, shadowOf(cart).getResultCode());
        assertEquals(0, shadowOf(cart).getResultIntent().getIntExtra("position", -1));
    }
}
