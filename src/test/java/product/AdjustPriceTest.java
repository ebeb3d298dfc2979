/*
 * Opens the price pop-up for one product under a cashier whose auth list holds only 1. It checks
 * the starting price, the hidden buy-price row and the shown member-price field. It then taps the
 * member-price field, digit 3 and OK, and reads the Product returned in the result intent under
 * "product". The tap helper resets ClickUtil and drains the main looper around every click.
 */
package product;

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
import cn.valririo.www.android_phone_pos.activity.product.PopProductAdjustPriceActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import java.util.Arrays;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A product's price: the price pop-up starts at the sell price, hides the buy price from a
 * cashier without that authority, and returns the price and the member price typed in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustPriceTest {

    @Before
    public void cashierWithoutBuyPrices() throws Exception {
        // StandIns starts first; the cashier built after it then replaces UserSession.cashierData.
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7002L);
        cashier.setName("Bob");
        // The only auth is 1; with it, the checks below expect the buy-price row to be hidden.
        cashier.setSdkCashierAuths(Arrays.asList(1L));
        UserSession.cashierData = new CashierData(cashier);
    }

    private static void tap(Activity activity, int id) {
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsAtTheSellPriceAndReturnsTheMemberPriceTyped() {
        SdkProduct tea = new SdkProduct();
        tea.setUid(1002);
        tea.setName("Green tea 500ml");
        tea.setSellPrice(new BigDecimal("3.50"));
        tea.setBuyPrice(new BigDecimal("1.60"));
        tea.setStock(new BigDecimal("80"));
        tea.setSdkProductUnits(new java.util.ArrayList<>());
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopProductAdjustPriceActivity.class);
        // The product goes in as a Serializable under "product", the same key the result comes
        // back under.
        intent.putExtra("product", new Product(tea, null));
        PopProductAdjustPriceActivity activity = Robolectric.buildActivity(PopProductAdjustPriceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // compareTo rather than equals, because 3.50 and 3.5 differ only in scale.
        assertEquals(0, new BigDecimal("3.5").compareTo(new BigDecimal(((TextView) activity.findViewById(R.id.adjust_price_tv)).getText().toString())));
        assertEquals(View.GONE, activity.findViewById(R.id.buyPrice_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.customer_price_fl).getVisibility());

        // With the member-price field chosen, the digit goes to the member price: afterwards it is
        // 3, while the returned qty keeps 3.5.
        tap(activity, R.id.customer_price_fl);
        tap(activity, R.id.num_3);
        tap(activity, R.id.ok_btn);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Product result = (Product) shadow.getResultIntent().getSerializableExtra("product");
        // The returned qty carries the adjusted price, still the starting 3.5 because no digit was
        // typed for it.
        assertEquals(0, new BigDecimal("3.5").compareTo(result.getQty()));
        assertEquals(0, new BigDecimal("3").compareTo(result.getSdkProduct().getCustomerPrice()));
    }
}
