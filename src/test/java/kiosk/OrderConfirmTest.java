package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.CheckoutPresenter;
import app.checkout.SellingManager;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.settings.LocationRecorder;
import cn.valririo.www.android_phone_pos.newHys.HysPaySuccessActivity;
import cn.valririo.www.android_phone_pos.newHys.HysRecommendActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;
import java.math.BigDecimal;
import java.time.Duration;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import ui.LoginNavigator;

/** Job 3: the kiosk's order confirmation: taken away, the delivery fee joins the order, which the member pays from the balance. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    @After
    public void close() {
        SellingManager.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void aTakeAwayOrderIsPaidWithItsDeliveryFee() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        user.setAccount("demo");
        UserSession.currentUser = user;
        LocationRecorder.putString("hysUseDelivery", "1");
        LocationRecorder.putString("HysTakeOutCost", "3");
        LocationRecorder.putString("hysBalancePay", "1");
        SdkProduct water = new SdkProduct(1001L);
        water.setName("Mineral water 550ml");
        water.setSellPrice(new BigDecimal("2"));
        water.setStock(new BigDecimal("10"));
        UserSession.sellingManager.addProduct(new Product(water, BigDecimal.ONE));

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginNavigator.startOrderConfirm(home);
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2022, opened.requestCode);
        HysRecommendActivity page = Robolectric.buildActivity(HysRecommendActivity.class, opened.intent).setup().get();
        assertEquals(CurrencyConfig.symbol + NumberUtil2.formatAmount(new BigDecimal("2")),
                ((TextView) page.findViewById(R.id.tv_total_amount)).getText().toString());

        page.findViewById(R.id.tv_delivery_type_right).performClick();
        idle();
        assertEquals(2, UserSession.sellingManager.state.products.size());
        assertEquals(0, new BigDecimal("5").compareTo(UserSession.sellingManager.state.amount));

        // The member pays: without other pay methods the balance pay screen opens (request 2017).
        page.findViewById(R.id.choose_tv).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(2017, pay.requestCode);
        assertEquals("balance", pay.intent.getStringExtra("choosePaymentType"));

        // The customer's choice to pay from the member's balance (request 2018, type 0).
        SdkCustomer member = new SdkCustomer();
        member.setUid(9001L);
        member.setName("Bob");
        member.setEnable(1);
        member.setMoney(new BigDecimal("50"));
        UserSession.sellingManager.state.customer = member;
        Intent choice = new Intent();
        page.startActivityForResult(choice, 2018);
        shadowOf(page).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("selectPayType", 0));
        // The member's payment goes on once the service has taken the ticket.
        CheckoutPresenter.createTable();
        launch.Waits.waitFor(() -> android.database.DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(), CheckoutPresenter.TABLE) > 0);

        try (Cursor tickets = DatabaseHelper.getDatabase().rawQuery("SELECT amount, status FROM " + CheckoutPresenter.TABLE, null)) {
            assertTrue(tickets.moveToFirst());
            assertEquals(0, new BigDecimal("5").compareTo(new BigDecimal(tickets.getString(0))));
            assertEquals(1, tickets.getInt(1));
        }
        Intent next = shadowOf(page).getNextStartedActivity();
        while (next != null && !HysPaySuccessActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
