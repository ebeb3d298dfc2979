package customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import app.config.CurrencyConfig;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkShoppingCard;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 6 (shopping cards): the member's cards show their synced rule, range and balance; a usable
 * card opens the card payment, an expired one is refused with the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCardListTest {

    private static SdkShoppingCard card(long uid, String balance, String expire) {
        SdkShoppingCard c = new SdkShoppingCard();
        c.setUid(uid);
        c.setShoppingCardRuleUid(901);
        c.setBalance(new BigDecimal(balance));
        c.setPurchaseDateTime("2024-02-01 10:00:00");
        c.setStartUseDateTime("2024-02-01 10:00:00");
        c.setExpireDateTime(expire);
        c.setEnable(1);
        return c;
    }

    @Test
    public void cardsShowTheirRuleAndOnlyAUsableOneOpensThePayment() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        JsonArray rows = new JsonArray();
        for (JsonElement e : StandIns.server().store().table("shoppingcardrule")) rows.add(e);
        DataSync.write(DatabaseHelper.getDatabase(), "shoppingcardrule", rows, false);
        Cashiers.signIn(1, "Demo");
        UserSession.sellingManager.state.products.clear();

        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setName("Alice Chen");
        List<SdkShoppingCard> cards = new ArrayList<>();
        cards.add(card(7101, "88.00", "2099-12-31 23:59:59"));
        cards.add(card(7102, "20.00", "2020-01-01 00:00:00"));
        Intent intent = new Intent(app, ShoppingCardActivity.class);
        intent.putExtra("sdkCustomer", alice);
        intent.putExtra("shoppingCards", (java.io.Serializable) cards);
        ShoppingCardActivity screen = Robolectric.buildActivity(ShoppingCardActivity.class, intent).setup().get();

        ListView list = screen.findViewById(R.id.card_ls);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Gift card 88", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(screen.getString(R.string.all_applicable), ((TextView) row.findViewById(R.id.ntf_msg_tv)).getText().toString());
        assertEquals(CurrencyConfig.symbol + "88.00", ((TextView) row.findViewById(R.id.remain_balance_tv)).getText().toString());
        list.getAdapter().getView(1, null, list);

        list.performItemClick(null, 1, 1);
        assertEquals(screen.getString(R.string.shopping_card_expired), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // a second tap right after the first counts as a double tap and is dropped
        Thread.sleep(600);
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(120, pay.requestCode);
        assertEquals("cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardPayActivity", pay.intent.getComponent().getClassName());
    }
}
