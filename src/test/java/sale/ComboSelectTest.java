/*
 * Tests the combo selection screen in three ways. The first test builds a Lunch group (uid 501,
 * combo price 10) from two items made by item and placed in the selling state's promotionCombos.
 * It opens the screen with the group name and price range, raises the count to two and chooses.
 * The other two tests start from the till's sale screen and use snackSetOf to open the first combo
 * of the first category. One checks the sale and checkout totals with plain scans added; the other
 * edits the combo from the cart. All tests share the selling state in UserSession, which the setup
 * clears before each one.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.main.ComboSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;
import java.math.BigDecimal;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A combo's items are picked for the number of combos asked; every line carries the combo
 * group, one batch and one ticket package at the combo price, and joins the sale with the delayed calculation.
 */
@RunWith(RobolectricTestRunner.class)
public class ComboSelectTest {
    /**
     * Assigned in the setup before item is called, because each item links to it; an item built
     * before that assignment would carry null.
     */
    private SdkPromotionComboGroup group;

    /**
     * Builds one combo entry: a product priced as given, with stock 50 and a barcode of 69
     * followed by its uid. It also sets a quantity per combo, promotion rule 300 for every item
     * and the current group.
     */
    private SdkPromotionCombo item(long uid, String name, String price, int qty) {
        SdkProduct product = new SdkProduct();
        product.setUid(uid);
        product.setName(name);
        product.setBarcode("69" + uid);
        product.setSellPrice(new BigDecimal(price));
        product.setStock(new BigDecimal("50"));
        SdkPromotionRule rule = new SdkPromotionRule();
        rule.setUid(300L);
        SdkPromotionCombo combo = new SdkPromotionCombo();
        combo.setSdkProduct(product);
        combo.setProductQuantity(new BigDecimal(qty));
        combo.setSdkPromotionRule(rule);
        combo.setSdkPromotionComboGroup(group);
        return combo;
    }

