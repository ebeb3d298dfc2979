package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.customer.BuyShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.List;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * Job 6 (shopping cards): the member buys a card of a shopping card rule; the stand-in server
 * gives the member a new card with the rule's amount and gift, and the member's cards come back.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyShoppingCardTest {

    @Test
    public void buyingACardGivesTheMemberANewCard() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        for (String table : new String[]{"chargerule", "customerpaymethod", "shoppingcardrule"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table(table)) rows.add(e);
            DataSync.write(DatabaseHelper.getDatabase(), table, rows, false);
        }
        UserSession.reloadPayMethods();
        Cashiers.signIn(1, "Demo");
        SdkUser shop = new SdkUser();
        shop.setCompany("Demo shop");
        UserSession.currentUser = shop;

        SdkCustomer bob = new SdkCustomer();
        bob.setUid(3002);
        bob.setNumber("M0002");
        bob.setName("Bob Li");
        bob.setMoney(BigDecimal.ZERO);
        bob.setCustomerCategoryUid(201);
        Intent intent = new Intent(app, BuyShoppingCardActivity.class);
        intent.putExtra("sdkCustomer", bob);
        BuyShoppingCardActivity screen = Robolectric.buildActivity(BuyShoppingCardActivity.class, intent).setup().get();
        screen.onWindowFocusChanged(true);

        // Only the shopping card rule is offered, not the balance recharge rules.
        ListView rules = screen.findViewById(R.id.card_ls);
        waitFor(() -> rules.getAdapter() != null && rules.getAdapter().getCount() > 0);
        assertEquals(1, rules.getAdapter().getCount());
        rules.performItemClick(null, 0, 0);
        screen.findViewById(R.id.confirm_ll).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PopPayInfoActivity.class.getName(), pay.intent.getComponent().getClassName());

        Intent chosen = new Intent();
        chosen.putExtra("payType", UserSession.payMethods.get(0));
        chosen.putExtra("have2Print", false);
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, chosen);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());

        JsonObject card = null;
        for (JsonElement e : store.table("shoppingCards")) {
            if (e.getAsJsonObject().get("customerUid").getAsLong() == 3002) card = e.getAsJsonObject();
        }
        assertEquals(0, new BigDecimal("220").compareTo(card.get("balance").getAsBigDecimal()));
        assertEquals(901, card.get("shoppingCardRuleUid").getAsLong());
        @SuppressWarnings("unchecked")
        List<SdkShoppingCard> back = (List<SdkShoppingCard>) shadowOf(screen).getResultIntent().getSerializableExtra("shoppingCard");
        assertEquals(1, back.size());
        assertEquals(0, store.find("customers", "uid", "3002").get("money").getAsBigDecimal().signum());
    }
}
