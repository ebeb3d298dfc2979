/*
 * Robolectric test of the per-store stock view in wholesale mode. It puts one cart line into the
 * selling state and opens its detail screen. Tapping the guider row opens the sub-store screen,
 * and the test polls until that screen has filled in its store rows from the StandIns service.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.product.SingleProductSubStoreActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A product's per-store data: in wholesale mode a cart line's detail opens the product's
 * stock in the stores below the shop, one row a store with the stock the service keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class SubStoreStockTest {

    @Test
    public void theDetailShowsTheProductsStockInEachStore() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        // Sets cashier uid 1 as the session cashier.
        UserSession.cashierData = new CashierData(cashier);
        // Wholesale mode is switched on through AppSettings so the detail screen's guider row
        // leads to the sub-store screen.
        AppSettings.setWholeSaleMode(true);
        SdkProduct water = new SdkProduct();
        water.setUid(1001);
        water.setName("Mineral water 550ml");
        water.setBarcode("6900000000011");
        water.setSellPrice(new BigDecimal("2"));
        // The line (quantity 1) is added to the sale state and passed as "product" with position
        // 0, which is its index in the products list.
        Product line = new Product(water, BigDecimal.ONE);
        UserSession.sellingManager.state.products.add(line);
        Intent intent = new Intent().putExtra("product", line).putExtra("position", 0);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.guider_ll).performClick();

        // The guider tap starts the sub-store screen with a plain intent, which is rebuilt as an
        // activity below.
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(SingleProductSubStoreActivity.class.getName(), opened.getComponent().getClassName());
        SingleProductSubStoreActivity screen = Robolectric.buildActivity(SingleProductSubStoreActivity.class, opened).setup().get();
        // Window focus is set by hand so any work the screen does when it gains focus runs.
        screen.onWindowFocusChanged(true);
        LinearLayout stores = screen.findViewById(R.id.store_container);
        // Deadline of 20 s on System.nanoTime; the loop idles the main looper every 20 ms until
        // two store rows appear or time runs out.
        long end = System.nanoTime() + 20_000_000_000L;
        while (stores.getChildCount() < 2 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, stores.getChildCount());
        // The first row shows the store name "Demo shop Mall kiosk" with stock 36; the second row
        // has stock 12.
        assertEquals("Demo shop Mall kiosk", ((TextView) stores.getChildAt(0).findViewById(R.id.store_name_tv)).getText().toString());
        assertEquals("36", ((TextView) stores.getChildAt(0).findViewById(R.id.stock_tv)).getText().toString());
        assertEquals("12", ((TextView) stores.getChildAt(1).findViewById(R.id.stock_tv)).getText().toString());
    }
}
