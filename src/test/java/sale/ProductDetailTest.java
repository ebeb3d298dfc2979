/*
 * Checks the product detail screen for one cart line. It shows the stock, refuses a quantity above
 * that stock with a toast, and returns a quantity within the stock to the caller. The test sets a
 * cashier with one auth and a stock-below-zero option in UserSession. It puts a single product
 * line in the selling manager's cart and opens the detail screen with that line and its position
 * 0. It then types two quantities and taps the confirm button after each.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Product detail: a cart line's detail shows the product's stock to a cashier allowed to
 * see it; raising the quantity beyond the stock is refused when selling below zero is off, a
 * quantity within it goes back to the sale screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    /**
     * Resets ClickUtil before each tap so the click is not swallowed by the guard against repeated
     * taps, then idles so the click's posted work finishes before the assertions.
     */
    private static void tap(Activity activity, int id) {
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aQuantityBeyondTheStockIsRefusedOneWithinItGoesBack() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        cashier.setSdkCashierAuths(Arrays.asList(1369619075620456481L));
        UserSession.cashierData = new CashierData(cashier);
        // This option value is part of the setup that makes a quantity above the stock get
        // refused.
        UserSession.userOption.setStockBelowZero(1);

        SdkProduct tea = new SdkProduct();
        tea.setUid(1002);
        tea.setName("Green tea 500ml");
        tea.setBarcode("6900000000028");
        tea.setSellPrice(new BigDecimal("3.50"));
        tea.setStock(new BigDecimal("3"));
        Product line = new Product(tea, BigDecimal.ONE);
        // The cart is cleared first, so the line sits at position 0, which matches the "position"
        // extra.
        UserSession.sellingManager.state.products.clear();
        UserSession.sellingManager.state.products.add(line);

        Intent intent = new Intent(app, ProductDetailActivity.class);
        intent.putExtra("product", line);
        intent.putExtra("position", 0);
        ProductDetailActivity screen = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // The stock text is checked only after focus is given and the looper idled, so the screen
        // has finished filling its fields.
        screen.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", ((TextView) screen.findViewById(R.id.stock_tv)).getText().toString());

        EditText qty = screen.findViewById(R.id.qty_et);
        // 5 is above the stock of 3, so the screen stays open and the stock_not_enough toast is
        // the latest one.
        qty.setText("5");
        tap(screen, R.id.choose_btn);
        assertFalse(screen.isFinishing());
        assertEquals(app.getString(R.string.stock_not_enough), ShadowToast.getTextOfLatestToast());

        // 2 is within the stock of 3, so the screen finishes with RESULT_OK and hands back the
        // line and its position.
        qty.setText("2");
        tap(screen, R.id.choose_btn);
        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Product result = (Product) shadow.getResultIntent().getSerializableExtra("product");
        // compareTo is used because BigDecimal.equals also compares scale, so a returned 2.00
        // would not equal 2 under equals.
        assertEquals(0, new BigDecimal("2").compareTo(result.getQty()));
        assertEquals(0, shadow.getResultIntent().getIntExtra("position", -1));
    }
}
