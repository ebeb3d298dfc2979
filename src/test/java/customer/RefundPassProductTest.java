package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.api.CustomerApi;
import app.config.UserSession;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.pass_product.BackPassProductActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/**
 * Pass products: a member's card refunded whole: the stand-in server takes the card away and the
 * receipt gives back the paid price's share of the times left.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundPassProductTest {

    @Test
    public void aCardRefundedWholeLeavesTheMemberAndPrintsItsShare() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        cashier.setSdkCashierAuths(Collections.singletonList(1369619075620298463L));
        // Cashier and shop go straight into UserSession, since no sign-in runs in this test.
        UserSession.cashierData = new CashierData(cashier);
        SdkUser shop = new SdkUser();
        shop.setCompany("Demo shop");
        UserSession.currentUser = shop;
        // Printer output so far; only text received after this point is checked, so earlier
        // receipts cannot satisfy the assertions.
        String printedBefore = StandIns.printer().received();

        // The car wash card: 6 of the 10 times bought for 200 are left.
        JsonObject row = store.find("customerPassProducts", "uid", "7001");
        SyncCustomerPassProduct synced = new Gson().fromJson(row, SyncCustomerPassProduct.class);
        ArrayList<CheckedPassProduct> cards = new ArrayList<>();
        // The synced row is turned by CustomerApi.toPassProducts into the domain cards the screen
        // lists, each wrapped and marked usable.
        for (PassProduct p : CustomerApi.toPassProducts(new SyncCustomerPassProduct[]{synced})) {
            CheckedPassProduct checked = new CheckedPassProduct();
            checked.setPassProduct(p);
            checked.setCanUse(1);
            cards.add(checked);
        }
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setNumber("M0001");
        alice.setName("Alice Chen");
        Intent intent = new Intent(app, BackPassProductActivity.class);
        intent.putExtra("sdkCustomer", alice);
        intent.putExtra("passProducts", cards);
        // setup() takes the screen through create, start and resume, so its list is filled before
        // a row is clicked.
        ActivityController<BackPassProductActivity> controller = Robolectric.buildActivity(BackPassProductActivity.class, intent).setup();
        BackPassProductActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.pass_product_ls);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        screen.findViewById(R.id.ok_back_tv).performClick();

        // The screen must have asked for PopPayInfoActivity with request code 36; the answer below
        // is delivered against this captured intent.
        ShadowActivity.IntentForResult confirm = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PopPayInfoActivity.class.getName(), confirm.intent.getComponent().getClassName());
        assertEquals(36, confirm.requestCode);
        Intent chosen = new Intent();
        chosen.putExtra("have2Print", true);
        chosen.putExtra("remark", "moving away");
        // The answer asks for a receipt and carries a remark, as the pop-up would return them.
        shadowOf(screen).receiveResult(confirm.intent, Activity.RESULT_OK, chosen);
        controller.pause().resume();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // The whole card is refunded, so its row is gone from the store and a refund row records
        // all 6 times left.
        assertNull(store.find("customerPassProducts", "uid", "7001"));
        JsonObject refund = store.find("passProductRefunds", "customerPassProductUid", "7001");
        assertEquals(6, refund.get("refundTimes").getAsInt());

        // A one-element array lets the lambda hand the printed text out of the wait; the
        // IOException from reading the printer is rethrown unchecked because the lambda cannot
        // throw it.
        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            // 200 paid for 10 times is 20 a time, so the 6 times left give back 120.00.
            return printed[0].contains("Total: 120.00");
        });
        assertTrue(printed[0], printed[0].contains("Times: 6"));
        assertTrue(printed[0], printed[0].contains("Total: 120.00"));
    }
}
