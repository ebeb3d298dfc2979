/*
 * Loads the member pay methods from the server store into the local database, signs in, sets the
 * current user's company, then opens the upgrade screen for a Silver member. The test checks that
 * two levels are offered and picks the second. OK must start the pay pop-up asking 100. The pop-up
 * is never built: its result is handed back with the first pay method and printing asked for. The
 * screen then finishes with the member moved to category 203, both in its result and in the store,
 * and the printer output shows the new level and the amount paid.
 */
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
import cn.valririo.www.android_phone_pos.activity.customer.CustomerUpgradeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.math.BigDecimal;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * Upgrade: the member buys a level that may be bought; once paid the stand-in server moves
 * the member to it, a receipt prints and the upgraded member comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerUpgradeTest {

    @Test
    public void paidUpgradeMovesTheMemberToTheLevelAndPrints() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        JsonArray rows = new JsonArray();
        // DataSync.write takes a JsonArray, so the store's rows are copied into one.
        for (JsonElement e : store.table("customerpaymethod")) rows.add(e);
        DataSync.write(DatabaseHelper.getDatabase(), "customerpaymethod", rows, false);
        // Reloaded after the write so that UserSession.payMethods holds these rows; get(0) below
        // needs at least one.
        UserSession.reloadPayMethods();
        Cashiers.signIn(1, "Demo");
        SdkUser shop = new SdkUser();
        shop.setCompany("Demo shop");
        UserSession.currentUser = shop;
        // Snapshot of what was printed so far; substring(printedBefore.length()) later keeps only
        // this test's receipt.
        String printedBefore = StandIns.printer().received();

        SdkCustomerCategory silver = new SdkCustomerCategory();
        silver.setUid(202);
        silver.setName("Silver");
        silver.setDiscount(new BigDecimal("95"));
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setNumber("M0001");
        alice.setName("Alice Chen");
        alice.setSdkCustomerCategory(silver);
        Intent intent = new Intent(app, CustomerUpgradeActivity.class);
        intent.putExtra("sdkCustomer", alice);
        CustomerUpgradeActivity screen = Robolectric.buildActivity(CustomerUpgradeActivity.class, intent).setup().get();
        screen.onWindowFocusChanged(true);

        // Only the levels that may be bought are offered: Silver and Gold, not Regular.
        ListView levels = screen.findViewById(R.id.update_ls);
        waitFor(() -> levels.getAdapter() != null);
        assertEquals(2, levels.getAdapter().getCount());
        // Position 1 is the second level offered; the assertions expect it to be Gold, uid 203.
        levels.performItemClick(null, 1, 1);
        screen.findViewById(R.id.ok_update_tv).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PopPayInfoActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The amount travels as a Serializable BigDecimal; compareTo ignores scale, so 100.00 also
        // passes.
        assertEquals(0, new BigDecimal("100").compareTo((BigDecimal) pay.intent.getSerializableExtra("amount")));

        Intent chosen = new Intent();
        chosen.putExtra("payType", UserSession.payMethods.get(0));
        chosen.putExtra("have2Print", true);
        // Stands in for the pop-up finishing with OK, the chosen pay method and have2Print set.
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, chosen);
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        SdkCustomer back = (SdkCustomer) shadowOf(screen).getResultIntent().getSerializableExtra("sdkCustomer");
        assertEquals(203, back.getSdkCustomerCategory().getUid());
        assertEquals(203, store.find("customers", "uid", "3001").get("customerCategoryUid").getAsLong());

        // A one-element array lets the lambda store the output it last read, which a local
        // variable captured in a lambda cannot do.
        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                // BooleanSupplier can't throw checked exceptions, so the IOException from reading
                // the printer is wrapped.
                throw new RuntimeException(e);
            }
            return printed[0].contains("Level: Gold");
        });
        assertTrue(printed[0], printed[0].contains("Level: Gold"));
        assertTrue(printed[0], printed[0].contains("Paid: 100.00"));
    }
}
