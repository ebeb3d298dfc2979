package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import app.config.CurrencyConfig;
import android.view.View;
import android.widget.ListView;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Shopping cards: the member's cards (M0005's, from her detail on the till) show their synced rule, range and
 * balance; a usable card opens the card payment, an expired one is refused with the code's message.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCardListTest {

    @Test
    public void cardsShowTheirRuleAndOnlyAUsableOneOpensThePayment() throws Exception {
        CustomerDetailActivityNew detail = CustomerRechargeTest.memberDetail("M0005");
        waitFor(() -> !"0".equals(CustomerRechargeTest.text(detail, R.id.shopping_card_tv)));
        detail.findViewById(R.id.shopping_card_ll).performClick();
        ShoppingCardActivity screen = CustomerRechargeTest.next(detail, ShoppingCardActivity.class);

        ListView list = screen.findViewById(R.id.card_ls);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Gift card 88", CustomerRechargeTest.text(row, R.id.name_tv));
        assertEquals(screen.getString(R.string.all_applicable), CustomerRechargeTest.text(row, R.id.ntf_msg_tv));
        assertEquals(CurrencyConfig.symbol + "50.00", CustomerRechargeTest.text(row, R.id.remain_balance_tv));

        list.performItemClick(null, 0, 0);
        assertEquals(screen.getString(R.string.shopping_card_expired), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());

        // a second tap right after the first counts as a double tap and is dropped
        Thread.sleep(600);
        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(120, pay.requestCode);
        assertEquals("cn.valririo.www.android_phone_pos.activity.customer.ShoppingCardPayActivity", pay.intent.getComponent().getClassName());
    }
}
