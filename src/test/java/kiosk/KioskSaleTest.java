package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.CheckoutPresenter;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.newHys.HysMainActivity;
import cn.valririo.www.android_phone_pos.newHys.HysPaySuccessActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.Duration;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import stub.Store;

/** Job 1 and 3: at the kiosk a customer taps products into the order and a member pays from the balance. */
@RunWith(RobolectricTestRunner.class)
public class KioskSaleTest {
    private ActivityController<HysMainActivity> screen;

    /** A cashier on duty and the demo shop's categories and products in the local tables, as the sync leaves them. */
    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        user.setAccount("demo");
        user.setPassword("123456");
        UserSession.currentUser = user;
        Store store = StandIns.server().store();
        for (JsonElement e : store.table("category")) {
            JsonObject c = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO category (uid, parentUid, name, enable) VALUES (?,?,?,?)",
                    new Object[]{c.get("uid").getAsLong(), c.get("parentUid").getAsLong(), c.get("name").getAsString(), c.get("enable").getAsInt()});
        }
        for (JsonElement e : StandIns.demoRows("categoryoption")) {
            JsonObject o = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO categoryoption (uid, categoryUid) VALUES (?,?)",
                    new Object[]{o.get("uid").getAsLong(), o.get("categoryUid").getAsLong()});
        }
        for (JsonElement e : store.table("product")) {
            JsonObject p = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(),
                            p.get("barcode").getAsString(), p.get("sellPrice").getAsString(), p.get("buyPrice").getAsString(),
                            p.get("stock").getAsString(), p.get("enable").getAsInt()});
        }
    }

    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void tappedProductsArePaidFromTheMembersBalance() throws Exception {
        screen = Robolectric.buildActivity(HysMainActivity.class).setup();
        HysMainActivity activity = screen.get();
        idle(100);
        ListView categories = activity.findViewById(R.id.ctg_ls);
        assertEquals(3, categories.getAdapter().getCount());

        // The first category's products are in the grid; the customer taps the first one twice.
        GridView grid = activity.findViewById(R.id.product_gv);
        assertTrue(grid.getAdapter().getCount() > 0);
        grid.getAdapter().getView(0, null, grid).performClick();
        idle(100);
        grid.getAdapter().getView(0, null, grid).performClick();
        idle(1000);
        assertEquals(1, UserSession.sellingManager.state.cartProducts.size());
        BigDecimal amount = UserSession.sellingManager.state.amount;
        assertEquals(0, new BigDecimal("4.00").compareTo(amount));
        assertTrue(((TextView) activity.findViewById(R.id.qty_amount_tv)).getText().toString().endsWith(cn.valririo.www.util.NumberUtil2.format(amount)));

        // A member with enough balance chooses to pay from it (the pay choice answers selectPayType 0).
        SdkCustomer member = new SdkCustomer();
        member.setUid(9001L);
        member.setName("Bob");
        member.setEnable(1);
        member.setMoney(new BigDecimal("50"));
        UserSession.sellingManager.state.customer = member;
        Intent choice = new Intent();
        activity.startActivityForResult(choice, 2018);
        shadowOf(activity).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("selectPayType", 0));
        // The member's payment is kept once the service has taken the ticket.
        CheckoutPresenter.createTable();
        launch.Waits.waitFor(() -> android.database.DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(), CheckoutPresenter.TABLE) > 0);

        // The ticket is stored, sent to the service, and the success screen opens.
        Cursor tickets = DatabaseHelper.getDatabase().rawQuery("SELECT amount, status FROM " + CheckoutPresenter.TABLE, null);
        assertTrue(tickets.moveToFirst());
        assertEquals(0, amount.compareTo(new BigDecimal(tickets.getString(0))));
        assertEquals(1, tickets.getInt(1));
        tickets.close();
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !HysPaySuccessActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
    }
}
