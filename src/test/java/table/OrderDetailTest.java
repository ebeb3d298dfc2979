/*
 * Runs the table order detail from the sale screen of a restaurant till. setUp seeds the database
 * with table A2, its status row and order 9, the table map opens the detail, and each test drives
 * one of the detail's actions. Child screens run only where a test builds them. Otherwise each
 * started intent is answered with receiveResult carrying the extras the detail reads, and the main
 * looper is idled so the answer is handled. Outcomes are checked through the DAOs, the views and,
 * for checkout, the server store that StandIns exposes.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.settings.LocationRecorder;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelModifyGuiderActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkUser;
import dao.OrderDao;
import dao.PendingItemDao;
import dao.PendingOrderRefundItemDao;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A taken table's order detail, opened from the table map: its dishes, one returned, a dish's guider changed. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    /**
     * Holds the sale screen so close() can pause, stop and destroy it; it stays null until
     * openDetail builds it.
     */
    private ActivityController<MainActivity> sale;

    /** Table A2 of the hall holds order 9: noodles 2 for 30 and tea 1 for 28, ordered by cashier 5 (who may return dishes). */
    @Before
    public void tableWithAnOrder() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        // The login account and the cashier go into static session fields; the cashier's uid 5
        // matches the cashierUid in every seeded line's orderBatch.
        UserSession.loginAccount = account;
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(5);
        cashier.setSdkCashierAuths(Arrays.asList(1708658137864599448L));
        UserSession.cashierData = new CashierData(cashier);
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO restaurantarea (uid, name, sdkRestaurantTables) VALUES (?, ?, ?)",
                new Object[]{1, "Hall", "[{\"uid\":11,\"name\":\"A1\"},{\"uid\":12,\"name\":\"A2\"}]"});
        // Areas are reloaded after the insert so the session holds the Hall with both tables; A2,
        // uid 12, is the second table and the one the status row below points at.
        UserSession.reloadRestaurantAreas();
        // Status row 77 ties table 12 to pending order 9 with three guests, and its uid is what
        // checkout later receives as tableStatusUid.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO tablestatus (uid, tableUid, status, data) VALUES (?, ?, ?, ?)",
                new Object[]{77, 12, 2, "{\"uid\":77,\"tableUid\":12,\"status\":\"Ordered\",\"pendingOrderUid\":9,\"peopleCount\":3}"});
        // The order total 58 is the sum of the two lines below, 30 + 28, and later totals in these
        // tests are traced from it.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO pendingorder (uid, totalAmount, data) VALUES (?, ?, ?)",
                new Object[]{9, "58", "{\"uid\":9,\"peopleCount\":3}"});
        // Suffix appended to each line's JSON: a combo group count of 0 and one shared orderBatch,
        // so both lines fall into the detail's single batch group.
        String batch = ",\"promotionComboGroupQuantity\":0,\"orderBatch\":{\"cashierUid\":5,\"createdDateTime\":\"2026-12-17 12:00:00\"}";
        // The tea carries the gift flag, which lets it be given, but not manualGift, the flag the
        // give-back test sets.
        PendingItemDao.getInstance().replace(9, Arrays.asList(
                new com.google.gson.Gson().fromJson("{\"uid\":101,\"productUid\":1001,\"productName\":\"Noodles\",\"quantity\":2,\"subTotal\":30" + batch + "}", PendingOrderItem.class),
                new com.google.gson.Gson().fromJson("{\"uid\":102,\"productUid\":1002,\"productName\":\"Tea\",\"gift\":true,\"quantity\":1,\"subTotal\":28" + batch + "}", PendingOrderItem.class)));
    }

    @After
    public void close() {
        // businessType is static and openDetail sets it to 6, so it is put back to 0 here and does
        // not carry into the next test.
        AppConfig.businessType = 0;
        if (sale != null) sale.pause().stop().destroy();
    }

    /** The sale screen of a restaurant, its taken table A2 tapped: the order detail it opens. */
    private EvvoVelOrderDetailActivity openDetail() {
        // Set before the sale screen is built; the test then expects the table map table_rv in
        // that screen.
        AppConfig.businessType = 6;
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView map = sale.get().findViewById(R.id.table_rv);
        // Exact 720 by 1200 specs give the map a real size so its children are laid out; child 1
        // is table A2, second in the area's table list.
        map.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 720, 1200);
        ClickUtil.reset();
        map.getChildAt(1).performClick();
        Intent opened = shadowOf(sale.get()).getNextStartedActivity();
        assertEquals(EvvoVelOrderDetailActivity.class.getName(), opened.getComponent().getClassName());

        EvvoVelOrderDetailActivity detail = Robolectric.buildActivity(EvvoVelOrderDetailActivity.class, opened).setup().get();
        // The focus callback is invoked directly on the built detail, and the looper is idled
        // afterwards, before any view is read.
        detail.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void theTakenTableShowsItsDishesAndOneIsReturned() {
        EvvoVelOrderDetailActivity detail = openDetail();
        // No table is combined on this till, and nothing answers "cancel combining": it is not offered.
        assertEquals(View.GONE, detail.findViewById(R.id.cancel_combined_table_btn).getVisibility());
        ExpandableListView dishes = detail.findViewById(R.id.order_els);
        ExpandableListAdapter adapter = dishes.getExpandableListAdapter();
        // Both seeded lines share one orderBatch, hence one group holding two children.
        assertEquals(1, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals("Noodles", ((TextView) adapter.getChildView(0, 0, false, null, dishes).findViewById(R.id.name_tv)).getText().toString());
        // The tea may be given away but is not given: no gift sign.
        assertEquals(View.GONE, adapter.getChildView(0, 1, false, null, dishes).findViewById(R.id.sign_tv).getVisibility());

        // The noodles are tapped, "return" picked, one of them typed in and a reason given.
        ClickUtil.reset();
        // With the group header at flat position 0, position 1 is the noodles line; this click
        // starts the operation screen.
        dishes.performItemClick(adapter.getChildView(0, 0, false, null, dishes), 1, 0);
        ShadowActivity screen = shadowOf(detail);
        Intent operation = screen.getNextStartedActivity();
        // Operation 4 is the return choice, after which the detail starts the quantity screen
        // offering the line's full quantity 2.
        screen.receiveResult(operation, Activity.RESULT_OK, new Intent().putExtra("arg_operation", 4));
        Intent quantity = screen.getNextStartedActivity();
        assertEquals(new BigDecimal("2"), quantity.getSerializableExtra("quantity"));
        // One of the two is returned, with action 1 and printing off; the reason screen is started
        // once the looper runs.
        screen.receiveResult(quantity, Activity.RESULT_OK, new Intent().putExtra("quantity", BigDecimal.ONE)
                .putExtra("action", 1).putExtra("isPrint", false));
        shadowOf(Looper.getMainLooper()).idle();
        Intent reason = screen.getNextStartedActivity();
        screen.receiveResult(reason, Activity.RESULT_OK, new Intent().putExtra("type", 0).putExtra("msg", "cold"));
        shadowOf(Looper.getMainLooper()).idle();

        List<PendingOrderItem> noodles = PendingItemDao.getInstance().query("uid=?", new String[]{"101"});
        // Returning one of two noodles at 30 / 2 = 15 each leaves 1 on the line and takes the
        // order from 58 to 43, the amount also shown as receivable.
        assertEquals(new BigDecimal("1"), noodles.get(0).getQuantity());
        assertEquals(0, new BigDecimal("43").compareTo(dao.PendingOrderDao.getInstance().queryByUid(9).getTotalAmount()));
        assertEquals("cold", PendingOrderRefundItemDao.getInstance().query("pendingOrderUid=?", new String[]{"9"}).get(0).getRefundReason());
        assertEquals("$43.00", ((TextView) detail.findViewById(R.id.receivable_amount_tv)).getText().toString());
        detail.finish();
    }

    /** Two rounds each added a box charge (2 and 3): both count in the fees shown. */
    @Test
    public void everyBoxChargeOfTheOrderCountsInItsFees() {
        // The lines are replaced before the detail opens, so the order now holds the noodles and
        // two box lines sharing one product uid.
        String batch = ",\"promotionComboGroupQuantity\":0,\"orderBatch\":{\"cashierUid\":5,\"createdDateTime\":\"2026-12-17 12:00:00\"}";
        PendingItemDao.getInstance().replace(9, Arrays.asList(
                new com.google.gson.Gson().fromJson("{\"uid\":101,\"productUid\":1001,\"productName\":\"Noodles\",\"quantity\":2,\"subTotal\":30" + batch + "}", PendingOrderItem.class),
                new com.google.gson.Gson().fromJson("{\"uid\":103,\"productUid\":999912388869479999,\"productName\":\"Box\",\"quantity\":1,\"subTotal\":2" + batch + "}", PendingOrderItem.class),
                new com.google.gson.Gson().fromJson("{\"uid\":104,\"productUid\":999912388869479999,\"productName\":\"Box\",\"quantity\":1,\"subTotal\":3" + batch + "}", PendingOrderItem.class)));
        EvvoVelOrderDetailActivity detail = openDetail();

        // The fee shown adds both box lines, 2 + 3 = 5, not just one of them.
        assertEquals("$5.00", ((TextView) detail.findViewById(R.id.service_fee_tv)).getText().toString());
        detail.finish();
    }

    /** The noodles edited from the operation menu (its detail answers under request 9): three of them, at their price a piece. */
    @Test
    public void aDishQuantityIsChangedFromTheOperationMenu() {
        EvvoVelOrderDetailActivity detail = openDetail();
        ExpandableListView dishes = detail.findViewById(R.id.order_els);
        ClickUtil.reset();
        dishes.performItemClick(dishes.getExpandableListAdapter().getChildView(0, 0, false, null, dishes), 1, 0);
        ShadowActivity screen = shadowOf(detail);
        // Operation 6 leads to the product edit screen, started for result with request code 9 and
        // the line carried as a Product extra.
        screen.receiveResult(screen.getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("arg_operation", 6));
        ShadowActivity.IntentForResult edit = screen.getNextStartedActivityForResult();
        assertEquals(9, edit.requestCode);
        cn.valririo.www.mo.Product noodles = (cn.valririo.www.mo.Product) edit.intent.getSerializableExtra("product");
        // The answer is the Product read from the request, with its quantity raised to 3.
        noodles.setQty(new BigDecimal("3"));
        screen.receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("product", noodles));
        shadowOf(Looper.getMainLooper()).idle();

        PendingOrderItem line = PendingItemDao.getInstance().query("uid=?", new String[]{"101"}).get(0);
        // At 30 / 2 = 15 a piece, 3 noodles come to 45, and the order comes to 45 + 28 = 73.
        assertEquals(0, new BigDecimal("3").compareTo(line.getQuantity()));
        assertEquals(0, new BigDecimal("45").compareTo(line.getSubTotal()));
        assertEquals(0, new BigDecimal("73").compareTo(dao.PendingOrderDao.getInstance().queryByUid(9).getTotalAmount()));
        detail.finish();
    }

    /** The noodles, given away, given back (the gift screen's cancel answers under 368): they come to their price again. */
    @Test
    public void aGivenDishGivenBackComesToItsPriceAgain() {
        // The noodles line is saved as a manual gift at subtotal 0, with piece price 15, before
        // the detail opens, so the detail loads it as given.
        List<PendingOrderItem> lines = PendingItemDao.getInstance().query("pendingOrderUid=?", new String[]{"9"});
        lines.get(0).setManualGift(true);
        lines.get(0).setSubTotal(BigDecimal.ZERO);
        lines.get(0).setSellPrice(new BigDecimal("15"));
        PendingItemDao.getInstance().replace(9, lines);
        EvvoVelOrderDetailActivity detail = openDetail();
        // Clearing the flag on the in-memory copy after saving builds the answer the gift screen
        // would send, while the database still holds the gift.
        lines.get(0).setManualGift(false);
        // As the detail's gift entry opens the gift screen.
        app.ui.ActivityNavigator.goGiftDishes(detail, new java.util.ArrayList<>(), 0L);
        // argu_tpye 1, with the lines passed as argu_remain_data, is read by the detail as a
        // give-back answer.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("argu_tpye", 1).putExtra("argu_remain_data", new java.util.ArrayList<>(lines)));
        shadowOf(Looper.getMainLooper()).idle();

        // Given back, the line returns to 2 × 15 = 30 and the order total to 30 + 28 = 58.
        assertEquals(0, new BigDecimal("30").compareTo(PendingItemDao.getInstance().query("uid=?", new String[]{"101"}).get(0).getSubTotal()));
        assertEquals(0, new BigDecimal("58").compareTo(dao.PendingOrderDao.getInstance().queryByUid(9).getTotalAmount()));
        detail.finish();
    }

    /** The order's remark typed in the remark pop-up the detail opens: kept on the order and shown. */
    @Test
    public void theOrdersRemarkIsChanged() {
        EvvoVelOrderDetailActivity detail = openDetail();
        ClickUtil.reset();
        detail.findViewById(R.id.remark_ll).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        // The pop-up is built from the very intent the detail started, and its result code and
        // intent are later handed back to the detail under that same intent.
        cn.valririo.www.android_phone_pos.activity.comm.PopTopRemark pop = Robolectric.buildActivity(
                cn.valririo.www.android_phone_pos.activity.comm.PopTopRemark.class, opened).setup().get();
        ((TextView) pop.findViewById(R.id.remark_et)).setText("No chili");
        pop.findViewById(R.id.ok_tv).performClick();
        shadowOf(detail).receiveResult(opened, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No chili", ((TextView) detail.findViewById(R.id.remark_tv)).getText().toString());
        assertEquals("No chili", dao.PendingOrderDao.getInstance().queryByUid(9).getRemark());
        detail.finish();
    }

    @Test
    public void aDishGuiderIsChangedFromTheOperationMenu() {
        // The setting is stored before the detail opens; the test then expects the single-guider
        // entry in the more-operations pop-up.
        LocationRecorder.putString("modifyGuider", "1");
        EvvoVelOrderDetailActivity detail = openDetail();
        detail.findViewById(R.id.more_opera_btn).performClick();
        // That menu is a popup window, so its content view is fetched from the application
        // shadow's latest popup.
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow().getContentView().findViewById(R.id.modifying_single_guide_tv).performClick();
        ShadowActivity screen = shadowOf(detail);
        Intent opened = screen.getNextStartedActivityForResult().intent;
        EvvoVelModifyGuiderActivity guiders = Robolectric.buildActivity(EvvoVelModifyGuiderActivity.class, opened).setup().get();

        // The tea's guider row tapped, Bob chosen, then confirmed.
        ExpandableListView dishes = guiders.findViewById(R.id.order_elv);
        // Child (0, 1) is the tea line, the second child of the only group, and its guider row
        // starts the guider picker for result.
        dishes.getExpandableListAdapter().getChildView(0, 1, false, null, dishes).findViewById(R.id.con_guider).performClick();
        Intent choose = shadowOf(guiders).getNextStartedActivityForResult().intent;
        SdkGuider bob = new SdkGuider(31);
        bob.setName("Bob");
        bob.setJobNumber("031");
        // The picker answers with a list of one guider under sdkGuiders, and that guider's name is
        // what the tea line's guiders text must contain.
        shadowOf(guiders).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("sdkGuiders", new java.util.ArrayList<>(Arrays.asList(bob))));
        guiders.findViewById(R.id.ok_btn).performClick();
        // The guider screen's own result is forwarded to the detail under the intent that started
        // it, as the remark test does.
        screen.receiveResult(opened, shadowOf(guiders).getResultCode(), shadowOf(guiders).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PendingItemDao.getInstance().query("uid=?", new String[]{"102"}).get(0).getGuiders().contains("Bob"));
        // The noodles line was not tapped and keeps null guiders, so only the chosen line changes.
        assertNull(PendingItemDao.getInstance().query("uid=?", new String[]{"101"}).get(0).getGuiders());
        detail.finish();
    }

    /** The member attached to the table's order (Alice, of the stand-in's members) is looked up when its detail opens, and shown. */
    @Test
    public void theOrdersMemberIsShownWhenTheDetailOpens() throws Exception {
        // A customer uid is written into the order's JSON after setUp, so the detail finds a
        // member to look up when it opens.
        DatabaseHelper.getDatabase().execSQL("UPDATE pendingorder SET data = ? WHERE uid = ?", new Object[]{"{\"uid\":9,\"peopleCount\":3,\"customerUid\":3001}", 9});
        EvvoVelOrderDetailActivity detail = openDetail();
        TextView member = detail.findViewById(R.id.customer_tv);
        // The member text arrives after the detail is built, so the test polls up to 50 rounds of
        // 100 ms, idling the main looper each round so posted work lands.
        for (int i = 0; i < 50 && member.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The expected text joins the member's name and phone number with a space.
        assertEquals("Alice Chen 13800000001", member.getText().toString());
        detail.finish();
    }

    /** Dishes added: the detail's add button opens the table's ordering; rice tapped twice and ordered joins order 9. */
    @Test
    public void dishesAreAddedToTheOrderFromItsOrdering() {
        // Rice, uid 1003 at price 2, is put into the product table so the ordering screen lists
        // it.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{1003, 1, "Rice", "1003", "2", "1", "9", 1});
        EvvoVelOrderDetailActivity detail = openDetail();
        ClickUtil.reset();
        detail.findViewById(R.id.add_order_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(EvvoVelTakeOrderActivity.class.getName(), opened.getComponent().getClassName());
        EvvoVelTakeOrderActivity ordering = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, opened).setup().get();
        ListView dishes = ordering.findViewById(R.id.product_ls);
        int rice = 0;
        while (!dishes.getAdapter().getItem(rice).toString().startsWith("Rice")) rice++;
        dishes.performItemClick(null, rice, rice);
        // Two taps on the same row, after which the order grows by only one third line.
        dishes.performItemClick(null, rice, rice);
        ordering.findViewById(R.id.order_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ordering.isFinishing());
        List<PendingOrderItem> items = PendingItemDao.getInstance().query("pendingOrderUid=?", new String[]{"9"});
        assertEquals(3, items.size());
        // Two rice at 2 each add 4, so 58 + 4 = 62.
        assertEquals(0, new BigDecimal("62").compareTo(dao.PendingOrderDao.getInstance().queryByUid(9).getTotalAmount()));
        detail.finish();
    }

    /** The order detail's checkout: the detail's pay button (cashier allowed to check out) opens the checkout with the table's order in the sale; paid there in cash, the table is freed. */
    @Test
    public void theTableIsCheckedOutThroughTheCheckoutScreen() throws Exception {
        // The login cashier's authority list gains a second id before the detail opens.
        UserSession.cashierData.getLoginCashier().setSdkCashierAuths(Arrays.asList(1708658137864599448L, 222221L));
        // Noodles and tea are inserted as products under the uids the order lines carry, at prices
        // 15 and 28.
        for (Object[] dish : new Object[][]{{1001, "Noodles", "15"}, {1002, "Tea", "28"}}) {
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{dish[0], 1, dish[1], dish[0].toString(), dish[2], "1", "9", 1});
        }
        EvvoVelOrderDetailActivity detail = openDetail();
        ClickUtil.reset();
        detail.findViewById(R.id.check_out_btn).performClick();
        Intent opened = null;
        // Checkout opens only after work the click sets off, so the started intent is polled for
        // up to 50 rounds of 100 ms.
        for (int i = 0; i < 50 && opened == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(detail).getNextStartedActivity();
        }
        assertEquals(CheckoutNewActivity.class.getName(), opened.getComponent().getClassName());
        // The status row's uid 77 reaches checkout as tableStatusUid.
        assertEquals(77L, opened.getLongExtra("tableStatusUid", 0));

        ActivityController<CheckoutNewActivity> checkout = Robolectric.buildActivity(CheckoutNewActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Checkout loads the order into SellingManager's shared selling data as two lines
        // totalling 58.
        assertEquals(2, SellingManager.getSellingData().products.size());
        assertEquals(0, new BigDecimal("58").compareTo(SellingManager.getSellingData().amount));
        // The lines the checkout saves, sends and prints the ticket from.
        assertEquals(2, SellingManager.getSellingData().sellingProducts.size());

        // Paid in cash: the checkout answers with the number of the ticket it sent; the table's order and state leave this till, the detail closes.
        for (com.google.gson.JsonElement row : StandIns.server().store().table("customerpaymethod")) {
            // Each pay-method row in the server store whose code is 1 is put against the full 58
            // of the sale.
            if (row.getAsJsonObject().get("code").getAsInt() == 1) SellingManager.getPayItems().put(
                    new com.google.gson.Gson().fromJson(row, cn.valririo.www.vo.SdkCustomerPayMethod.class), new BigDecimal("58"));
        }
        ClickUtil.reset();
        checkout.get().findViewById(R.id.finish_btn).performClick();
        // Finishing is polled the same way, 50 rounds of 100 ms with the looper idled each round.
        for (int i = 0; i < 50 && !checkout.get().isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The ticket number is read from checkout's result intent, and that result is then handed
        // to the detail under the intent that opened checkout.
        String sn = shadowOf(checkout.get()).getResultIntent().getStringExtra("sn");
        shadowOf(detail).receiveResult(opened, shadowOf(checkout.get()).getResultCode(), shadowOf(checkout.get()).getResultIntent());
        checkout.pause().stop().destroy();
        // Waits up to 40 rounds of 50 ms until the detail is finishing and the server store also
        // holds a ticket with that number.
        for (int i = 0; i < 40 && !(detail.isFinishing() && StandIns.server().store().find("tickets", "sn", sn) != null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(detail.isFinishing());
        assertTrue(StandIns.server().store().find("tickets", "sn", sn) != null);
        // The row with uid 77 is gone from OrderDao's table, and pending order 9 reads back null.
        assertTrue(OrderDao.getInstance().query("uid=?", new String[]{"77"}).isEmpty());
        assertEquals(null, dao.PendingOrderDao.getInstance().queryByUid(9));
    }
}
