package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.gift_bag.BuyGiftPackageActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/** Job 6 (gift packages): packages chosen by quantity are paid, the stand-in server keeps the sale and a receipt prints. */
@RunWith(RobolectricTestRunner.class)
public class GiftPackageTest {

    @Test
    public void chosenPackagesArePaidStoredAndPrinted() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        for (String table : new String[]{"giftpackage", "customerpaymethod"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table(table)) rows.add(e);
            DataSync.write(DatabaseHelper.getDatabase(), table, rows, false);
        }
        UserSession.reloadPayMethods();
        Cashiers.signIn(1, "Demo");
        SdkUser shop = new SdkUser();
        shop.setCompany("Demo shop");
        UserSession.currentUser = shop;
        String printedBefore = StandIns.printer().received();

        SdkCustomer bob = new SdkCustomer();
        bob.setUid(3002);
        bob.setNumber("M0002");
        bob.setName("Bob Li");
        Intent intent = new Intent(app, BuyGiftPackageActivity.class);
        intent.putExtra("sdkCustomer", bob);
        BuyGiftPackageActivity screen = Robolectric.buildActivity(BuyGiftPackageActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.ls);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        View tea = list.getAdapter().getView(0, null, list);
        tea.findViewById(R.id.add_iv).performClick();
        tea = list.getAdapter().getView(0, null, list);
        tea.findViewById(R.id.add_iv).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.add_iv).performClick();
        assertEquals(CurrencyConfig.symbol + "75", ((TextView) screen.findViewById(R.id.amount_tv)).getText().toString());

        screen.findViewById(R.id.buy_btn).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PopPayInfoActivity.class.getName(), pay.intent.getComponent().getClassName());
        Intent chosen = new Intent();
        chosen.putExtra("payType", UserSession.payMethods.get(0));
        chosen.putExtra("have2Print", true);
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, chosen);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        JsonObject sale = store.table("giftPackageSales").get(store.table("giftPackageSales").size() - 1).getAsJsonObject();
        assertEquals(0, new BigDecimal("75").compareTo(sale.get("totalAmount").getAsBigDecimal()));
        assertEquals(3002, sale.get("customerUid").getAsLong());

        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return printed[0].contains("Total: 75.00");
        });
        assertTrue(printed[0], printed[0].contains("Tea gift box x 2  60.00"));
        assertTrue(printed[0], printed[0].contains("Total: 75.00"));
    }
}
