/*
 * Sets the kiosk to order-only mode with take-away delivery and a fee of 3. It then uses
 * KioskSaleTest's helpers to add one drink, sign in member M0001 and press Pay, and takes the
 * order confirmation screen that opens. Choosing take-away must add a second line and raise the
 * amount to 5. Once no calculation is running, the member pays from the balance and the kept
 * amount must be 5. The teardown resets the sale and restores the static device model and type.
 */
package kiosk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.checkout.SellingManager;
import app.config.AppConfig;
import app.config.UserSession;
import app.settings.LocationRecorder;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.newHys.HysRecommendActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import java.math.BigDecimal;
import java.time.Duration;
import launch.Screens;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In order-only mode the kiosk's Pay opens the order confirmation: taken away, the delivery fee joins the order, which the member pays from the balance. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {
    /**
     * Read once when the class loads, before any test changes the model.
     */
    private static final String EDITION = AppConfig.deviceModel;

    @After
    public void close() {
        SellingManager.reset();
        AppConfig.deviceModel = EDITION;
        AppConfig.deviceType = 0;
    }

    @Test
    public void aTakeAwayOrderIsPaidWithItsDeliveryFee() throws Exception {
        // The kiosk's settings: order only, take-away with a delivery fee of 3.
        LocationRecorder.putString("useMode", "1");
        LocationRecorder.putString("hysUseDelivery", "1");
        LocationRecorder.putString("HysTakeOutCost", "3");
        HysMainActivity home = KioskSaleTest.kiosk();
        KioskSaleTest.tapDrink(home, 0, 1);
        KioskSaleTest.memberSignIn(home, "M0001");
        KioskSaleTest.tapPay(home);
        HysRecommendActivity confirm = Screens.next(HysRecommendActivity.class);

        confirm.findViewById(R.id.tv_delivery_type_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Two lines, the drink and the delivery fee; with a fee of 3, the total of 5 leaves 2 for
        // the drink.
        assertEquals(2, UserSession.sellingManager.state.products.size());
        // compareTo ignores scale, so an amount of 5.00 also matches 5.
        assertEquals(0, new BigDecimal("5").compareTo(UserSession.sellingManager.state.amount));

        // Waits until SellingManager's calculating flag clears, so the pay step sees the final
        // amount.
        launch.Waits.waitFor(() -> !SellingManager.isCalculating);
        // ClickUtil is reset before the click, as in the other kiosk tests, so an earlier click
        // does not get this one dropped.
        ClickUtil.reset();
        confirm.findViewById(R.id.choose_tv).performClick();
        KioskSaleTest.payWithBalance(confirm);
        KioskSaleTest.assertKept("5");
    }
}
