package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import app.config.CurrencyConfig;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardPayActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Shopping cards: products paid with a member's shopping card. The card's balance is checked at the
 * service first; the sale is stored and sent, the card comes back with what is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCardPayTest {

    private static ShoppingCardActivity cards;

    /** Alice's gift card opened from her card list, which her detail on the till opens. */
    private static ShoppingCardPayActivity open() throws Exception {
        CustomerDetailActivityNew detail = CustomerRechargeTest.memberDetail("M0001");
        waitFor(() -> "1".equals(CustomerRechargeTest.text(detail, R.id.shopping_card_tv)));
        detail.findViewById(R.id.shopping_card_ll).performClick();
        cards = CustomerRechargeTest.next(detail, ShoppingCardActivity.class);
        Thread.sleep(600); // a tap right after another counts as a double tap
        ((ListView) cards.findViewById(R.id.card_ls)).performItemClick(null, 0, 0);
        return CustomerRechargeTest.next(cards, ShoppingCardPayActivity.class);
    }

    /** Taps the plus of the product's row this many times; the sale screen under it calculates the total shown. */
    private static void add(ShoppingCardPayActivity screen, int position, int times, String total) throws InterruptedException {
        ListView list = screen.findViewById(R.id.card_ls);
        View row = list.getAdapter().getView(position, null, list);
        for (int i = 0; i < times; i++) row.findViewById(R.id.add_iv).performClick();
        waitFor(() -> (CurrencyConfig.symbol + total).equals(CustomerRechargeTest.text(screen, R.id.total_amount_tv)));
        assertEquals(CurrencyConfig.symbol + total, CustomerRechargeTest.text(screen, R.id.total_amount_tv));
    }

    /** Taps the pay button (its debouncing lets the next tap through once the looper runs). */
    private static void pay(ShoppingCardPayActivity screen) {
        screen.findViewById(R.id.pay_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productsPaidWithTheCard() throws Exception {
        ShoppingCardPayActivity screen = open();
        Store store = StandIns.server().store();
        int ticketsBefore = store.table("tickets").size();
        BigDecimal known = store.find("shoppingCards", "uid", "7101").get("balance").getAsBigDecimal();

        add(screen, 0, 2, "4"); // mineral water, 2.00 each
        pay(screen);
        CustomerRechargeTest.back(cards, screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ListView list = cards.findViewById(R.id.card_ls);
        assertEquals(CurrencyConfig.symbol + known.subtract(new BigDecimal(4)).setScale(2), CustomerRechargeTest.text(list.getAdapter().getView(0, null, list), R.id.remain_balance_tv));

        waitFor(() -> store.table("tickets").size() > ticketsBefore);
        JsonObject ticket = store.table("tickets").get(ticketsBefore).getAsJsonObject();
        assertEquals(1001, ticket.getAsJsonArray("items").get(0).getAsJsonObject().get("productUid").getAsLong());
        JsonObject payment = ticket.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(19, payment.get("payMethodCode").getAsInt());
        assertEquals(0, new BigDecimal("4").compareTo(payment.get("amount").getAsBigDecimal()));
    }

    @Test
    public void aTotalOverTheBalanceIsRefused() throws Exception {
        ShoppingCardPayActivity screen = open();
        add(screen, 1, 26, "91"); // 3.50 each, over the card's 88
        pay(screen);
        assertEquals(screen.getString(R.string.shopping_card_not_enough), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
    }

    /** A quantity typed into a row too long to be one the screen takes leaves the row's quantity and the total as they were. */
    @Test
    public void aTooLongTypedQuantityIsNotTaken() throws Exception {
        ShoppingCardPayActivity screen = open();
        ListView list = screen.findViewById(R.id.card_ls);
        waitFor(() -> list.getChildCount() > 0);
        EditText qty = list.getChildAt(0).findViewById(R.id.qty_et);
        qty.requestFocus();
        qty.setText("99999999999");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", qty.getText().toString());
        assertEquals(CurrencyConfig.symbol + "0", CustomerRechargeTest.text(screen, R.id.total_amount_tv));
    }

    @Test
    public void aBalanceChangedAtTheServiceCancelsThePayment() throws Exception {
        ShoppingCardPayActivity screen = open();
        Store store = StandIns.server().store();
        int ticketsBefore = store.table("tickets").size();
        // Another till takes 1 off the card meanwhile.
        JsonObject card = store.find("shoppingCards", "uid", "7101");
        card.addProperty("balance", card.get("balance").getAsBigDecimal().subtract(BigDecimal.ONE));
        add(screen, 0, 1, "2");
        pay(screen);
        waitFor(screen::isFinishing);

        assertEquals(screen.getString(R.string.shopping_card_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
        assertEquals(ticketsBefore, store.table("tickets").size());
    }
}
