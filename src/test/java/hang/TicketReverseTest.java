/*
 * Robolectric tests of the reverse button on the sales-history detail for sale 9201, which is kept
 * on the device. ticketKept signs in a cashier with two permissions and clears the local tickets.
 * It then saves the sale with the server record's reversed flag removed, so the device copy starts
 * unreversed. One test confirms the reverse dialog and checks the activity result, the local and
 * service flags, and the printed receipt. The other test marks the service record reversed first,
 * and expects only the local flag to change, with no dialog shown and the page left open.
 */
package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.OrderItemDao;
import app.repo.TicketItemTable;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicketAdd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A ticket of the sales history kept on the device is reversed from its detail: the service
 * checks it first, then it is kept reversed on the device and on the service, its receipt printed,
 * and the detail answers with its uid.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketReverseTest {

    @Before
    public void ticketKept() throws Exception {
        // Must come first, because the server store, printer and database used below are reached
        // through it.
        StandIns.start(ApplicationProvider.getApplicationContext());
        ClickUtil.reset();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        // May reverse tickets (and refund them straight from the reverse dialog).
        cashier.setSdkCashierAuths(Arrays.asList(1377242648924369935L, 160004469954579202L));
        UserSession.cashierData = new CashierData(cashier);
        DatabaseHelper.getDatabase().delete("ticket", null, null);
        JsonObject kept = StandIns.server().store().find("tickets", "sn", "202406150001");
        // Removed before parsing, so the ticket saved on the device carries no reversed flag
        // whatever the stored record held.
        kept.remove("reversed");
        SdkTicketAdd ticket = new Gson().fromJson(kept, SdkTicketAdd.class);
        OrderItemDao.getInstance().saveTicket(ticket, null);
        TicketItemTable.getInstance().saveItems(ticket.getTicketItems(), ticket.getUid(), ticket.getDatetime());
    }

    /**
     * Up to 100 rounds of idle plus 50 ms sleep, about five seconds, then a last idle. It returns
     * quietly on timeout and leaves the failure to the next assertion.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first ReverseTicketDialogFragment among the page's support fragments, or null
     * when no such dialog is attached.
     */
    private static ReverseTicketDialogFragment reverseDialog(HistoryOrderDetailActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReverseTicketDialogFragment) return (ReverseTicketDialogFragment) f;
        }
        return null;
    }

    @Test
    public void reversesTheTicket() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HistoryOrderDetailActivity.class);
        intent.putExtra("uid", 9201L);
        HistoryOrderDetailActivity page = Robolectric.buildActivity(HistoryOrderDetailActivity.class, intent).setup().get();
        // Taken after setup, so the search at the end only looks at text received past this
        // length.
        String before = StandIns.printer().received();

        page.findViewById(R.id.reverse_btn).performClick();
        waitFor(() -> reverseDialog(page) != null);
        ReverseTicketDialogFragment dialog = reverseDialog(page);
        assertNotNull("the reverse dialog was not shown", dialog);
        // The OK button lives in the dialog's own window, not in the activity's views, so it is
        // found through getDialog().
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(page::isFinishing);

        ShadowActivity shadow = shadowOf(page);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The default 0 would fail here, so the detail must set the reverse_uid extra to the
        // ticket's uid.
        assertEquals(9201L, shadow.getResultIntent().getLongExtra("reverse_uid", 0));
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT reversed FROM ticket WHERE uid=?", new String[]{"9201"})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        JsonObject onService = StandIns.server().store().find("tickets", "sn", "202406150001");
        // Polls the same object found above, up to 50 times every 100 ms, for the service to mark
        // the record reversed.
        for (int i = 0; i < 50 && !onService.has("reversed"); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, onService.get("reversed").getAsInt());
        String printed = "";
        for (int i = 0; i < 50 && !printed.contains("No. 202406150001"); i++) {
            Thread.sleep(100);
            printed = StandIns.printer().received().substring(before.length());
        }
        // The printed text is the assertion message, so a failure shows what the printer actually
        // got.
        assertTrue(printed, printed.contains("No. 202406150001"));
    }

    /** A ticket the service has reversed already is only kept so on the device: no second reverse. */
    @Test
    public void aTicketReversedOnTheServiceIsSyncedOnly() throws Exception {
        // Marks the service record reversed before the page opens, so the detail finds it already
        // reversed when it asks the service.
        StandIns.server().store().find("tickets", "sn", "202406150001").addProperty("reversed", 1);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HistoryOrderDetailActivity.class);
        intent.putExtra("uid", 9201L);
        HistoryOrderDetailActivity page = Robolectric.buildActivity(HistoryOrderDetailActivity.class, intent).setup().get();

        page.findViewById(R.id.reverse_btn).performClick();
        // The local flag is the only sign the check finished, so the wait polls the ticket row
        // itself.
        waitFor(() -> {
            try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT reversed FROM ticket WHERE uid=?", new String[]{"9201"})) {
                return c.moveToFirst() && c.getInt(0) == 1;
            }
        });
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT reversed FROM ticket WHERE uid=?", new String[]{"9201"})) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
        // A null here means no confirmation dialog was shown. Together with the page still open,
        // this shows no second reverse was started.
        assertEquals(null, reverseDialog(page));
        assertTrue(!page.isFinishing());
    }
}
