package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import android.widget.ListView;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOpenTableActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTableBookActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTakeOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantTable;
import dao.OrderDao;
import dao.PendingItemDao;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import org.junit.After;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** A table opened (booked) with its guests, kept on this till, or opened and ordered (the kitchen gets the dishes); a table holding an order is not cleared. */
@RunWith(RobolectricTestRunner.class)
public class TableBookTest {
    /**
     * Shared by open() and the tests: the booking tests give it uids 12, 13 and 14 before opening,
     * and their status rows are then looked up by that uid. The name stays A1, so the printed
     * heading reads A1 whatever the uid.
     */
    private final SdkRestaurantTable table = new SdkRestaurantTable();
    /**
     * Holds every controller a test builds, including child screens built by hand, so endScreens
     * can tear all of them down.
     */
    private final java.util.List<ActivityController<?>> screens = new java.util.ArrayList<>();

    @After
    public void endScreens() {
        // Each controller was left resumed by setup(), so it goes through pause, stop and destroy
        // in lifecycle order.
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        // A null where clause deletes every row, so the opening rule inserted by the rule test is
        // gone before another test opens a table.
        DatabaseHelper.getDatabase().delete("restaurantopentablerule", null, null);
    }

    @Before
    public void cashierAtTableA1() throws Exception {
        // Started before the session and the table are filled, on every test, with the application
        // context Robolectric provides.
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1002);
        cashier.setName("Ann");
        // The static session cashier is the one the screens stamp: its uid 1002 is asserted on the
        // opened table and on the ordered line's round.
        UserSession.cashierData = new CashierData(cashier);
        table.setUid(11);
        table.setName("A1");
    }

    /**
     * setup() runs create, start and resume; idling the main looper afterwards lets posted work
     * finish before the caller clicks.
     */
    private EvvoVelTableBookActivity open() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelTableBookActivity.class);
        // Passed under the same key the map screen uses when it opens this screen for a free
        // table.
        intent.putExtra("argu_table", table);
        ActivityController<EvvoVelTableBookActivity> c = Robolectric.buildActivity(EvvoVelTableBookActivity.class, intent).setup();
        screens.add(c);
        EvvoVelTableBookActivity screen = c.get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aFreeTableIsOpenedForItsGuests() {
        table.setUid(12);
        EvvoVelTableBookActivity screen = open();
        // Every click in these files is preceded by ClickUtil.reset().
        ClickUtil.reset();
        screen.findViewById(R.id.book_btn).performClick();
        // No guests typed yet: they are asked for, then the opening goes on.
        ShadowActivity.IntentForResult count = shadowOf(screen).getNextStartedActivityForResult();
        // The guest-count request is told apart by its request code, 264, and is answered with its
        // own intent.
        assertEquals(264, count.requestCode);
        // The answer copies the request's target extra back, or 0 if the extra is missing, and
        // gives the number 4 that is asserted below as the people count.
        shadowOf(screen).receiveResult(count.intent, Activity.RESULT_OK,
                new Intent().putExtra("number", 4).putExtra("target", count.intent.getIntExtra("target", 0)));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one status row must exist for table 12, holding 4 guests, the BookedUp status
        // and opener 1002.
        List<TableStatus> kept = OrderDao.getInstance().query("tableUid=?", new String[]{"12"});
        assertEquals(1, kept.size());
        assertEquals(4, kept.get(0).getPeopleCount());
        assertEquals(TableInStatus.BookedUp, kept.get(0).getStatus());
        assertEquals(1002, kept.get(0).getOpenTableCashierUid());
        // With the booking kept, the screen finishes and hands back a result whose data flag is
        // true.
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("data", false));
    }

    /** The opening screen's "open and order" for this many guests (asked for, then typed). */
    private EvvoVelTableBookActivity openAndOrderFor(int guests) {
        // First the remark is asked for and answered with "By the window". Then "open and order"
        // asks for the guest count, which is answered the same way as in the booking test, echoing
        // the target extra.
        EvvoVelTableBookActivity screen = open();
        ClickUtil.reset();
        screen.findViewById(R.id.order_remark_ll).performClick();
        ShadowActivity.IntentForResult remark = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(remark.intent, Activity.RESULT_OK, new Intent().putExtra("remark", "By the window"));
        ClickUtil.reset();
        screen.findViewById(R.id.book_order_btn).performClick();
        ShadowActivity.IntentForResult count = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(count.intent, Activity.RESULT_OK,
                new Intent().putExtra("number", guests).putExtra("target", count.intent.getIntExtra("target", 0)));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aTableOpenedAndOrderedSendsItsDishesToTheKitchen() throws Exception {
        // A dish the shop lets be given away.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid, name, barcode, sellPrice, stock, enable, isGift) VALUES (?,?,?,?,?,?,?)",
                new Object[]{31301, "Beef noodles", "6900000031301", "18", "100", 1, 1});
        UserSession.sellingManager.state.products.clear();
        // Printer output so far. Later checks only read the text after this length, so output from
        // earlier work is ignored.
        String before = StandIns.printer().received();
        table.setUid(13);
        EvvoVelTableBookActivity screen = openAndOrderFor(2);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // After opening and ordering for 2 guests, the next request started carries code 248 and
        // goes to the take-order screen.
        assertEquals(248, started.requestCode);
        Intent next = started.intent;
        assertEquals(EvvoVelTakeOrderActivity.class.getName(), next.getComponent().getClassName());

        // The take-order screen is built by hand from the request intent, because Robolectric does
        // not start it.
        ActivityController<EvvoVelTakeOrderActivity> oc = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, next).setup();
        screens.add(oc);
        EvvoVelTakeOrderActivity ordering = oc.get();
        ListView dishes = ordering.findViewById(R.id.product_ls);
        // Every list row whose text starts with "Beef noodles" is clicked. The position is also
        // passed as the row id.
        for (int i = 0; i < dishes.getCount(); i++) {
            if (dishes.getItemAtPosition(i).toString().startsWith("Beef noodles")) dishes.performItemClick(null, i, i);
        }
        ordering.findViewById(R.id.order_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Printing finishes off the test thread, so this polls every 50 ms for up to 5 s. It ends
        // without failing if time runs out, and the asserts below then fail.
        long end = System.currentTimeMillis() + 5000;
        while (!StandIns.printer().received().substring(before.length()).contains("Beef noodles x1") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The heading shows the table name with its guest count, here "A1 (2)".
        assertTrue(StandIns.printer().received().substring(before.length()).contains("A1 (2)"));
        assertTrue(StandIns.printer().received().substring(before.length()).contains("Beef noodles x1"));
        // get(0) throws if no status row was kept for table 13.
        TableStatus ordered = OrderDao.getInstance().query("tableUid=?", new String[]{"13"}).get(0);
        assertEquals(TableInStatus.Ordered, ordered.getStatus());
        // The order keeps the remark typed at the opening and the table's guests (the checkout's guest count).
        assertEquals("By the window", dao.PendingOrderDao.getInstance().queryByUid(ordered.getPendingOrderUid()).getRemark());
        assertEquals(2, dao.PendingOrderDao.getInstance().queryByUid(ordered.getPendingOrderUid()).getPeopleCount());
        // The line is kept under its round (who ordered it, when), which the order detail groups and sorts by.
        PendingOrderItem line = PendingItemDao.getInstance().query("pendingOrderUid=?", new String[]{"" + ordered.getPendingOrderUid()}).get(0);
        assertEquals(1002, line.getOrderBatch().getCashierUid());
        assertTrue(line.getOrderBatch().getCreatedDateTime() != null);
        // A plain dish, not a combo, that may be given; once ordered the opening screen closes.
        assertTrue(line.isGift());
        // Its barcode, which the gift slip prints.
        assertEquals("6900000031301", line.getBarcode());
        // A signum of 0 means the line's combo group quantity is zero.
        assertEquals(0, line.getPromotionComboGroupQuantity().signum());
        // The take-order screen's result is fed back under the intent it was started with, which
        // is how the shadow finds the pending request. Receiving it makes the opening screen
        // finish.
        shadowOf(screen).receiveResult(next, shadowOf(ordering).getResultCode(), shadowOf(ordering).getResultIntent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTableOpenedUnderItsOpeningRuleOrdersTheRuleDishForEachGuestAndLeavesWithTheOrdering() throws Exception {
        android.database.sqlite.SQLiteDatabase db = DatabaseHelper.getDatabase();
        // Tea (31303) is the only product in the rule inserted next. Its item row links rule 31701
        // to that product.
        db.execSQL("INSERT OR REPLACE INTO product (uid, name, sellPrice, stock, enable) VALUES (?,?,?,?,?)", new Object[]{31303, "Tea", "2", "100", 1});
        db.execSQL("INSERT OR REPLACE INTO restaurantopentablerule (uid, name, ruleType, openTableType, enable) VALUES (?,?,?,?,?)",
                new Object[]{31701, "Tea for each guest", 1, 0, 1});
        db.execSQL("INSERT OR REPLACE INTO restaurantopentableruleitem (uid, ruleUid, productUid) VALUES (?,?,?)", new Object[]{31711, 31701, 31303});
        UserSession.sellingManager.state.products.clear();
        String before = StandIns.printer().received();
        table.setUid(14);
        EvvoVelTableBookActivity screen = openAndOrderFor(3);

        // The opening rule's dish is picked first (request 273), as many as the guests.
        ShadowActivity.IntentForResult rule = shadowOf(screen).getNextStartedActivityForResult();
        // With a rule in place, the rule screen (code 273) comes before ordering. It is built by
        // hand from its request intent.
        assertEquals(273, rule.requestCode);
        ActivityController<EvvoVelOpenTableActivity> rc = Robolectric.buildActivity(EvvoVelOpenTableActivity.class, rule.intent).setup();
        screens.add(rc);
        androidx.recyclerview.widget.RecyclerView dishes = rc.get().findViewById(R.id.product_rv);
        // Without a measure and a layout the RecyclerView has no children, and
        // findViewHolderForAdapterPosition would return null.
        dishes.measure(0, 0);
        dishes.layout(0, 0, 1000, 2000);
        dishes.findViewHolderForAdapterPosition(0).itemView.performClick();
        ClickUtil.reset();
        rc.get().findViewById(R.id.ok_btn).performClick();
        // Only the rule screen's result code is passed back, with no data intent.
        shadowOf(screen).receiveResult(rule.intent, shadowOf(rc.get()).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        // Once the rule is answered, ordering follows under the same code 248 as in the plain
        // case.
        assertEquals(248, next.requestCode);
        ActivityController<EvvoVelTakeOrderActivity> oc = Robolectric.buildActivity(EvvoVelTakeOrderActivity.class, next.intent).setup();
        screens.add(oc);
        oc.get().findViewById(R.id.order_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen).receiveResult(next.intent, shadowOf(oc.get()).getResultCode(), null);
        // Three guests times one rule dish gives "Tea x3", although no dish was tapped on the
        // ordering screen.
        launch.Waits.waitFor(() -> printed(before).contains("Tea x3"));
        assertTrue(printed(before).contains("Tea x3"));
        // Ordered, the opening screen leaves with the ordering screen.
        assertTrue(screen.isFinishing());
    }

    /**
     * received() throws IOException, a checked exception. Wrapping it in AssertionError lets the
     * wait lambda call this helper.
     */
    private static String printed(String before) {
        try {
            return StandIns.printer().received().substring(before.length());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aTableHoldingAnOrderIsNotCleared() {
        // Status 70 ties table 11 to pending order 500. It is saved and also attached to the table
        // the screen receives.
        TableStatus status = new TableStatus();
        status.setUid(70);
        status.setTableUid(11);
        status.setPendingOrderUid(500);
        OrderDao.getInstance().save(status);
        table.setTableStatus(status);
        EvvoVelTableBookActivity screen = open();
        ClickUtil.reset();
        // The clear button leaves row 70 in place and does not close the screen.
        screen.findViewById(R.id.revoke_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, OrderDao.getInstance().query("uid=?", new String[]{"70"}).size());
        assertFalse(screen.isFinishing());
    }
}
