/*
 * Signs in as the checkout tests do, places two of product 1001 in the session's cart and opens
 * the older checkout (CheckoutActivity). It gives the window focus and clicks the cash pay method,
 * found by the display name of the method with code 1. Keys are then typed on the checkout's
 * keypad. For a paid sale, the test reads the newest status 1 row from CheckoutPresenter.TABLE,
 * then waits until the stub store holds a ticket with the same sn and checks its payment and
 * change. For cash that falls short, it checks the toast and an empty table.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import app.checkout.CheckoutPresenter;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.checkout.CheckoutActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/** The older checkout (CheckoutActivity): a sale paid in cash on its keypad is stored and sent with the change left out. */
@RunWith(RobolectricTestRunner.class)
public class OlderCheckoutTest {
    private ActivityController<CheckoutActivity> checkout;
    private Store store;
    private BigDecimal total;

    @After
    public void close() {
        if (checkout != null) checkout.pause().stop().destroy();
        SellingManager.reset();
    }

    /** Two of a product in the cart; the checkout opens (the till's window focused) and cash is picked. */
    private CheckoutActivity openPayingCash() throws Exception {
        new CheckoutScreenTest().signedIn();
        store = StandIns.server().store();
        UserSession.sellingManager.state.products.add(CheckoutScreenTest.line(store.find("product", "uid", "1001"), "2"));
        UserSession.sellingManager.calculate();
        // The total is taken after calculate; it serves later as the expected stored amount and as
        // the base of the change.
        total = SellingManager.instance.state.amount;

        checkout = Robolectric.buildActivity(CheckoutActivity.class).setup();
        CheckoutActivity activity = checkout.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Focus is given as it would be on a device, and the looper is idled afterwards so
        // anything this posts runs before the pay methods are searched.
        checkout.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        String cashName = null;
        // If several methods have code 1, the last one's name wins; if none has it, cashName stays
        // null and the assertion below fails.
        for (SdkCustomerPayMethod m : UserSession.payMethods) {
            if (m.getCode() == 1) cashName = m.getDisplayName();
        }
        View cash = CheckoutScreenTest.find(activity.findViewById(R.id.pay_method_rv), cashName);
        assertNotNull("the cash pay method", cash);
        cash.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Keys of the checkout's keypad, one after another. */
    private static void press(CheckoutActivity activity, int... keys) {
        for (int id : keys) {
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSalePaidInCashIsStoredAndSent() throws Exception {
        CheckoutActivity activity = openPayingCash();
        press(activity, R.id.num_5, R.id.num_0, R.id.ok_btn);
        // Change is 50 minus the total; for example, a total of 30 would leave 20 to match the
        // ticket's change.
        BigDecimal change = new BigDecimal("50").subtract(total);
        CheckoutScreenTest.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        String sn;
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery(
                "SELECT sn, amount FROM " + CheckoutPresenter.TABLE + " WHERE status = 1 ORDER BY rowid DESC LIMIT 1", null)) {
            assertTrue(c.moveToFirst());
            sn = c.getString(0);
            assertEquals(0, total.compareTo(new BigDecimal(c.getString(1))));
        }
        // The ticket reaches the stub server later than the row is stored, so the lookup is polled
        // until it appears.
        CheckoutScreenTest.waitFor(() -> store.find("tickets", "sn", sn) != null);
        JsonObject sent = store.find("tickets", "sn", sn);
        assertNotNull(sent);
        JsonObject payment = sent.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(1, payment.get("payMethodCode").getAsInt());
        assertEquals(0, total.compareTo(payment.get("amount").getAsBigDecimal()));
        assertEquals(0, change.compareTo(sent.get("change").getAsBigDecimal()));
    }

    /** Cash short of the total: the checkout refuses it and stores no ticket. */
    @Test
    public void cashShortOfTheTotalIsRefused() throws Exception {
        CheckoutActivity activity = openPayingCash();
        // 3 is short of the total, so ok leaves the checkout open and shows ticket_money_less.
        press(activity, R.id.num_3, R.id.ok_btn);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.ticket_money_less), ShadowToast.getTextOfLatestToast());
        // The table is created first, so the SELECT has a table to read even when no ticket was
        // ever stored.
        CheckoutPresenter.createTable();
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT sn FROM " + CheckoutPresenter.TABLE, null)) {
            assertFalse(c.moveToFirst());
        }
    }
}
