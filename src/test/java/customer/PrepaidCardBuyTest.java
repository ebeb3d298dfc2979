package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBatchBuyActivity;
import cn.valririo.www.android_phone_pos.activity.prepaidCard.PrepaidCardBuyActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Job 6 (prepaid cards): a card read in is sold and activated at the service (its kind's face value
 * becomes its balance) and a receipt prints; a range of cards bought at once takes only the cards that
 * are neither active nor of a withdrawn kind.
 */
@RunWith(RobolectricTestRunner.class)
public class PrepaidCardBuyTest {

    private static Store start() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        for (String table : new String[]{"prepaidcardrule", "customerpaymethod"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table(table)) rows.add(e);
            DataSync.write(DatabaseHelper.getDatabase(), table, rows, false);
        }
        UserSession.reloadPayMethods();
        Cashiers.signIn(1, "Demo");
        SdkUser shop = new SdkUser();
        shop.setCompany("Demo shop");
        UserSession.currentUser = shop;
        // Both tests sell card 0000065537 on the same stand-in: it starts unsold in each.
        store.find("prepaidCards", "cardNumber", "0000065537").addProperty("enable", 0);
        return store;
    }

    private static void scan(String code) {
        InputEvent read = new InputEvent();
        read.setType(0);
        read.setData(code);
        BusProvider.getInstance().post(read);
    }

    /** Picks the first pay method on the pay pop-up the buy button opens. */
    private static void pay(Activity screen) {
        screen.findViewById(R.id.buy_btn).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PopPayInfoActivity.class.getName(), pay.intent.getComponent().getClassName());
        Intent chosen = new Intent();
        chosen.putExtra("payType", UserSession.payMethods.get(0));
        chosen.putExtra("have2Print", true);
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, chosen);
    }

    @Test
    public void aCardReadInIsSoldActivatedAndPrinted() throws Exception {
        Store store = start();
        String printedBefore = StandIns.printer().received();
        PrepaidCardBuyActivity screen = Robolectric.buildActivity(PrepaidCardBuyActivity.class).setup().get();
        scan("0000065537");
        ListView cards = screen.findViewById(R.id.prepaid_card_list);
        waitFor(() -> cards.getAdapter() != null);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals(CurrencyConfig.symbol + "95", ((TextView) screen.findViewById(R.id.amount_tv)).getText().toString());

        pay(screen);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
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

    /** Read by a scanner into the card number field: its keys, then Enter. */
    private static void read(Activity screen, String number) {
        for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(number.toCharArray())) {
            screen.dispatchKeyEvent(key);
        }
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void anActiveCardIsNamedAndTheNextReadReplacesIt() throws Exception {
        start();
        PrepaidCardBuyActivity screen = Robolectric.buildActivity(PrepaidCardBuyActivity.class).setup().get();
        read(screen, "0000065536");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("0000065536 is already active", ShadowToast.getTextOfLatestToast());
        read(screen, "0000065537");
        ListView cards = screen.findViewById(R.id.prepaid_card_list);
        waitFor(() -> cards.getAdapter() != null);
        assertEquals("0000065537", ((TextView) screen.findViewById(R.id.keyword_et)).getText().toString());
        assertEquals(1, cards.getAdapter().getCount());
    }

    @Test
    public void aRangeTakesOnlyTheCardsThatMayBeSold() throws Exception {
        Store store = start();
        int activations = store.table("prepaidCardActivations").size();
        PrepaidCardBatchBuyActivity screen = Robolectric.buildActivity(PrepaidCardBatchBuyActivity.class).setup().get();
        // Two scans: the first fills the start of the range, the second its end and searches.
        scan("0000065536");
        scan("0000065540");
        ListView cards = screen.findViewById(R.id.prepaid_card_list);
        waitFor(() -> cards.getAdapter() != null);
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals("0000065540" + screen.getString(R.string.prepaid_card_rule_disable), ShadowToast.getTextOfLatestToast());

        pay(screen);
        waitFor(screen::isFinishing);
        assertEquals(1, store.find("prepaidCards", "cardNumber", "0000065537").get("enable").getAsInt());
        assertEquals(activations + 1, store.table("prepaidCardActivations").size());
    }
}
