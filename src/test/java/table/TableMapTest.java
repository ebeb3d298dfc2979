/*
 * Runs the sale screen with businessType set to 6 over one area, "Hall", holding A1 (uid 11) and
 * A2 (uid 12), and checks the table tiles, moving an order between tables, and the cashier's
 * in-charge tables. The setup method writes the area row with its tables as JSON and reloads the
 * session's areas. mapWithA2Taken adds a status and a pending order for A2, builds the screen and
 * lays out the map by hand so its tiles exist as children. businessType is static, so it is reset
 * to 0 after each test and inside openedFromTables.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.CashierTableDao;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelInChargeTablesEditActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelTableBookActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkUser;
import java.util.Collections;
import java.util.TreeSet;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The table map of a restaurant's sale screen, and the tables a cashier is in charge of. */
@RunWith(RobolectricTestRunner.class)
public class TableMapTest {
    /**
     * Stays null until mapWithA2Taken runs, so close only tears it down when it was built. The
     * in-charge test never builds it.
     */
    private ActivityController<MainActivity> sale;

    @Before
    public void hallOfTwoTables() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        UserSession.loginAccount = account;
        // The area's tables are stored as a JSON array in one column.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO restaurantarea (uid, name, sdkRestaurantTables) VALUES (?, ?, ?)",
                new Object[]{1, "Hall", "[{\"uid\":11,\"name\":\"A1\"},{\"uid\":12,\"name\":\"A2\"}]"});
        // The area row is written straight to the database, so the session's areas are reloaded to
        // pick it up.
        UserSession.reloadRestaurantAreas();
    }

    @After
    public void close() {
        // Reset before the screen is destroyed, so a failing teardown still leaves the default for
        // the next test.
        AppConfig.businessType = 0;
        if (sale != null) sale.pause().stop().destroy();
    }

    /** Each table shows its state kept on this till; a taken table is locked and its status opened, a free one opened for its guests. */
    @Test
    public void tablesShowTheirStateAndATakenOneOpensItsStatus() {
        RecyclerView map = mapWithA2Taken();

        // One tile per table: child 0 is A1, which is free, and child 1 is A2, which is taken.
        assertEquals(2, map.getChildCount());
        assertEquals(sale.get().getString(R.string.chinese_food_table_status_leisure), text(map.getChildAt(0), R.id.table_status_tv));
        assertEquals(sale.get().getString(R.string.chinese_food_table_status_ordered), text(map.getChildAt(1), R.id.table_status_tv));
        // A2's total comes from the pending order row's "58". It is shown with two decimals after
        // the currency symbol.
        assertEquals(CurrencyConfig.symbol + "58.00", text(map.getChildAt(1), R.id.total_amount_tv));
        ClickUtil.reset();
        map.getChildAt(1).performClick();
        Intent opened = shadowOf(sale.get()).getNextStartedActivity();
        // The taken tile opens the order detail with status uid 77, the row inserted for A2.
        assertEquals(77L, opened.getLongExtra("tableStatusUid", 0));
        // The taken table's order opens, with the table under the name the order detail reads.
        assertEquals("cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOrderDetailActivity", opened.getComponent().getClassName());
        assertEquals(12L, ((SdkRestaurantTable) opened.getSerializableExtra("argu_table")).getUid());
        ClickUtil.reset();
        map.getChildAt(0).performClick();
        opened = shadowOf(sale.get()).getNextStartedActivity();
        // The free table is opened for its guests first.
        assertEquals(EvvoVelTableBookActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11L, ((SdkRestaurantTable) opened.getSerializableExtra("argu_table")).getUid());
    }

    /** A taken table's order moved to a free table from the map (its change of tables); the taken one becomes free. */
    @Test
    public void aTakenTablesOrderMovesToAFreeTable() {
        RecyclerView map = mapWithA2Taken();
        ClickUtil.reset();
        // Exchange mode is turned on first. Then the taken tile (child 1) and the free tile (child
        // 0) are tapped in that order.
        sale.get().findViewById(R.id.exchange_table_tv).performClick();
        layOut(map);
        ClickUtil.reset();
        map.getChildAt(1).performClick();
        ClickUtil.reset();
        map.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out again so the tiles are rebound to the moved status before they are read.
        layOut(map);

        // No screen opens while moving. Status 77 now points at table 11, and the tiles' states
        // swap.
        assertEquals(null, shadowOf(sale.get()).getNextStartedActivity());
        assertEquals(11L, dao.OrderDao.getInstance().query("uid=?", new String[]{"77"}).get(0).getTableUid());
        assertEquals(sale.get().getString(R.string.chinese_food_table_status_ordered), text(map.getChildAt(0), R.id.table_status_tv));
        assertEquals(sale.get().getString(R.string.chinese_food_table_status_leisure), text(map.getChildAt(1), R.id.table_status_tv));
    }

    /** What a view of the tables screen (a restaurant's sale screen) opens. */
    static Intent openedFromTables(int viewId) {
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        UserSession.loginAccount = account;
        AppConfig.businessType = 6;
        ActivityController<MainActivity> tables = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            ClickUtil.reset();
            tables.get().findViewById(viewId).performClick();
            return shadowOf(tables.get()).getNextStartedActivity();
        } finally {
            AppConfig.businessType = 0;
            tables.pause().stop().destroy();
        }
    }

    /** The tables a cashier picks to be in charge of (opened from the tables screen) are kept for that cashier. */
    @Test
    public void theTablesPickedAreKeptForTheCashier() {
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(5);
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
        // A1, the first table of the first area, is saved for cashier 5 before the picker opens,
        // so the result has to keep it as well as the new pick.
        CashierTableDao.getInstance().saveTables(Collections.singletonList(UserSession.restaurantAreas.get(0).getSdkRestaurantTables().get(0)));
        Intent intent = openedFromTables(R.id.in_charge_tables_tv);
        EvvoVelInChargeTablesEditActivity screen = Robolectric.buildActivity(EvvoVelInChargeTablesEditActivity.class, intent).setup().get();

        ExpandableListView tables = screen.findViewById(R.id.table_els);
        // The click goes to flat position 2 with id 12. After ok, the kept set holds 12 alongside
        // 11.
        tables.performItemClick(null, 2, 12);
        ClickUtil.reset();
        screen.findViewById(R.id.ok_btn).performClick();

        // The TreeSet sorts the uids, so its string form is "[11, 12]" whatever order the rows
        // come back in.
        TreeSet<Long> kept = new TreeSet<>();
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT tableUid FROM cashiertable WHERE cashierUid=?", new String[]{"5"})) {
            while (c.moveToNext()) kept.add(c.getLong(0));
        }
        assertEquals("[11, 12]", kept.toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /** The sale screen of a restaurant whose table A2 holds order 9, its map laid out. */
    private RecyclerView mapWithA2Taken() {
        // The status row for A2 is uid 77, linked to pending order 9. Its JSON data holds the
        // Ordered status and 3 guests.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO tablestatus (uid, tableUid, pendingOrderUid, status, data) VALUES (?, ?, ?, ?, ?)",
                new Object[]{77, 12, 9, 2, "{\"uid\":77,\"tableUid\":12,\"status\":\"Ordered\",\"pendingOrderUid\":9,\"peopleCount\":3}"});
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO pendingorder (uid, totalAmount, data) VALUES (?, ?, ?)",
                new Object[]{9, "58", "{\"uid\":9}"});
        // The sale screen shows the table map only after businessType is set, which is why close
        // resets it.
        AppConfig.businessType = 6;
        sale = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView map = sale.get().findViewById(R.id.table_rv);
        layOut(map);
        return map;
    }

    private static void layOut(RecyclerView map) {
        // Exact 720 by 1200 specs give the RecyclerView a fixed size, so it lays out child tiles.
        map.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 720, 1200);
    }

    private static String text(View tile, int id) {
        // The cast fails if the id names a view that is not a TextView.
        return ((TextView) tile.findViewById(id)).getText().toString();
    }
}
