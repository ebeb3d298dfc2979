package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import cn.valririo.www.android_phone_pos.activity.customer.BuyShoppingCardActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * Shopping cards: the member buys a card of a shopping card rule from the member's detail; the stand-in server
 * gives the member a new card with the rule's amount and gift, and the detail counts the member's cards handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyShoppingCardTest {

    @Test
    public void buyingACardGivesTheMemberANewCard() throws Exception {
        CustomerDetailActivityNew detail = CustomerRechargeTest.memberDetail("M0002");
        Store store = StandIns.server().store();
        detail.findViewById(R.id.buy_shopping_card_ll).performClick();
        BuyShoppingCardActivity screen = CustomerRechargeTest.next(detail, BuyShoppingCardActivity.class);

        // Only the shopping card rule is offered, not the balance recharge rules.
        ListView rules = screen.findViewById(R.id.card_ls);
        waitFor(() -> rules.getAdapter() != null && rules.getAdapter().getCount() > 0);
        assertEquals(1, rules.getAdapter().getCount());
        rules.performItemClick(null, 0, 0);
        screen.findViewById(R.id.confirm_ll).performClick();
        CustomerRechargeTest.payCash(screen);
        CustomerRechargeTest.back(detail, screen);

        assertEquals("1", CustomerRechargeTest.text(detail, R.id.shopping_card_tv));
        JsonObject card = null;
        for (JsonElement e : store.table("shoppingCards")) {
            if (e.getAsJsonObject().get("customerUid").getAsLong() == 3002) card = e.getAsJsonObject();
        }
        assertEquals(0, new BigDecimal("220").compareTo(card.get("balance").getAsBigDecimal()));
        assertEquals(901, card.get("shoppingCardRuleUid").getAsLong());
        assertEquals(0, store.find("customers", "uid", "3002").get("money").getAsBigDecimal().signum());
    }
}
