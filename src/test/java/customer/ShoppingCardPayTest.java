package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardPayActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkShoppingCard;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import launch.Cashiers;
import launch.StandIns;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Job 6 (shopping cards): products paid with a member's shopping card. The card's balance is checked at the
 * service first; the sale is stored and sent, the card comes back with what is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCardPayTest {

    /** The sale screen under the card payment reports the cart calculated. */
    private static void calculated() {
        RefreshEvent event = new RefreshEvent();
        event.setType(19);
        BusProvider.getInstance().post(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Alice's gift card (88 at the service) opened from her card list, the device knowing this balance. */
    private static ShoppingCardPayActivity open(String balanceKnown) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        for (String table : new String[]{"product", "shoppingcardrule"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : StandIns.server().store().table(table)) rows.add(e);
            DataSync.write(DatabaseHelper.getDatabase(), table, rows, false);
        }
        Cashiers.signIn(1, null);
        UserSession.syncUserOption = new SyncUserOption();
        UserSession.sellingManager.state.products.clear();

        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setName("Alice Chen");
        SdkShoppingCard card = new SdkShoppingCard();
        card.setUid(7101);
        card.setShoppingCardRuleUid(901);
        card.setBalance(new BigDecimal(balanceKnown));
        card.setStartUseDateTime("2024-02-01 10:00:00");
        card.setExpireDateTime("2099-12-31 23:59:59");
        card.setEnable(1);
        List<SdkShoppingCard> cards = new ArrayList<>();
        cards.add(card);
        Intent intent = new Intent(app, ShoppingCardActivity.class);
        intent.putExtra("sdkCustomer", alice);
        intent.putExtra("shoppingCards", (java.io.Serializable) cards);
        ShoppingCardActivity list = Robolectric.buildActivity(ShoppingCardActivity.class, intent).setup().get();
        Thread.sleep(600); // a tap right after another counts as a double tap
        ((ListView) list.findViewById(R.id.card_ls)).performItemClick(null, 0, 0);
        Intent pay = shadowOf(list).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(ShoppingCardPayActivity.class, pay).setup();
        return screen.get();
    }

    private static ActivityController<ShoppingCardPayActivity> screen;

    /** The screen leaves the app's bus, as it does when closed, so the next test's events reach only its own. */
    @After
    public void close() {
        screen.destroy();
    }

    /** Taps the plus of the product's row this many times. */
    private static void add(ShoppingCardPayActivity screen, int position, int times) {
        ListView list = screen.findViewById(R.id.card_ls);
        View row = list.getAdapter().getView(position, null, list);
        for (int i = 0; i < times; i++) row.findViewById(R.id.add_iv).performClick();
    }

    /** Taps the pay button (its debouncing lets the next tap through once the looper runs). */
    private static void pay(ShoppingCardPayActivity screen) {
        screen.findViewById(R.id.pay_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void productsPaidWithTheCard() throws Exception {
        ShoppingCardPayActivity screen = open("88");
        Store store = StandIns.server().store();
        int ticketsBefore = store.table("tickets").size();

        add(screen, 0, 2); // mineral water, 2.00 each
        calculated();
        assertEquals(CurrencyConfig.symbol + "4", ((TextView) screen.findViewById(R.id.total_amount_tv)).getText().toString());

        pay(screen);
        waitFor(() -> screen.getSupportFragmentManager().getFragments().size() > 0);
        calculated();
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        SdkShoppingCard back = (SdkShoppingCard) shadowOf(screen).getResultIntent().getSerializableExtra("shoppingCard");
        assertEquals(0, new BigDecimal("84").compareTo(back.getBalance()));
        waitFor(() -> store.table("tickets").size() > ticketsBefore);
        JsonObject ticket = store.table("tickets").get(ticketsBefore).getAsJsonObject();
        assertEquals(1001, ticket.getAsJsonArray("items").get(0).getAsJsonObject().get("productUid").getAsLong());
        JsonObject payment = ticket.getAsJsonArray("payments").get(0).getAsJsonObject();
        assertEquals(19, payment.get("payMethodCode").getAsInt());
        assertEquals(0, new BigDecimal("4").compareTo(payment.get("amount").getAsBigDecimal()));
    }

    @Test
    public void aTotalOverTheBalanceIsRefused() throws Exception {
        ShoppingCardPayActivity screen = open("10");
        add(screen, 0, 6);
        calculated();
        pay(screen);
        assertEquals(screen.getString(R.string.shopping_card_not_enough), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void aBalanceChangedAtTheServiceCancelsThePayment() throws Exception {
        ShoppingCardPayActivity screen = open("90");
        int ticketsBefore = StandIns.server().store().table("tickets").size();
        add(screen, 0, 1);
        calculated();
        pay(screen);
        waitFor(screen::isFinishing);

        assertEquals(screen.getString(R.string.shopping_card_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertNull(shadowOf(screen).getResultIntent());
        assertEquals(ticketsBefore, StandIns.server().store().table("tickets").size());
    }
}
