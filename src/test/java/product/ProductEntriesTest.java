/*
 * Robolectric tests that start from the sale screen on the till and follow the intents it fires.
 * One test goes through the stock-in menu into the supplier-mode screen and on to the stock-in
 * list. The other binds a product to the logged-in cashier and checks that adding it opens the
 * binding screen instead of joining the sale.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSettingActivity;
import cn.valririo.www.android_phone_pos.activity.product.ProductBindingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sale screen's ways into the product jobs: the stock-in's supplier mode, a product bound to the cashier. */
@RunWith(RobolectricTestRunner.class)
public class ProductEntriesTest {

    private static MainActivity saleScreen() throws Exception {
        return (MainActivity) launch.Cashiers.saleScreenOnTheTill(androidx.test.core.app.ApplicationProvider.getApplicationContext()).get();
    }

    /**
     * Drains the activity's queue of started intents and returns the first one for the given
     * screen. Any intents before it are consumed, and if none matches it throws an AssertionError.
     */
    private static Intent started(Activity activity, Class<?> screen) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    @Test
    public void theMenusStockInAsksTheSupplierModeFirst() throws Exception {
        MainActivity main = saleScreen();
        // Uses SaleScreenTest's menu helper to pick the stock item from the sale screen's menu.
        sale.SaleScreenTest.menu(main, R.string.menu_item_stock);
        Intent toSetting = started(main, FlowSupplierSettingActivity.class);

        FlowSupplierSettingActivity setting = Robolectric.buildActivity(FlowSupplierSettingActivity.class, toSetting).setup().get();
        setting.findViewById(R.id.supplier_multi_ll).performClick();
        Intent toStockIn = started(setting, FlowListNewActivity.class);
        // The multi-supplier row passes typeSupplier 2; the default of 0 means a missing extra
        // fails the check.
        assertEquals(2, toStockIn.getIntExtra("typeSupplier", 0));
    }

    @Test
    public void aProductBoundToTheCashierOpensItsOwnScreen() throws Exception {
        MainActivity main = saleScreen();
        // Creates the productBinding table if it doesn't exist, then binds product 1001 to the
        // logged-in cashier's uid.
        DatabaseHelper.getDatabase().execSQL("CREATE TABLE IF NOT EXISTS productBinding (productUid INTEGER, cashierUid INTEGER)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productBinding (productUid, cashierUid) VALUES (?,?)", new Object[]{1001L, UserSession.cashierData.getLoginCashier().getUid()});
        Thread.sleep(40);
        main.addProductByUid(1001L, null, null);

        Intent bound = started(main, ProductBindingActivity.class);
        // The bound product opens its own screen and is not added to the sale, so the selling
        // state stays empty.
        assertEquals(0, UserSession.sellingManager.state.products.size());
        ProductBindingActivity screen = Robolectric.buildActivity(ProductBindingActivity.class, bound).setup().get();
        // The binding screen shows the name of product 1001.
        assertEquals("Mineral water 550ml", ((TextView) screen.findViewById(R.id.name_tv)).getText().toString());
    }
}
