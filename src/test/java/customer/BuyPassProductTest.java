package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.BuyPassProductActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
 * Pass products: a pass product on sale is bought for the member; the stand-in server keeps the
 * member's new card, a receipt prints and the screen hands the member's cards back.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPassProductTest {

    @Test
    public void aPassProductOnSaleIsBoughtStoredAndPrinted() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        // Copies every row of both server tables into the local tables of the same name.
        for (String table : new String[]{"passproduct", "customerpaymethod"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table(table)) rows.add(e);
            DataSync.write(DatabaseHelper.getDatabase(), table, rows, false);
        }
        // Reloaded only after the copy, so the session lists hold the rows just written.
        UserSession.reloadPayMethods();
        UserSession.reloadPassProducts();
        Cashiers.signIn(1, "Demo");
        SdkUser shop = new SdkUser();
        shop.setCompany("Demo shop");
        UserSession.currentUser = shop;
        // The printer's output so far; only text after this length is checked, so earlier receipts
        // cannot satisfy the test.
        String printedBefore = StandIns.printer().received();

        SdkCustomer bob = new SdkCustomer();
        bob.setUid(3002);
        bob.setNumber("M0002");
        bob.setName("Bob Li");
        Intent intent = new Intent(app, BuyPassProductActivity.class);
        intent.putExtra("sdkCustomer", bob);
        BuyPassProductActivity screen = Robolectric.buildActivity(BuyPassProductActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.pass_product_ls);
        // The pass product past its sale's end and the withdrawn one are not offered.
        assertEquals(2, list.getAdapter().getCount());

        // Picks the first offered product. The test's later checks expect pass product 901, with 5
        // uses and a total of 100.00.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        screen.findViewById(R.id.ok_buy_tv).performClick();
        // The OK click starts PopPayInfoActivity for a result; it is captured here rather than
        // run.
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PopPayInfoActivity.class.getName(), pay.intent.getComponent().getClassName());
        Intent chosen = new Intent();
        chosen.putExtra("payType", UserSession.payMethods.get(0));
        chosen.putExtra("have2Print", true);
        // Delivers the pay pop's answer by hand: the first loaded pay method, with printing
        // requested.
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, chosen);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The screen hands back the member's cards as a list under passProducts; here there is
        // one, with 5 uses available.
        List<?> cards = (List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("passProducts");
        assertEquals(1, cards.size());
        assertEquals(5, ((CheckedPassProduct) cards.get(0)).getPassProduct().getAvailableTimes());

        JsonObject card = null;
        // Scans every stored card, keeping the last one for customer 3002.
        for (JsonElement e : store.table("customerPassProducts")) {
            if (e.getAsJsonObject().get("customerUid").getAsLong() == 3002) card = e.getAsJsonObject();
        }
        assertNotNull(card);
        assertEquals(901, card.get("passProductUid").getAsLong());
        assertEquals(5, card.get("availableTimes").getAsInt());

        String[] printed = {""};
        // Polls the printer until the total line appears. The IOException is rethrown unchecked
        // because the lambda cannot throw a checked exception.
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return printed[0].contains("Total: 100.00");
        });
        // The printed text doubles as the failure message, so a failure shows what was actually
        // printed.
        assertTrue(printed[0], printed[0].contains("Pass product: Haircut x5"));
        assertTrue(printed[0], printed[0].contains("Total: 100.00"));
    }
}
