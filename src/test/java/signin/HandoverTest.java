/*
 * A Robolectric test sets a cashier in the session with a sign-in time one day back. It writes a
 * cashier row and order lines straight into the local database, then confirms the logout on the
 * settings screen. It checks the handover the StandIns server stored: two tickets worth 35.50. It
 * then opens the handover history, signs in with job number 7301 and password 123, and expects one
 * listed handover.
 */
package signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.loginout.HandoverHistoryActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.WkSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Cashier handover: the shift's tickets in the local database are summed and sent to the service,
 * the shift is kept as handed over, and the cashier finds it in the handover history.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoverTest {

    /**
     * Each call inserts one orderitem row with qty 1; rows that share an orderId are lines of the
     * same ticket. The amount is stored as a decimal string.
     */
    private static void line(SQLiteDatabase db, long orderId, long cashierUid, String datetime, String amount) {
        ContentValues v = new ContentValues();
        v.put("orderId", orderId);
        v.put("cashierUid", cashierUid);
        v.put("datetime", datetime);
        v.put("qty", 1);
        v.put("amount", amount);
        db.insert("orderitem", null, v);
    }

    @Test
    public void handoverSumsTheShiftsTicketsAndShowsInTheHistory() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7301L);
        cashier.setName("Ann");
        cashier.setJobNumber("7301");
        // The cashier gets a single auth id, which is serialized with it into the cashier row's
        // data column.
        cashier.setSdkCashierAuths(Collections.singletonList(1369619075620681065L));
        // The shift starts one day before now, so lines stamped now fall inside it and a line one
        // day before the start falls outside it.
        String start = DateUtil2.addDays(DateUtil2.getDateTimeStr(), -1);
        UserSession.cashierData = new CashierData(cashier);
        UserSession.cashierData.setLoginDatetime(start);

        SQLiteDatabase db = DatabaseHelper.getDatabase();
        ContentValues row = new ContentValues();
        row.put("uid", 7301L);
        row.put("jobNumber", "7301");
        row.put("password", "123");
        row.put("enable", 1);
        // The data column holds the whole cashier as Gson JSON next to the indexed fields.
        row.put("data", new Gson().toJson(cashier));
        db.insert("cashier", null, row);
        // Two tickets (three lines) in the shift, one before it and one of another cashier. (The
        // database outlives a test: this cashier is used by no other.)
        line(db, 1, 7301L, DateUtil2.addDays(start, -1), "99.00");
        // Orders 2 and 3 are in the shift: 10.00 + 5.50 + 20.00 = 35.50 over two distinct orders.
        // Order 1 lies before the start, and order 4 belongs to cashier 7002.
        line(db, 2, 7301L, DateUtil2.getDateTimeStr(), "10.00");
        line(db, 2, 7301L, DateUtil2.getDateTimeStr(), "5.50");
        line(db, 3, 7301L, DateUtil2.getDateTimeStr(), "20.00");
        line(db, 4, 7002L, DateUtil2.getDateTimeStr(), "7.00");

        // The count taken here locates this handover among rows stored by other tests.
        int before = StandIns.server().store().table("handovers").size();
        WkSettingActivity settings = Robolectric.buildActivity(WkSettingActivity.class).setup().get();
        settings.findViewById(R.id.cashier_logout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("WarningDialogFragment");
        confirm.getDialog().findViewById(R.id.ok_btn).performClick();
        // This polls like WkSettingTest's waitForFinish: up to 100 rounds of 50 ms, idling the
        // looper each time.
        for (int i = 0; i < 100 && !settings.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        JsonObject sent = StandIns.server().store().table("handovers").get(before).getAsJsonObject();
        assertEquals(2, sent.get("ticketCount").getAsInt());
        // The amount is compared as a double with a tolerance of 0.001.
        assertEquals(35.5, sent.get("saleAmount").getAsDouble(), 0.001);

        Activity history = Robolectric.buildActivity(HandoverHistoryActivity.class).setup().get();
        ((EditText) history.findViewById(R.id.account_tv)).setText("7301");
        ((EditText) history.findViewById(R.id.password_tv)).setText("123");
        history.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, history.findViewById(R.id.handover_history_ll).getVisibility());
        RecyclerView list = history.findViewById(R.id.handover_list);
        assertNotNull(list.getAdapter());
        // One row is expected: the handover just stored for this cashier.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
