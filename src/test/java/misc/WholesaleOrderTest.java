package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.wholesale.BillingActivity;
import cn.valririo.www.android_phone_pos.activity.wholesale.WholeSaleActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * Job 4 (wholesale): a bill for a customer, its product picked from the first category, is placed
 * as a wholesale order at the service, which lowers the stock; an order the service refuses for
 * stock is placed without the check once the cashier goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class WholesaleOrderTest {

    private Store store;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        store = StandIns.server().store();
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
        UserSession.currentUser = account;
        UserSession.sellingManager.clearSale(false, "");
        UserSession.sellingManager.loadCategories(true);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The billing screen as the sale screen's menu opens it, a customer picked, then its order screen. */
    private WholeSaleActivity openOrder() {
        Activity sale = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.toWholesale(sale, null);
        BillingActivity billing = Robolectric.buildActivity(BillingActivity.class, shadowOf(sale).getNextStartedActivity()).setup().get();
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
        products.performItemClick(null, 0, products.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        screen.findViewById(R.id.checkout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
        screen.findViewById(R.id.checkout_btn).performClick();
    }

    @Test
    public void aBillIsPlacedAsAWholesaleOrder() throws Exception {
        JsonObject water = store.find("product", "uid", "1001");
        int stockBefore = water.get("stock").getAsInt();
        int ordersBefore = store.table("wholesaleOrders").size();
        WholeSaleActivity screen = openOrder();

        pickFirstAndPlace(screen);
        waitFor(() -> UserSession.sellingManager.state.products.isEmpty());

        JsonArray orders = store.table("wholesaleOrders");
        assertEquals(ordersBefore + 1, orders.size());
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals(3001, order.get("customerUid").getAsLong());
        assertEquals(1, order.get("sellingMode").getAsInt());
        JsonObject item = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1001, item.get("productUid").getAsLong());
        assertEquals(stockBefore - 1, water.get("stock").getAsInt());
        assertEquals(order.get("orderNo").getAsString(), shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("orderNo"));
        water.addProperty("stock", stockBefore);
    }

    @Test
    public void aStockRefusalGoesOnWithoutTheCheck() throws Exception {
        JsonObject water = store.find("product", "uid", "1001");
        int stockBefore = water.get("stock").getAsInt();
        water.addProperty("stock", 0);
        int ordersBefore = store.table("wholesaleOrders").size();
        WholeSaleActivity screen = openOrder();

        pickFirstAndPlace(screen);
        WarningDialogFragment[] asked = new WarningDialogFragment[1];
        waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof WarningDialogFragment) asked[0] = (WarningDialogFragment) f;
            }
            return asked[0] != null;
        });
        assertNotNull("the shortage is told", asked[0]);
        assertEquals(ordersBefore, store.table("wholesaleOrders").size());
        asked[0].getDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(() -> store.table("wholesaleOrders").size() > ordersBefore);

        JsonArray orders = store.table("wholesaleOrders");
        assertEquals(ordersBefore + 1, orders.size());
        assertEquals(true, orders.get(orders.size() - 1).getAsJsonObject().get("skipStockCheck").getAsBoolean());
        water.addProperty("stock", stockBefore);
    }
}
