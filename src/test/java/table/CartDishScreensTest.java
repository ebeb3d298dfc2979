/*
 * Opens the dish cart from the table ordering screen and drives three of its sub-screens: a temp
 * dish, a promotion group and a dish's tag detail. openCart starts StandIns and builds the
 * ordering screen for table 12 with an empty status. It taps the cart and builds the cart from the
 * intent the tap started. ordering and cartIntent are kept, so a test can hand the cart's result
 * back to the ordering screen and check the pending items it stores. Cart lines live on the static
 * UserSession.sellingManager, and SellingManager is reset after each test.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.evvoVel.*;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import dao.PendingItemDao;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The dish cart's temp dish and promotion group screens, the cart opened from the table's ordering. */
@RunWith(RobolectricTestRunner.class)
public class CartDishScreensTest {
    /**
     * Set by openCart; the tests deliver the cart's result to this screen.
     */
    private EvvoVelTakeOrderActivity ordering;
    /**
     * The intent the ordering screen started the cart with for a result; receiveResult needs it to
     * match the request.
     */
    private Intent cartIntent;

    @After
    public void close() {
        // Runs after every test, since the tests put lines on the static
        // UserSession.sellingManager.
        SellingManager.reset();
    }

    private EvvoVelPopShoppingCarListActivity openCart() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(12);
        // A new, empty TableStatus is enough for the ordering screen to open.
        table.setTableStatus(new TableStatus());
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelTakeOrderActivity.class).putExtra("argu_table", table);
        ordering = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, start).setup().get();
        ordering.findViewById(R.id.cart_ll).performClick();
        cartIntent = shadowOf(ordering).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EvvoVelPopShoppingCarListActivity.class, cartIntent).setup().get();
    }

    /** Job: a dish not on the menu typed in goes into the cart; ordered, it is kept on the table's order. */
    @Test
    public void aTempDishIsAddedAndOrdered() throws Exception {
        EvvoVelPopShoppingCarListActivity cart = openCart();
        cart.findViewById(R.id.add_temp_dish_ll).performClick();
        // The temp dish screen is started without a request code, so it is read with
        // getNextStartedActivity.
        Intent opened = shadowOf(cart).getNextStartedActivity();
        EvvoVelAddTempDishActivity temp = Robolectric.buildActivity(EvvoVelAddTempDishActivity.class, opened).setup().get();
        ((EditText) temp.findViewById(R.id.name_et)).setText("Fish soup");
        ((EditText) temp.findViewById(R.id.price_et)).setText("18.5");
        ((EditText) temp.findViewById(R.id.qty_et)).setText("2");
        temp.findViewById(R.id.ok_btn).performClick();
        // The cart updates through posted work, so the main looper is run before its list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ((ListView) cart.findViewById(R.id.product_ls)).getAdapter().getCount());
        // The total count is the quantity typed on the one line, not the number of lines.
        assertEquals("2", ((TextView) cart.findViewById(R.id.total_cnt_tv)).getText().toString());
        Product line = UserSession.sellingManager.state.products.get(0);
        // The line amount is price times quantity: 18.5 times 2 gives 37.
        assertEquals(0, new BigDecimal("37").compareTo(line.getAmount()));

        cart.findViewById(R.id.checkout_btn).performClick();
        // Checkout sets the cart's result code, which the test delivers to the ordering screen
        // with no data; that screen then stores the pending items.
        shadowOf(ordering).receiveResult(cartIntent, shadowOf(cart).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The temp dish is looked up by the product uid its cart line was given.
        assertEquals("Fish soup", PendingItemDao.getInstance().query("productUid=?", new String[]{"" + line.getSdkProduct().getUid()}).get(0).getProductName());
    }

    /** Job: a promotion group row's screen lists the group's dishes; remove takes them off, the cart answers 100. */
    @Test
    public void aPromotionGroupIsShownAndRemoved() throws Exception {
        // Rice at 2 and Soup at 6, one each, share group batch 7, and they go straight into the
        // cart state before it opens.
        for (String[] d : new String[][]{{"95", "Rice", "2"}, {"96", "Soup", "6"}}) {
            SdkProduct p = new SdkProduct();
            p.setUid(Long.parseLong(d[0]));
            p.setName(d[1]);
            p.setSellPrice(new BigDecimal(d[2]));
            Product line = new Product(p, BigDecimal.ONE);
            line.setGroupBatchUId(7);
            UserSession.sellingManager.state.products.add(line);
        }
        // calculate runs before the cart opens, and the next check expects the shared batch to
        // appear in groupProducts as a PROMOTION_COMBO group.
        UserSession.sellingManager.calculate();
        EvvoVelPopShoppingCarListActivity cart = openCart();
        assertEquals("PROMOTION_COMBO", UserSession.AppConfigHolder.groupProducts.get(0).getGroupType());

        // No cart row is ever typed a promotion group: the row's call is made as the cart makes it.
        ActivityNavigator.startPromotionGroup(cart, 0, null, null);
        IntentForResult opened = shadowOf(cart).getNextStartedActivityForResult();
        // The group screen must be started with request code 299.
        assertEquals(299, opened.requestCode);
        EvvoVelPromotionGroupActivity group = Robolectric.buildActivity(EvvoVelPromotionGroupActivity.class, opened.intent).setup().get();
        assertEquals(2, ((ListView) group.findViewById(R.id.product_ls)).getAdapter().getCount());
        // 2 plus 6 gives 8.00; only the end is checked, because the text may hold more before the
        // number.
        assertTrue(((TextView) group.findViewById(R.id.total_amount_tv)).getText().toString().endsWith("8.00"));

        group.findViewById(R.id.delete_btn).performClick();
        // Remove takes both dishes of the group off the cart at once.
        assertEquals(0, UserSession.sellingManager.state.products.size());
        // The group screen's own result code and intent are delivered to the cart, which must then
        // finish with 100.
        shadowOf(cart).receiveResult(opened.intent, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
        assertTrue(cart.isFinishing());
        assertEquals(100, shadowOf(cart).getResultCode());
    }

    /** Job: a dish's synced tags are offered in its cart row's detail; the one picked shows on the cart line and is kept on the order. */
    @Test
    public void aDishTagIsPickedInTheRowDetail() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // INSERT OR REPLACE lets the product, the Spice package, its two tags and their mappings
        // be written even if rows with these uids are already there.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid, name, barcode, sellPrice, enable) VALUES (31301,'Beef noodles','6900000031301','18',1)");
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productattributepackage (uid, packageName) VALUES (31801,'Spice')");
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productattribute (uid, packageUid, attributeName, attributeValue, sortValue) VALUES (31811,31801,'Mild','0',1), (31812,31801,'Extra chili','1',2)");
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productattributemapping (productUid, productAttributeUid) VALUES (31301,31811), (31301,31812)");
        // A cashier built from an empty SdkCashier is put in the session before the dish is added.
        UserSession.cashierData = new cn.valririo.www.mo.CashierData(new cn.valririo.www.vo.SdkCashier());
        // The dish is added before openCart, so it is row 0 when the cart opens.
        UserSession.sellingManager.addProduct(new Product(ProductDao.getInstance().findProductByUid(31301), BigDecimal.ONE));
        EvvoVelPopShoppingCarListActivity cart = openCart();
        ListView rows = cart.findViewById(R.id.product_ls);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        IntentForResult opened = shadowOf(cart).getNextStartedActivityForResult();
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, opened.intent).setup().get();
        RecyclerView tags = detail.findViewById(R.id.tag_rcv);
        // The first tag row is created and bound by hand, so its tag views exist without a layout
        // pass.
        RecyclerView.ViewHolder holder = tags.getAdapter().createViewHolder(tags, 0);
        tags.getAdapter().bindViewHolder(holder, 0);
        ((ViewGroup) holder.itemView.findViewById(R.id.tag_pl)).getChildAt(1).findViewById(R.id.tag_tv).performClick();
        detail.findViewById(R.id.choose_btn).performClick();
        // The detail's result code and intent go back to the cart under the request the cart
        // started it with.
        shadowOf(cart).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        View row = rows.getAdapter().getView(0, null, rows);
        // The line's first shown tag must start with the picked name; the text may carry more
        // after it.
        assertTrue(((TextView) ((ViewGroup) row.findViewById(R.id.plu_tag_pl)).getChildAt(0).findViewById(R.id.tag_tv)).getText().toString().startsWith("Extra chili"));
        cart.findViewById(R.id.checkout_btn).performClick();
        shadowOf(ordering).receiveResult(cartIntent, shadowOf(cart).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Extra chili", PendingItemDao.getInstance().query("productUid=?", new String[]{"31301"}).get(0).getTags().get(0).getAttributeName());
    }
}
