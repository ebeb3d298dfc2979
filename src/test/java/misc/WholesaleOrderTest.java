/*
 * Builds wholesale screens one after another from the intents each starts. A shared @Before copies
 * the category, category option and product tables from the StandIns server store into the local
 * database. It also puts a cashier, a signed-in account and an empty sale into the static
 * UserSession. Helpers open billing and order screens, press list rows with touch events, skip
 * intents of other classes and press checkout twice. The cart lives in
 * UserSession.sellingManager.state between screens. Results are read back from the store's
 * wholesaleOrders table and its product JSON.
 */
package misc;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.BillingActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.PopProductQuantityAddActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WarehouseSelectorActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleOrderResultActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.Duration;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * Wholesale: a bill for a customer, its products tapped in the order's list, is placed
 * as a wholesale order at the service, which lowers the stock; an order the service refuses for
 * stock is placed without the check once the cashier goes on. A line's quantity is typed in its pop-up, and the
 * bill's warehouse picked from the stores of the account's group.
 */
@RunWith(RobolectricTestRunner.class)
public class WholesaleOrderTest {

    private Store store;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        store = StandIns.server().store();
        // The local tables must match the server's, so product uids such as 1001 to 1003 are the
        // same on both sides.
        for (String table : new String[]{"category", "categoryoption", "product"}) {
            DataSync.write(DatabaseHelper.getDatabase(), table, store.table(table), false);
        }
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);
        SdkUser account = new SdkUser();
        account.setId(1);
        account.setCompany("Demo Shop");
        UserSession.loginAccount = account;
        // The same object serves as both the login account and the current user.
        UserSession.currentUser = account;
        // The cart is cleared before categories load, so no line from an earlier test reaches this
        // one's orders.
        UserSession.sellingManager.clearSale(false, "");
        UserSession.sellingManager.loadCategories(true);
    }

    /** The billing screen as the sale screen's menu opens it. */
    private static BillingActivity openBilling() {
        // A bare Activity is enough to start from; only the intent ActivityNavigator.toWholesale
        // starts is used.
        Activity sale = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.toWholesale(sale, null);
        return Robolectric.buildActivity(BillingActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
    }

    /** The billing screen, a customer picked, then its order screen. */
    private WholeSaleActivity openOrder() {
        BillingActivity billing = openBilling();
        // The customer is set straight into the shared sale state, and an empty OK result is
        // returned, so the search screen is never built.
        billing.findViewById(R.id.customer_ll).performClick();
        Intent pick = shadowOf(billing).getNextStartedActivityForResult().intent;
        SdkCustomer customer = new SdkCustomer();
        customer.setUid(3001);
        customer.setName("Harbour Hotel");
        UserSession.sellingManager.state.customer = customer;
        shadowOf(billing).receiveResult(pick, Activity.RESULT_OK, new Intent());
        billing.findViewById(R.id.product_add_tv).performClick();
        Intent add = shadowOf(billing).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(WholeSaleActivity.class, add).setup().get();
    }

    /** Picks the first product of the list, then checks out: once to list the cart, once to place it. */
    private static void pickFirstAndPlace(WholeSaleActivity screen) {
        ListView products = screen.findViewById(R.id.search_ls);
        shadowOf(Looper.getMainLooper()).idle();
        // No view is passed; the adapter's id for position 0 goes with the click.
        products.performItemClick(null, 0, products.getAdapter().getItemId(0));
        place(screen);
    }

    /** A finger on the list's row showing this name: pressed and lifted on its text. */
    public static void tap(ListView list, String name) {
        // Idling first lets the list lay out its rows. Only rows currently attached as children
        // are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.name_tv);
            if (text != null && name.contentEquals(text.getText())) {
                // x is 4 px inside the name text's left edge and y is the row's middle, both in
                // the list's coordinates.
                float x = row.getLeft() + text.getLeft() + 4, y = row.getTop() + row.getHeight() / 2f;
                // Down at time 0 and up at 50 ms make a short press, not a long one.
                list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
                // Advances the main looper 500 ms so the click the list schedules after the touch
                // actually runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The next screen of this class started for a result (those started before it passed over). */
    private static Intent next(Activity from, Class<?> screen) {
        Intent started;
        // Each call removes one queued start; once the queue is empty the call returns null and
        // .intent throws.
        do started = shadowOf(from).getNextStartedActivityForResult().intent;
        while (!screen.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    /** Checks out: once to list the cart, once to place it. */
    private static void place(WholeSaleActivity screen) {
        // ClickUtil is reset before each press so the second press, right after the first, is
        // handled as a new click.
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        screen.findViewById(R.id.checkout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        screen.findViewById(R.id.checkout_btn).performClick();
    }

    /**
     * On the till: the sale menu's wholesale billing, Alice picked through its member search, two products
     * tapped in the order's list; the order placed lowers their stock.
     */
    @Test
    public void twoTappedProductsArePlacedAsAWholesaleOrder() throws Exception {
        // A live reference into the store, so after the order the same object shows the lowered
        // stock.
        JsonObject tea = store.find("product", "uid", "1002");
        int teaBefore = tea.get("stock").getAsInt();
        // Baseline so the test expects exactly one new order regardless of earlier tests.
        int ordersBefore = store.table("wholesaleOrders").size();
        MainActivity till = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext()).get();
        sale.SaleScreenTest.menu(till, R.string.menu_item_wholesale);
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, next(till, BillingActivity.class)).setup().get();
        billing.findViewById(R.id.customer_ll).performClick();
        Intent pick = next(billing, CustomerSearchActivity.class);
        CustomerSearchActivity members = Robolectric.buildActivity(CustomerSearchActivity.class, pick).setup().get();
        ((TextView) members.findViewById(R.id.keyword_et)).setText("M0001");
        members.findViewById(R.id.ok_btn).performClick();
        // the one member found: her detail, hidden, chooses her once loaded
        waitFor(() -> shadowOf(members).peekNextStartedActivityForResult() != null);
        Intent found = next(members, CustomerDetailActivityNew.class);
        Activity detail = Robolectric.buildActivity(CustomerDetailActivityNew.class, found).setup().windowFocusChanged(true).get();
        waitFor(detail::isFinishing);
        // Each result code is passed up the chain, from detail to member search to billing, as
        // each screen would return it.
        shadowOf(members).receiveResult(found, shadowOf(detail).getResultCode(), null);
        shadowOf(billing).receiveResult(pick, shadowOf(members).getResultCode(), null);
        billing.findViewById(R.id.product_add_tv).performClick();
        WholeSaleActivity screen = Robolectric.buildActivity(WholeSaleActivity.class, next(billing, WholeSaleActivity.class)).setup().get();

        ListView products = screen.findViewById(R.id.search_ls);
        tap(products, "Green tea 500ml");
        tap(products, "Cola 330ml can");
        // Two taps give two cart lines, one per product.
        assertEquals(2, UserSession.sellingManager.state.products.size());
        place(screen);
        // The cart empties once the order is placed, which marks the order as done here.
        waitFor(() -> UserSession.sellingManager.state.products.isEmpty());

        JsonArray orders = store.table("wholesaleOrders");
        assertEquals(ordersBefore + 1, orders.size());
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(3001, order.get("customerUid").getAsLong());
        // the billing's outbound as the till shows it: invoice with picking (sale mode 2)
        assertEquals(2, order.get("sellingMode").getAsInt());
        JsonArray items = order.getAsJsonArray("items");
        // Items keep tap order: tea (1002) first, then cola (1003).
        assertEquals(1002, items.get(0).getAsJsonObject().get("productUid").getAsLong());
        assertEquals(1003, items.get(1).getAsJsonObject().get("productUid").getAsLong());
        // One tea was tapped, so its stock drops by exactly 1.
        assertEquals(teaBefore - 1, tea.get("stock").getAsInt());
        // The placed order's number is shown; leaving it closes the order screen.
        Intent result = shadowOf(screen).getNextStartedActivityForResult().intent;
        WholeSaleOrderResultActivity shown = Robolectric.buildActivity(WholeSaleOrderResultActivity.class, result).setup().get();
        assertTrue(((TextView) shown.findViewById(R.id.order_no_tv)).getText().toString().endsWith(order.get("orderNo").getAsString()));
        shown.findViewById(R.id.ok_btn).performClick();
        // Returning the result screen's code to the order screen makes it finish.
        shadowOf(screen).receiveResult(result, shadowOf(shown).getResultCode(), null);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLineQuantityIsTypedAndTheWarehousePicked() throws Exception {
        WholeSaleActivity screen = openOrder();
        ListView products = screen.findViewById(R.id.search_ls);
        shadowOf(Looper.getMainLooper()).idle();
        products.performItemClick(null, 0, products.getAdapter().getItemId(0));
        // The sale screen under it tells the screens the cart was worked out again (RefreshEvent 19).
        RefreshEvent worked = new RefreshEvent();
        worked.setType(19);
        // Posted on the shared bus, as the sale screen under the order screen would post it.
        BusProvider.getInstance().post(worked);
        // The cart quantity in row 0 opens the quantity pop-up for a result.
        products.getAdapter().getView(0, null, products).findViewById(R.id.cart_qty_tv).performClick();
        Intent typed = shadowOf(screen).getNextStartedActivityForResult().intent;
        PopProductQuantityAddActivity input = Robolectric.buildActivity(PopProductQuantityAddActivity.class, typed).setup().get();
        ((TextView) input.findViewById(R.id.qty_tv)).setText("3");
        ClickUtil.reset();
        input.findViewById(R.id.ok_btn).performClick();
        // Both the code and the intent are passed back, so the typed 3 reaches the cart line.
        shadowOf(screen).receiveResult(typed, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        // compareTo ignores scale, so 3 and 3.00 both match.
        assertEquals(0, new BigDecimal("3").compareTo(UserSession.sellingManager.state.products.get(0).getQty()));

        // The warehouse: the stores of the account's group, one of them tapped.
        ApiConfig.commonParams.put("account", "demo");
        BillingActivity billing = openBilling();
        billing.findViewById(R.id.warehouse_ll).performClick();
        Intent pick = shadowOf(billing).getNextStartedActivityForResult().intent;
        WarehouseSelectorActivity picker = Robolectric.buildActivity(WarehouseSelectorActivity.class, pick).setup().get();
        ListView stores = picker.findViewById(R.id.list);
        // The store list loads asynchronously, so the test waits for its adapter.
        waitFor(() -> stores.getAdapter() != null);
        assertEquals("Demo shop East", stores.getAdapter().getItem(1));
        // Position and id are both 1, the entry checked just above.
        stores.performItemClick(null, 1, 1);
        shadowOf(billing).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("Demo shop East", ((TextView) billing.findViewById(R.id.warehouse_tv)).getText().toString());
    }

    @Test
    public void aStockRefusalGoesOnWithoutTheCheck() throws Exception {
        JsonObject water = store.find("product", "uid", "1001");
        int stockBefore = water.get("stock").getAsInt();
        // Zero stock makes the service refuse the order for stock.
        water.addProperty("stock", 0);
        int ordersBefore = store.table("wholesaleOrders").size();
        WholeSaleActivity screen = openOrder();

        pickFirstAndPlace(screen);
        WarningDialogFragment[] asked = new WarningDialogFragment[1];
        // Searches the order screen's fragments each round until a WarningDialogFragment appears.
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof WarningDialogFragment) asked[0] = (WarningDialogFragment) f;
            }
            return asked[0] != null;
        });
        assertNotNull("the shortage is told", asked[0]);
        // Nothing is recorded until the cashier confirms the warning.
        assertEquals(ordersBefore, store.table("wholesaleOrders").size());
        asked[0].getDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> store.table("wholesaleOrders").size() > ordersBefore);

        JsonArray orders = store.table("wholesaleOrders");
        assertEquals(ordersBefore + 1, orders.size());
        // The order placed after the warning carries skipStockCheck set to true.
        assertEquals(true, orders.get(orders.size() - 1).getAsJsonObject().get("skipStockCheck").getAsBoolean());
        // Puts back the stock on the shared store object that other tests read.
        water.addProperty("stock", stockBefore);
    }
}
