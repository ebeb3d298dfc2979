/*
 * Builds the sale screen, fills SellingManager's cart, taps the cart bar and builds the cart
 * screen from the intent that tap started. Each test then works the cart screen by clicks and
 * hands back by hand the results of the screens it starts. Before each test StandIns starts and a
 * login account is put on UserSession; after each test both screens are destroyed and
 * SellingManager is reset. The combo test instead builds the till's sale screen and fills the cart
 * through a combo pick and a scan.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sale.SaleScreenTest.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.CurrencyConfig;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.checkout.ShoppingCarActivity;
import cn.valririo.www.android_phone_pos.activity.main.ComboSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkUser;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * The sale screen's cart bar opens the cart screen (its lines and totals), whose checkout
 * button starts the checkout and closes the cart once it was paid; a line taken to zero in its
 * detail leaves the cart.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCarTest {
    private ActivityController<MainActivity> sale;
    private ActivityController<ShoppingCarActivity> cart;
    private Store store;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void cartOfTwo() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The products these tests add come from the store of the server StandIns starts.
        store = StandIns.server().store();
        // Sets a logged-in account named demo on the static UserSession before any screen is
        // built.
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        UserSession.loginAccount = account;
    }

    @After
    public void close() {
        if (cart != null) cart.pause().stop().destroy();
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.reset();
    }

    private ShoppingCarActivity openCart() {
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // The sale screen's cart: what its product taps add to.
        UserSession.sellingManager.addProduct(CheckoutScreenTest.line(store.find("product", "uid", "1001"), "3"));
        UserSession.sellingManager.addProduct(CheckoutScreenTest.line(store.find("product", "uid", "1005"), "1"));
        idle();
        ClickUtil.reset();
        // The bottom bar opens the cart with a plain start, not for a result, so
        // getNextStartedActivity finds it.
        sale.get().findViewById(R.id.rl_bottom).performClick();
        idle();
        Intent opened = shadowOf(sale.get()).getNextStartedActivity();
        assertEquals(ShoppingCarActivity.class.getName(), opened.getComponent().getClassName());
        cart = Robolectric.buildActivity(ShoppingCarActivity.class, opened).setup();
        idle();
        return cart.get();
    }

    @Test
    public void theCartListsItsLinesAndClosesOncePaid() {
        ShoppingCarActivity activity = openCart();
        ListView list = activity.findViewById(R.id.data_ls);
        // Two rows for the two distinct lines.
        assertEquals(2, list.getAdapter().getCount());
        // The cart's total uses formatNumber inside the shopping_car_amount string. The text read
        // is the amount_tv inside car_info_ll.
        String total = CurrencyConfig.symbol + NumberUtil2.formatNumber(UserSession.sellingManager.state.amount);
        assertEquals(activity.getString(R.string.shopping_car_amount, total), ((TextView) activity.findViewById(R.id.car_info_ll).findViewById(R.id.amount_tv)).getText().toString());

        ClickUtil.reset();
        activity.findViewById(R.id.checkout_btn).performClick();
        idle();
        ShadowActivity.IntentForResult checkout = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity", checkout.intent.getComponent().getClassName());
        // An OK from the checkout makes the cart finish with OK as well.
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aLineTakenToZeroInItsDetailLeavesTheCart() {
        ShoppingCarActivity activity = openCart();
        ListView list = activity.findViewById(R.id.data_ls);
        // Tapping row 0 starts its detail for request code 9, with the line passed as a Product
        // extra.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9, detail.requestCode);
        Product edited = (Product) detail.intent.getSerializableExtra("product");
        // Sets zero on the Product taken from the extra and returns it with position 0, in the
        // shape the cart reads back.
        edited.setQty(BigDecimal.ZERO);
        Intent data = new Intent().putExtra("product", edited).putExtra("position", 0);
        shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_OK, data);
        idle();
        // The two lines become one, both in the sale state and in the list.
        assertEquals(1, UserSession.sellingManager.state.products.size());
        assertEquals(1, ((ListView) activity.findViewById(R.id.data_ls)).getAdapter().getCount());
    }

    /** The sale screen's Snack set and a scanned line: the cart lists the combo as one row, and the line's detail edits that line. */
    @Test
    public void aLineAfterAComboRowIsTheLineItsDetailEdits() throws Exception {
        sale = launch.Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        MainActivity till = sale.get();
        ListView categories = till.findViewById(R.id.ctg_ls);
        // Passes a fresh view for row 0 of the category list to the click; the combo is found in
        // that first category.
        categories.performItemClick(categories.getAdapter().getView(0, null, categories), 0, 0);
        idle();
        ListView combos = till.findViewById(R.id.product_ls);
        // Tapping the first product tile starts ComboSelectActivity, built here from that intent;
        // its choose_btn adds the combo to the sale.
        combos.getAdapter().getView(0, null, combos).performClick();
        Activity picker = Robolectric.buildActivity(ComboSelectActivity.class, shadowOf(till).getNextStartedActivity()).setup().get();
        picker.findViewById(R.id.choose_btn).performClick();
        scan(till, "6900000000028");
        ClickUtil.reset();
        till.findViewById(R.id.rl_bottom).performClick();
        idle();
        cart = Robolectric.buildActivity(ShoppingCarActivity.class, shadowOf(till).getNextStartedActivity()).setup();
        idle();
        ListView list = cart.get().findViewById(R.id.data_ls);
        // The sale state holds at least three lines, yet the cart shows two rows, the combo
        // counting as one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Snack set", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_tv)).getText().toString());

        // Row 1 is the line after the combo row; in the state it sits at index 2, not index 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        ShadowActivity.IntentForResult detail = shadowOf(cart.get()).getNextStartedActivityForResult();
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, detail.intent).setup().get();
        ((EditText) screen.findViewById(R.id.qty_et)).setText("3");
        ClickUtil.reset();
        screen.findViewById(R.id.choose_btn).performClick();
        idle();
        // Hands the detail screen's own result intent back to the cart, as Robolectric would not.
        shadowOf(cart.get()).receiveResult(detail.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle();
        java.util.List<Product> lines = UserSession.sellingManager.state.products;
        // The cola at index 1 stays untouched and the green tea at index 2 takes quantity 3. So
        // the edit landed on the row's line, not on the state line with the row's index.
        assertEquals("Cola 330ml can", lines.get(1).getSdkProduct().getName());
        assertEquals("Green tea 500ml", lines.get(2).getSdkProduct().getName());
        assertEquals(0, new BigDecimal("3").compareTo(lines.get(2).getQty()));
        // The cart's total is recomputed after the change and reads 18.5.
        assertEquals(cart.get().getString(R.string.shopping_car_amount, CurrencyConfig.symbol + "18.5"),
                ((TextView) cart.get().findViewById(R.id.car_info_ll).findViewById(R.id.amount_tv)).getText().toString());
    }
}
