package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopPayInfoActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stub.Store;

/**
 * Job 3: a member's balance is recharged by a rule of the member's category: the rule's gift (a
 * mixed rule's gift items: money and points) is shown and added, the stand-in server keeps the new balance, a receipt prints and the member comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerRechargeTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ruleRechargeAddsTheGiftStoresTheBalanceAndPrints() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        // The synced tables the screen reads, as the sign-in's sync writes them.
        for (String table : new String[]{"chargerule", "chargerulecustomercategory", "chargerulegiftitem", "customerpaymethod"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : store.table(table)) rows.add(e);
            DataSync.write(DatabaseHelper.getDatabase(), table, rows, false);
        }
        UserSession.reloadPayMethods();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
        SdkUser shop = new SdkUser();
        shop.setCompany("Demo shop");
        UserSession.currentUser = shop;
        String printedBefore = StandIns.printer().received();

        SdkCustomer bob = new SdkCustomer();
        bob.setUid(3002);
        bob.setNumber("M0002");
        bob.setName("Bob Li");
        bob.setMoney(BigDecimal.ZERO);
        bob.setCustomerCategoryUid(201);
        Intent intent = new Intent(app, CustomerRechargeActivity.class);
        intent.putExtra("sdkCustomer", bob);
        CustomerRechargeActivity screen = Robolectric.buildActivity(CustomerRechargeActivity.class, intent).setup().get();
        screen.onWindowFocusChanged(true);

        // Bob's category (Regular) gets the rules for everyone, not the Gold-only one: 1000, 300, 100.
        ListView rules = screen.findViewById(R.id.rule_ls);
        assertEquals(3, rules.getAdapter().getCount());
        // The 1000 rule is a mixed one: 150 of money and 50 points, its gift items.
        rules.performItemClick(null, 0, 0);
        assertEquals("1000.00", text(screen, R.id.money_tv));
        assertEquals("150.00", text(screen, R.id.gift_tv));

        screen.findViewById(R.id.ok_btn).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PopPayInfoActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(39, pay.requestCode);

        PopPayInfoActivity payScreen = Robolectric.buildActivity(PopPayInfoActivity.class, pay.intent).setup().get();
        assertEquals("Cash", text(payScreen, R.id.pay_type_tv));
        payScreen.findViewById(R.id.ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remark = ShadowDialog.getLatestDialog();
        ((AlertDialog) remark).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(payScreen).getResultCode());

        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, shadowOf(payScreen).getResultIntent());
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        SdkCustomer back = (SdkCustomer) shadowOf(screen).getResultIntent().getSerializableExtra("sdkCustomer");
        assertEquals(0, new BigDecimal("1150").compareTo(back.getMoney()));

        JsonObject stored = store.find("customers", "uid", "3002");
        assertEquals(0, new BigDecimal("1150").compareTo(stored.get("money").getAsBigDecimal()));

        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return printed[0].contains("Balance after");
        });
        assertTrue(printed[0], printed[0].contains("Recharged: 1000.00"));
        assertTrue(printed[0], printed[0].contains("Gift: 150.00"));
        assertTrue(printed[0], printed[0].contains("Gift points: 50"));
        assertTrue(printed[0], printed[0].contains("Balance after: 1150.00"));
    }

    @Test
    public void zeroAmountIsRefusedAndNothingIsSent() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.table("customerpaymethod")) rows.add(e);
        DataSync.write(DatabaseHelper.getDatabase(), "customerpaymethod", rows, false);
        UserSession.reloadPayMethods();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
        int recharges = store.table("customerRecharges").size();

        SdkCustomer carol = new SdkCustomer();
        carol.setUid(3003);
        carol.setName("Carol Wang");
        carol.setMoney(new BigDecimal("20"));
        Intent intent = new Intent(app, CustomerRechargeActivity.class);
        intent.putExtra("sdkCustomer", carol);
        CustomerRechargeActivity screen = Robolectric.buildActivity(CustomerRechargeActivity.class, intent).setup().get();
        screen.onWindowFocusChanged(true);

        screen.findViewById(R.id.ok_btn).performClick();
        ShadowActivity.IntentForResult pay = shadowOf(screen).getNextStartedActivityForResult();
        Intent chosen = new Intent();
        chosen.putExtra("payType", UserSession.payMethods.get(0));
        chosen.putExtra("have2Print", false);
        shadowOf(screen).receiveResult(pay.intent, Activity.RESULT_OK, chosen);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.input_recharge_money), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(recharges, store.table("customerRecharges").size());
        assertFalse(screen.isFinishing());
    }
}