    /**
     * Each test starts with an empty cart, an empty pending list and a combo list holding only
     * Burger (6, one per combo) and Cola (2.5, two per combo).
     */
    @Before
    public void comboOfTheStore() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        UserSession.sellingManager.resetCart();
        UserSession.sellingManager.state.pendingProducts.clear();
        group = new SdkPromotionComboGroup();
        group.setUid(501L);
        group.setComboName("Lunch");
        group.setComboPrice(new BigDecimal("10"));
        UserSession.sellingManager.state.promotionCombos.clear();
        UserSession.sellingManager.state.promotionCombos.add(item(2001L, "Burger", "6", 1));
        UserSession.sellingManager.state.promotionCombos.add(item(2002L, "Cola", "2.5", 2));
    }

    @Test
    public void twoCombosPutEachItemTwiceIntoOnePackage() {
        Intent intent = ActivityNavigator.intentFor(ApplicationProvider.getApplicationContext(), "activity.main.ComboSelectActivity");
        intent.putExtra("groupName", "Lunch");
        // Min and max are both 10, so the screen shows a single combo price of 10.
        intent.putExtra("minComboPrice", new BigDecimal("10"));
        intent.putExtra("maxComboPrice", new BigDecimal("10"));
        ComboSelectActivity screen = Robolectric.buildActivity(ComboSelectActivity.class, intent).setup().get();
        // The items alone cost 6 + 2 x 2.5 = 11: shown beside the combo price.
        assertEquals("10", ((TextView) screen.findViewById(R.id.current_price_tv)).getText().toString());
        // The original price row is shown with the items' own total of 11 beside the combo price.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.original_rl).getVisibility());
        assertEquals("11", ((TextView) screen.findViewById(R.id.original_price_tv)).getText().toString());

        // One tap on add raises the combo count from 1 to 2, as the quantity field then shows.
        screen.findViewById(R.id.add_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) screen.findViewById(R.id.qty_et)).getText().toString());
        screen.findViewById(R.id.choose_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The chosen count comes back in the qty extra of the RESULT_OK intent.
        assertEquals(0, new BigDecimal("2").compareTo((BigDecimal) shadowOf(screen).getResultIntent().getSerializableExtra("qty")));
        List<Product> lines = UserSession.sellingManager.state.products;
        assertEquals(2, lines.size());
        assertEquals("Burger", lines.get(0).getSdkProduct().getName());
        // Each line's quantity is the per-combo quantity times the count: Burger 1 x 2 = 2, Cola 2
        // x 2 = 4.
        assertEquals(0, new BigDecimal("2").compareTo(lines.get(0).getQty()));
        assertEquals(0, new BigDecimal("4").compareTo(lines.get(1).getQty()));
        // Every line carries group 501 and the first line's batch uid, and all share the same
        // ticket package object, which is checked by identity with ==.
        for (Product line : lines) {
            assertEquals(501L, line.getGroupUid());
            assertEquals(lines.get(0).getGroupBatchUId(), line.getGroupBatchUId());
            assertTrue(line.getTicketItemPackage() == lines.get(0).getTicketItemPackage());
        }
        // The package holds the 2 combos at the combo price of 10.
        assertEquals(0, new BigDecimal("2").compareTo(lines.get(0).getTicketItemPackage().getQty()));
        assertEquals(0, new BigDecimal("10").compareTo(lines.get(0).getTicketItemPackage().getPrice()));
        assertTrue(UserSession.sellingManager.state.cartProducts.isEmpty());
    }

    /** The combo screen the sale screen's combo category opens for its first combo, the Snack set. */
    private static ComboSelectActivity snackSetOf(cn.valririo.www.android_phone_pos.activity.main.MainActivity sale) {
        android.widget.ListView categories = sale.findViewById(R.id.ctg_ls);
        // Clicks the first category, which is the combo category on this till. It then clicks a
        // row view built for the first combo, and the intent that this starts is used to build the
        // combo screen.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ListView combos = sale.findViewById(R.id.product_ls);
        combos.getAdapter().getView(0, null, combos).performClick();
        return Robolectric.buildActivity(ComboSelectActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
    }

    /** The shop's combo (the seed's Snack set) picked from the sale screen's combo category goes into the sale at its price; products scanned after it stay out of it. */
    @Test
    public void theShopsComboFromTheSaleScreenCostsItsComboPrice() throws Exception {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.main.MainActivity> till = launch.Cashiers.saleScreenOnTheTill(app);
        cn.valririo.www.android_phone_pos.activity.main.MainActivity sale = till.get();
        ComboSelectActivity screen = snackSetOf(sale);
        // The Snack set shows its combo price, 8, before anything is chosen.
        assertEquals("8", ((TextView) screen.findViewById(R.id.current_price_tv)).getText().toString());

        screen.findViewById(R.id.choose_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Chips 6.5 and the first drink, cola 3, for the combo's 8.
        assertEquals("8", ((TextView) sale.findViewById(R.id.amount_tv)).getText().toString());

        // A product scanned after the combo is a line of its own; a second plain scan of it joins its plain line.
        Thread.sleep(40);
        SaleScreenTest.scan(sale, "6900000000035");
        SaleScreenTest.scan(sale, "6900000000028");
        // The combo's 8 (chips and its cola), the cola 3 and the green tea 3.5.
        assertEquals("14.5", ((TextView) sale.findViewById(R.id.quick_amount_tv)).getText().toString());
        // Four units: the combo's chips and cola, the separately scanned cola and the green tea.
        assertEquals("4", ((TextView) sale.findViewById(R.id.quick_qty_tv)).getText().toString());
        // Scanning the cola barcode again adds to its plain line and not to the cola inside the
        // combo.
        SaleScreenTest.scan(sale, "6900000000035");
        List<Product> lines = UserSession.sellingManager.state.products;
        assertEquals(4, lines.size());
        // The plain cola line is the third line, now with quantity 2 and a batch uid of 0.
        assertEquals(0, new BigDecimal("2").compareTo(lines.get(2).getQty()));
        assertEquals(0, lines.get(2).getGroupBatchUId());
        // The checkout asks the sale's total: 8 + 2 x 3 + 3.5.
        cn.valririo.www.util.ClickUtil.reset();
        sale.findViewById(R.id.checkout_tv).performClick();
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity> checkout =
                Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity.class, shadowOf(sale).getNextStartedActivityForResult().intent).setup();
        assertEquals("17.5", ((TextView) checkout.get().findViewById(R.id.real_take_tv)).getText().toString());
        // The checkout screen is finished before its controller is torn down, then the till is
        // torn down too.
        checkout.get().finish();
        checkout.pause().stop().destroy();
        till.pause().stop().destroy();
    }

    /** A picked combo opened again from the cart screen: the drink changed to mineral water replaces the combo (chips and water for its 8). */
    @Test
    public void aComboEditedFromTheCartReplacesIt() throws Exception {
        org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.main.MainActivity> till =
                launch.Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        cn.valririo.www.android_phone_pos.activity.main.MainActivity sale = till.get();
        // Chooses the Snack set as offered (chips and cola for 8) before the cart is opened.
        snackSetOf(sale).findViewById(R.id.choose_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        cn.valririo.www.util.ClickUtil.reset();
        // Tapping the bottom bar starts the cart screen, which is built from that intent.
        sale.findViewById(R.id.rl_bottom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity cart = Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
        android.widget.ListView rows = cart.findViewById(R.id.data_ls);
        // Tapping the combo's row in the cart starts the combo screen for a result; that intent
        // opens the screen in edit mode.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent edit = shadowOf(cart).getNextStartedActivityForResult().intent;
        ComboSelectActivity screen = Robolectric.buildActivity(ComboSelectActivity.class, edit).setup().get();
        android.widget.ListView drinks = screen.findViewById(R.id.option_nls);
        // Clicks every drink option whose product name starts with Mineral water.
        for (int i = 0; i < drinks.getAdapter().getCount(); i++) {
            if (((SdkPromotionCombo) drinks.getAdapter().getItem(i)).getSdkProduct().getName().startsWith("Mineral water")) {
                drinks.performItemClick(drinks.getChildAt(i), i, i);
            }
        }
        screen.findViewById(R.id.choose_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The combo screen's result is relayed to the cart under its original intent, and the cart
        // swaps the old combo's lines for the new ones.
        shadowOf(cart).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        List<Product> lines = UserSession.sellingManager.state.products;
        // Still two lines, the drink now mineral water; the cart lists the combo as one row, and
        // the sale total stays at the combo's 8.
        assertEquals(2, lines.size());
        assertEquals("Mineral water 550ml", lines.get(1).getSdkProduct().getName());
        assertEquals(1, ((android.widget.ListView) cart.findViewById(R.id.data_ls)).getAdapter().getCount());
        assertEquals("8", ((TextView) sale.findViewById(R.id.amount_tv)).getText().toString());
        till.pause().stop().destroy();
    }
}
