/*
 * Seeds two restaurant areas with their tables. Tables A1 and R1 each get a table status, a
 * pending order and a pending payment. Each test opens HostDataSettingActivity from an
 * account-screen row and switches the area to Room by handing back a selection. One test confirms
 * the warning dialog of the clear button and checks that only Room's rows are gone. The other
 * registers the test on the Otto bus and collects the PendingOrderSync events the sync button
 * posts.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;
import app.repo.CursorUtils;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.setting.AccountActivity;
import cn.valririo.www.android_phone_pos.activity.setting.HostDataSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.SelectValue;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.ClickUtil;
import com.squareup.otto.Subscribe;
import host.HostDataClient;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Host data (the account screen of the host till): a table's data synced to the client tills, or cleared. */
@RunWith(RobolectricTestRunner.class)
public class HostDataSettingTest {

    /** Two areas; table R1 of the room has an order with a payment on it, A1 of the hall another. */
    @Before
    public void tablesWithOrders() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // A fixed ANDROID_ID is written to the secure settings before the screens run.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // INSERT OR REPLACE keeps the seeding repeatable when rows with these uids already exist;
        // each area's tables are JSON inside its row.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO restaurantarea (uid, name, areaType, sdkRestaurantTables) VALUES (?, ?, ?, ?)",
                new Object[]{1, "Hall", "0", "[{\"uid\":11,\"name\":\"A1\"}]"});
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO restaurantarea (uid, name, areaType, sdkRestaurantTables) VALUES (?, ?, ?, ?)",
                new Object[]{2, "Room", "0", "[{\"uid\":21,\"name\":\"R1\"},{\"uid\":22,\"name\":\"R2\"}]"});
        // Status 71 on table 11 (A1) holds order 8, and status 72 on table 21 (R1) holds order 9.
        order(71, 11, 8);
        order(72, 21, 9);
    }

    /**
     * Writes three linked rows. The tablestatus row has status 2, and its JSON data names the
     * pending order. The pendingorder row has a total of "30". The pendingpayment row reuses the
     * order's uid as its own uid and as pendingOrderUid, paying "10".
     */
    private static void order(long statusUid, long tableUid, long orderUid) {
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO tablestatus (uid, tableUid, status, data) VALUES (?, ?, ?, ?)",
                new Object[]{statusUid, tableUid, 2, "{\"uid\":" + statusUid + ",\"tableUid\":" + tableUid + ",\"pendingOrderUid\":" + orderUid + "}"});
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO pendingorder (uid, totalAmount, data) VALUES (?, ?, ?)",
                new Object[]{orderUid, "30", "{\"uid\":" + orderUid + "}"});
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO pendingpayment (uid, pendingOrderUid, payAmount) VALUES (?, ?, ?)",
                new Object[]{orderUid, orderUid, "10"});
    }

    /** The account screen's row opens the screen of that type; the room is picked as the area. */
    private static HostDataSettingActivity openFromAccount(int row) {
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(row).performClick();
        Intent open = shadowOf(account).getNextStartedActivity();
        HostDataSettingActivity screen = Robolectric.buildActivity(HostDataSettingActivity.class, open).setup().get();
        // Before any pick the screen shows A1, the Hall's only table.
        assertEquals("A1", ((TextView) screen.findViewById(R.id.table_tv)).getText().toString());
        // ClickUtil.reset is called before every click in this file.
        ClickUtil.reset();
        screen.findViewById(R.id.area_ll).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        ArrayList<SelectValue> room = new ArrayList<>();
        room.add(new SelectValue("Room", 2));
        // The selection comes back as a list under "valueSelected"; 2 is the Room's area uid.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("valueSelected", room));
        // A new area starts at its first table.
        assertEquals("R1", ((TextView) screen.findViewById(R.id.table_tv)).getText().toString());
        return screen;
    }

    @Test
    public void clearDropsThePickedTablesStateOrdersAndPayments() {
        HostDataSettingActivity screen = openFromAccount(R.id.clean_table_btn);
        ClickUtil.reset();
        screen.findViewById(R.id.clear_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The clear click shows a dialog under the tag "WarningDialogFragment", and only its ok
        // button runs the clearing.
        DialogFragment confirm = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        confirm.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(screen.getString(R.string.clear_table_data_success), ShadowToast.getTextOfLatestToast());
        // Table 21's status, order 9 and order 9's payment are all gone.
        assertEquals(0, CursorUtils.count("tablestatus", "tableUid=?", new String[]{"21"}));
        assertEquals(0, CursorUtils.count("pendingorder", "uid=?", new String[]{"9"}));
        assertEquals(0, CursorUtils.count("pendingpayment", "pendingOrderUid=?", new String[]{"9"}));
        // The hall's table keeps its order.
        assertEquals(1, CursorUtils.count("pendingorder", "uid=?", new String[]{"8"}));
        assertEquals(1, CursorUtils.count("pendingpayment", "pendingOrderUid=?", new String[]{"8"}));
    }

    /**
     * JUnit makes a new instance for each test, so this list starts empty in each one.
     */
    private final List<HostDataClient.PendingOrderSync> sent = new ArrayList<>();

    /**
     * Otto calls this for each PendingOrderSync posted while the instance is registered.
     */
    @Subscribe
    public void onSync(HostDataClient.PendingOrderSync sync) {
        sent.add(sync);
    }

    @Test
    public void syncSendsThePickedTablesStateAndOrder() {
        HostDataSettingActivity screen = openFromAccount(R.id.host_data_sync_btn);
        // Registered only around the click; finally unregisters it, so a failure doesn't leave
        // this instance on the shared bus.
        BusProvider.getInstance().register(this);
        try {
            ClickUtil.reset();
            screen.findViewById(R.id.sync_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            BusProvider.getInstance().unregister(this);
        }
        assertEquals(screen.getString(R.string.sync_table_data_success), ShadowToast.getTextOfLatestToast());
        // Exactly one event is sent, and its table 21 and order 9 are the Room's, not the Hall's.
        assertEquals(1, sent.size());
        assertEquals(21L, sent.get(0).getTables().get(0).getTableUid());
        assertEquals(9L, sent.get(0).getOrders().get(0).getUid());
    }
}
