package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import stub.Store;

/**
 * A member's balance is recharged by a rule of the member's category: the rule's gift (a
 * mixed rule's gift items: money and points) is shown and added, the stand-in server keeps the new balance, a receipt prints and the member comes back.
 * The manager signs in on the till (the sync brings the rules and pay methods); the member's detail is opened from the sale screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerRechargeTest {

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The next screen this one started, set up and in focus, as the system starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }

    /** The screen finished: its result handed back to the one that started it, as the system does. */
    static void back(Activity to, Activity done) throws InterruptedException {
        waitFor(done::isFinishing);
        assertTrue(done.isFinishing());
        shadowOf(to).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The manager signs in on the till; the member found by number is chosen on the sale screen, whose member button then opens its detail. */
    static CustomerDetailActivityNew memberDetail(String number) throws Exception {
        SellingManager.reset(); // a new device: no sale left by an earlier test
        Activity sale = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext()).get();
        memberChosen(sale, number);
        sale.findViewById(R.id.right_iv).performClick();
        return next(sale, CustomerDetailActivityNew.class);
    }

    /** The sale screen's member button: the member found by number is chosen for the sale (its detail opens and closes). */
    public static void memberChosen(Activity sale, String number) throws InterruptedException {
        sale.findViewById(R.id.right_iv).performClick();
        Activity search = next(sale, CustomerSearchActivity.class);
        ((TextView) search.findViewById(R.id.keyword_et)).setText(number);
        search.findViewById(R.id.ok_btn).performClick();
        back(search, next(search, CustomerDetailActivityNew.class));
        back(sale, search);
    }

    /** The pay pop-up's OK on its first pay method (cash), then the remark's OK. */
    static void payCash(Activity screen) throws InterruptedException {
        PopPayInfoActivity pay = next(screen, PopPayInfoActivity.class);
        assertEquals("Cash", text(pay, R.id.pay_type_tv));
        pay.findViewById(R.id.ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        back(screen, pay);
    }

    @Test
    public void ruleRechargeAddsTheGiftStoresTheBalanceAndPrints() throws Exception {
        CustomerDetailActivityNew detail = memberDetail("M0002");
        Store store = StandIns.server().store();
        String printedBefore = StandIns.printer().received();
        detail.findViewById(R.id.recharge_ll).performClick();
        CustomerRechargeActivity screen = next(detail, CustomerRechargeActivity.class);

        // Bob's category (Regular) gets the rules for everyone, not the Gold-only one: 1000, 300, 100.
        ListView rules = screen.findViewById(R.id.rule_ls);
        assertEquals(3, rules.getAdapter().getCount());
        // The 1000 rule is a mixed one: 150 of money and 50 points, its gift items.
        rules.performItemClick(null, 0, 0);
        assertEquals("1000.00", text(screen, R.id.money_tv));
        assertEquals("150.00", text(screen, R.id.gift_tv));

        screen.findViewById(R.id.ok_btn).performClick();
        payCash(screen);
        back(detail, screen);
        // The detail shows the member as the recharge handed it back.
        assertEquals(app.config.CurrencyConfig.symbol + "1150", text(detail, R.id.balance_tv));
        JsonObject stored = store.find("customers", "uid", "3002");
        assertEquals(0, new BigDecimal("1150").compareTo(stored.get("money").getAsBigDecimal()));

        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return printed[0].contains("Balance after");
        });
        assertTrue(printed[0], printed[0].contains("Recharged: 1000.00"));
        assertTrue(printed[0], printed[0].contains("Gift: 150.00"));
        assertTrue(printed[0], printed[0].contains("Gift points: 50"));
        assertTrue(printed[0], printed[0].contains("Balance after: 1150.00"));
    }

    @Test
    public void zeroAmountIsRefusedAndNothingIsSent() throws Exception {
        CustomerDetailActivityNew detail = memberDetail("M0005");
        Store store = StandIns.server().store();
        int recharges = store.table("customerRecharges").size();
        detail.findViewById(R.id.recharge_ll).performClick();
        CustomerRechargeActivity screen = next(detail, CustomerRechargeActivity.class);

        screen.findViewById(R.id.ok_btn).performClick();
        payCash(screen);

        assertEquals(screen.getString(R.string.input_recharge_money), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(recharges, store.table("customerRecharges").size());
        assertFalse(screen.isFinishing());
    }
}
