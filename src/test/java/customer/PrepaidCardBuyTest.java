package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.CurrencyConfig;
import cn.valririo.www.android_phone_pos.activity.main.MenuActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBatchBuyActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBuyActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonObject;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Prepaid cards, opened from the till's sale menu: a card read in is sold and activated at the service (its
 * kind's face value becomes its balance) and a receipt prints, an active card read first being named and replaced; a
 * range of cards bought at once takes only the cards that are neither active nor of a withdrawn kind.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidCardBuyTest {

    /** The manager signs in on the till; the sale menu's prepaid card entry opens the card sale. */
    static PrepaidCardBuyActivity prepaidCards() throws Exception {
        Activity sale = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext()).get();
        sale.findViewById(R.id.left_iv).performClick();
        MenuActivity menu = CustomerRechargeTest.next(sale, MenuActivity.class);
        ListView entries = menu.findViewById(R.id.menu_ls);
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (menu.getString(R.string.menu_item_prepaid_card).equals(entries.getAdapter().getItem(i))) entries.performItemClick(null, i, i);
        }
        return CustomerRechargeTest.next(menu, PrepaidCardBuyActivity.class);
    }

    /** Read by the scanner (a key device of its own): its keys, then Enter. */
    static void read(Activity screen, String number) {
        for (char c : (number + "\n").toCharArray()) {
            int code = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                screen.dispatchKeyEvent(new KeyEvent(0, 0, action, code, 0, 0, 1, 0));
            }
        }
    }

    /** The buy button, then cash on the pay pop-up. */
    private static void pay(Activity screen) throws InterruptedException {
        screen.findViewById(R.id.buy_btn).performClick();
        CustomerRechargeTest.payCash(screen);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aCardReadInIsSoldActivatedAndPrinted() throws Exception {
        PrepaidCardBuyActivity screen = prepaidCards();
        Store store = StandIns.server().store();
        String printedBefore = StandIns.printer().received();
        read(screen, "0000065536");
        waitFor(() -> "0000065536 is already active".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0000065536 is already active", ShadowToast.getTextOfLatestToast());
        read(screen, "0000065537");
        ListView cards = screen.findViewById(R.id.prepaid_card_list);
        waitFor(() -> cards.getAdapter() != null);
        assertEquals("0000065537", ((TextView) screen.findViewById(R.id.keyword_et)).getText().toString());
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals(CurrencyConfig.symbol + "95", ((TextView) screen.findViewById(R.id.amount_tv)).getText().toString());

        pay(screen);
        JsonObject card = store.find("prepaidCards", "cardNumber", "0000065537");
        assertEquals(1, card.get("enable").getAsInt());
        assertEquals(100, card.get("balance").getAsInt());
        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return printed[0].contains("Total: 95.00");
        });
        assertTrue(printed[0], printed[0].contains("0000065537  Gift card 100  95.00"));
    }

    @Test
    public void aRangeTakesOnlyTheCardsThatMayBeSold() throws Exception {
        PrepaidCardBuyActivity buy = prepaidCards();
        Store store = StandIns.server().store();
        int activations = store.table("prepaidCardActivations").size();
        buy.findViewById(R.id.batch_buy_tv).performClick();
        PrepaidCardBatchBuyActivity screen = CustomerRechargeTest.next(buy, PrepaidCardBatchBuyActivity.class);
        // Two reads: the first fills the start of the range, the second its end and searches.
        read(screen, "0000065541");
        read(screen, "0000065542");
        ListView cards = screen.findViewById(R.id.prepaid_card_list);
        waitFor(() -> cards.getAdapter() != null);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("0000065542" + screen.getString(R.string.prepaid_card_rule_disable), ShadowToast.getTextOfLatestToast());

        pay(screen);
        assertEquals(1, store.find("prepaidCards", "cardNumber", "0000065541").get("enable").getAsInt());
        assertEquals(activations + 1, store.table("prepaidCardActivations").size());
    }
}
