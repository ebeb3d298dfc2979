package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.CurrencyConfig;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonElement;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The sales history searches the store's tickets of a day on the service, lists them (a
 * return marked), and opening one keeps it with its member on the device and opens its detail,
 * which shows the ticket and prints it again.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesHistoryTest {

    @Before
    public void standIns() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ClickUtil.reset();
        DatabaseHelper.getDatabase().delete("ticketadd", null, null);
        DatabaseHelper.getDatabase().delete("ticket", null, null);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        // May print tickets again.
        cashier.setSdkCashierAuths(Collections.singletonList(1369619075620792870L));
        UserSession.cashierData = new CashierData(cashier);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent started(Activity activity, String screen) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().endsWith("." + screen)) return i;
        }
        throw new AssertionError("not started: " + screen);
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** One water scanned, the member (null: none) picked through the checkout's member search by this keyword, paid in cash, sent by the till: its number. */
    private static String cashSale(MainActivity main, String member) throws Exception {
        stub.Store store = StandIns.server().store();
        sale.SaleScreenTest.scan(main, "6900000000011");
        ClickUtil.reset();
        main.findViewById(R.id.checkout_tv).performClick();
        Intent pay = shadowOf(main).getNextStartedActivityForResult().intent;
        CheckoutNewActivity till = Robolectric.buildActivity(CheckoutNewActivity.class, pay).setup().get();
        if (member != null) {
            ClickUtil.reset();
            till.findViewById(R.id.customer_ll).performClick();
            checkout.CheckoutMemberSearchTest.pickMember(till, member);
            shadowOf(Looper.getMainLooper()).idle();
        }
        checkout.CheckoutScreenTest.payCash(till, "5");
        int before = store.table("tickets").size();
        ClickUtil.reset();
        till.findViewById(R.id.finish_btn).performClick();
        waitFor(() -> store.table("tickets").size() > before);
        shadowOf(main).receiveResult(pay, Activity.RESULT_OK, shadowOf(till).getResultIntent());
        return store.table("tickets").get(store.table("tickets").size() - 1).getAsJsonObject().get("sn").getAsString();
    }

    @Test
    public void searchesTheDayAndOpensATicket() throws Exception {
        // A cash sale to Alice (found through the checkout's member search), sent by the till.
        org.robolectric.android.controller.ActivityController<MainActivity> main = launch.Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        String sn = cashSale(main.get(), "13800000001");

        // The menu's sales records search the whole store's day by the ticket's number.
        sale.SaleScreenTest.menu(main.get(), R.string.menu_item_sales);
        HistoryOrderSearchActivity search = Robolectric.buildActivity(HistoryOrderSearchActivity.class, started(main.get(), "HistoryOrderSearchActivity")).setup().get();
        ((CheckBox) search.findViewById(R.id.whole_store_cb)).setChecked(true);
        ((TextView) search.findViewById(R.id.keyword_tv)).setText(sn);
        ClickUtil.reset();
        search.findViewById(R.id.search_btn).performClick();
        ListView list = search.findViewById(R.id.order_ls);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(sn, rowText(list, 0, R.id.sn_tv));
        assertTrue(rowText(list, 0, R.id.ntf_msg_tv), rowText(list, 0, R.id.ntf_msg_tv).contains("Alice Chen"));

        // Opening the sale: fetched by sn, kept with its member on the device, its member sent back.
        list.performItemClick(null, 0, 0);
        // (the menu's start of the search is recorded too: passed over)
        ShadowActivity.IntentForResult[] opened = {null};
        waitFor(() -> (opened[0] = shadowOf(search).getNextStartedActivityForResult()) != null && opened[0].requestCode == 56);
        ShadowActivity.IntentForResult detail = opened[0];
        assertEquals(56, detail.requestCode);
        assertTrue(detail.intent.getComponent().getClassName().endsWith("history.HistoryOrderDetailActivity"));
        long uid = detail.intent.getLongExtra("uid", 0);
        assertEquals(uid, StandIns.server().store().find("tickets", "sn", sn).get("uid").getAsLong());
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT customerUid FROM ticketadd WHERE uid=?", new String[]{String.valueOf(uid)})) {
            assertTrue(c.moveToFirst());
            assertEquals(3001L, c.getLong(0));
        }
        boolean sent = false;
        for (JsonElement e : StandIns.server().store().table("ticketCustomers")) {
            sent |= e.getAsJsonObject().get("ticketUid").getAsString().equals(String.valueOf(uid))
                && e.getAsJsonObject().get("customerUid").getAsLong() == 3001L;
        }
        assertTrue(sent);

        // The detail: the ticket's member and total; printed again on the printer.
        HistoryOrderDetailActivity page = Robolectric.buildActivity(HistoryOrderDetailActivity.class, detail.intent).setup().get();
        assertEquals("Alice Chen", ((TextView) page.findViewById(R.id.customer_tv)).getText().toString());
        // (Alice's Silver grade: 95 %)
        assertEquals(CurrencyConfig.symbol + "1.9", ((TextView) page.findViewById(R.id.pay_amount_tv)).getText().toString());
        assertEquals("Cash", rowText(page.findViewById(R.id.payments_ls), 0, R.id.name_tv));
        // 5 handed over for 1.90: the change the till sent comes back with the ticket
        assertEquals("Change due", rowText(page.findViewById(R.id.payments_ls), 1, R.id.name_tv));
        String was = StandIns.printer().received();
        ClickUtil.reset();
        page.findViewById(R.id.print_btn).performClick();
        String printed = "";
        for (int i = 0; i < 50 && !printed.contains("Change"); i++) {
            Thread.sleep(100);
            printed = StandIns.printer().received().substring(was.length());
        }
        // the receipt as the checkout prints it: the shop, its number, the total, the payment as shown and the change
        assertTrue(printed, printed.contains(UserSession.currentUser.getCompany()) && printed.contains("No. " + sn)
            && printed.contains("Total") && printed.contains("Cash") && printed.matches("(?s).*Change +3\\.10.*"));
        main.pause().stop().destroy();
        SellingManager.reset();
    }

    /**
     * A cash sale paid at the sale screen's checkout; the menu's sales records search the
     * whole store's day and list it, the list given the room under the search conditions.
     */
    @Test
    public void todaysCashSaleIsListed() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> main = launch.Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        String sn = cashSale(main.get(), null);

        sale.SaleScreenTest.menu(main.get(), R.string.menu_item_sales);
        Intent records = started(main.get(), "HistoryOrderSearchActivity");
        HistoryOrderSearchActivity search = Robolectric.buildActivity(HistoryOrderSearchActivity.class, records).setup().visible().get();
        ((CheckBox) search.findViewById(R.id.whole_store_cb)).setChecked(true);
        ClickUtil.reset();
        search.findViewById(R.id.search_btn).performClick();
        ListView list = search.findViewById(R.id.order_ls);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(sn, rowText(list, 0, R.id.sn_tv));
        assertTrue("the list has no room", list.getHeight() > 0);
        main.pause().stop().destroy();
        SellingManager.reset();
    }
}
