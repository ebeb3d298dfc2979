package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.config.CurrencyConfig;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.BuyGiftPackageActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/** Gift packages: packages chosen by quantity are paid, the stand-in server keeps the sale and a receipt prints. */
@RunWith(RobolectricTestRunner.class)
public class GiftPackageTest {

    @Test
    public void chosenPackagesArePaidStoredAndPrinted() throws Exception {
        // CustomerRechargeTest's helpers are reused so this test starts from the same signed-in
        // member detail the recharge tests use.
        CustomerDetailActivityNew detail = CustomerRechargeTest.memberDetail("M0002");
        Store store = StandIns.server().store();
        String printedBefore = StandIns.printer().received();
        detail.findViewById(R.id.buy_gift_bag_ll).performClick();
        BuyGiftPackageActivity screen = CustomerRechargeTest.next(detail, BuyGiftPackageActivity.class);
        ListView list = screen.findViewById(R.id.ls);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        View tea = list.getAdapter().getView(0, null, list);
        tea.findViewById(R.id.add_iv).performClick();
        // The row view is fetched again after the first click, so the second click acts on a view
        // bound to the updated quantity.
        tea = list.getAdapter().getView(0, null, list);
        tea.findViewById(R.id.add_iv).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_iv).performClick();
        // The total traced from the receipt checked below: the tea gift box is 2 x 30 = 60, and
        // the second package adds 15, giving 75.
        assertEquals(CurrencyConfig.symbol + "75", ((TextView) screen.findViewById(R.id.amount_tv)).getText().toString());

        screen.findViewById(R.id.buy_btn).performClick();
        CustomerRechargeTest.payCash(screen);
        CustomerRechargeTest.back(detail, screen);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The sale this purchase made is taken to be the last row of the giftPackageSales table.
        JsonObject sale = store.table("giftPackageSales").get(store.table("giftPackageSales").size() - 1).getAsJsonObject();
        // compareTo is used instead of equals, so 75 and 75.00 count as the same amount whatever
        // their scale.
        assertEquals(0, new BigDecimal("75").compareTo(sale.get("totalAmount").getAsBigDecimal()));
        // The sale belongs to the member whose detail was opened.
        assertEquals(3002, sale.get("customerUid").getAsLong());

        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            // The poll stops once the total line shows up, since the receipt may still be printing
            // when the sale is stored.
            return printed[0].contains("Total: 75.00");
        });
        assertTrue(printed[0], printed[0].contains("Tea gift box x 2  60.00"));
        assertTrue(printed[0], printed[0].contains("Total: 75.00"));
    }
}
