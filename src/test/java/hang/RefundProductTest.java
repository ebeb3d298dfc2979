package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import app.repo.DatabaseHelper;
import app.repo.TicketItemTable;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.history.RefundProductActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkTicketItem;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * One of a kept cash sale's lines returned in part from the refund screen the ticket's
 * detail opens; the refund ticket is kept under the sale, its line linked to the sale's, the sale's
 * line marked returned, and the refund sent to the service.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundProductTest {

    @Before
    public void saleKept() throws Exception {
        TicketRefundTest.saleKept();
        // No refund of the sale sent by an earlier test.
        StandIns.server().store().table("tickets").asList().removeIf(t -> t.getAsJsonObject().has("sellTicketUid"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to about five seconds, idling the main looper each round. A timeout is not
        // an error here; the assertions that follow report it.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ReverseTicketDialogFragment remarkDialog(RefundProductActivity page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReverseTicketDialogFragment) return (ReverseTicketDialogFragment) f;
        }
        return null;
    }

    /** The refund screen as the sale's detail opens it. */
    public static RefundProductActivity openRefund() throws Exception {
        Intent detail = new Intent(ApplicationProvider.getApplicationContext(), HistoryOrderDetailActivity.class);
        detail.putExtra("uid", 9201L);
        HistoryOrderDetailActivity history = Robolectric.buildActivity(HistoryOrderDetailActivity.class, detail).setup().get();
        history.findViewById(R.id.refund_btn).performClick();
        ShadowActivity historyShadow = shadowOf(history);
        // The refund screen is not started at once, so the test waits for the started-for-result
        // intent to appear before taking it.
        waitFor(() -> historyShadow.peekNextStartedActivityForResult() != null);
        Intent intent = historyShadow.getNextStartedActivityForResult().intent;
        // The page is given window focus explicitly after setup.
        RefundProductActivity page = Robolectric.buildActivity(RefundProductActivity.class, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static View row(RefundProductActivity page, int position) {
        ListView list = page.findViewById(R.id.product_ls);
        // Builds a fresh row view from the adapter for that position. Its buttons still act on the
        // screen's data, as the quantity total shows.
        return list.getAdapter().getView(position, null, list);
    }

    private static JsonObject sentRefund() throws Exception {
        JsonObject sent = null;
        // Up to 50 polls 100 ms apart. It only sleeps, without idling the main looper, and returns
        // null if nothing arrived.
        for (int i = 0; i < 50 && sent == null; i++) {
            Thread.sleep(100);
            sent = StandIns.server().store().find("tickets", "sellTicketUid", "9201");
        }
        return sent;
    }

    @Test
    public void returnsOneOfALine() throws Exception {
        RefundProductActivity page = openRefund();
        View row = row(page, 0);
        row.findViewById(R.id.add_iv).performClick();
        row.findViewById(R.id.add_iv).performClick();
        // Two adds and one subtract leave 1 to return.
        row.findViewById(R.id.subtract_iv).performClick();
        assertEquals("Qty: 1", ((TextView) page.findViewById(R.id.car_info_ll).findViewById(R.id.qty_tv)).getText().toString());

        page.findViewById(R.id.checkout_btn).performClick();
        waitFor(() -> remarkDialog(page) != null);
        ReverseTicketDialogFragment dialog = remarkDialog(page);
        assertNotNull("the refund's remark dialog was not shown", dialog);
        // The remark dialog's OK confirms the return; once it is done, the page finishes with
        // RESULT_OK.
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        String refundUid;
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT uid, totalAmount, refund FROM ticket WHERE sellTicketUid=?", new String[]{"9201"})) {
            assertTrue("no refund kept under the sale", c.moveToFirst());
            refundUid = c.getString(0);
            // The refund ticket is negative, -12.5 for the one unit returned, and its refund flag
            // is 1.
            assertEquals(-12.5, c.getDouble(1), 0.001);
            assertEquals(1, c.getInt(2));
        }
        List<SdkTicketItem> saleLines = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{"9201"});
        List<SdkTicketItem> returned = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{refundUid});
        assertEquals(1, returned.size());
        // The returned item links to the sale's first line through its original item uid and has
        // quantity -1.
        assertEquals(saleLines.get(0).getUid(), returned.get(0).getOriginalTicketItemUid());
        assertEquals(-1, returned.get(0).getQuantity().intValue());
        assertTrue(saleLines.get(0).isHasRefund());
        // Only the line returned from is marked; the second sale line is untouched.
        assertTrue(!saleLines.get(1).isHasRefund());

        JsonObject sent = sentRefund();
        assertNotNull("the refund was not sent", sent);
        assertEquals(1, sent.get("refund").getAsInt());
        assertEquals(-12.5, sent.get("totalAmount").getAsDouble(), 0.001);
    }

    /** Every line returned in cash pays out what is left of the sale, and the sale counts as all refunded. */
    @Test
    public void everythingReturnedPaysOutWhatIsLeft() throws Exception {
        RefundProductActivity page = openRefund();
        View first = row(page, 0);
        View second = row(page, 1);
        for (int i = 0; i < 3; i++) {
            first.findViewById(R.id.add_iv).performClick();
            second.findViewById(R.id.add_iv).performClick();
        }
        // Six taps in all give 5, so at least one row stops at the quantity that can be returned.
        assertEquals("Qty: 5", ((TextView) page.findViewById(R.id.car_info_ll).findViewById(R.id.qty_tv)).getText().toString());
        page.findViewById(R.id.checkout_btn).performClick();
        waitFor(() -> remarkDialog(page) != null);
        remarkDialog(page).getDialog().findViewById(R.id.ok_btn).performClick();
        waitFor(page::isFinishing);

        JsonObject sent = sentRefund();
        assertNotNull("the refund was not sent", sent);
        // The full -49 is both the refund total and the first payment, the cash paid out.
        assertEquals(-49, sent.get("totalAmount").getAsDouble(), 0.001);
        assertEquals(-49, sent.getAsJsonArray("payments").get(0).getAsJsonObject().get("amount").getAsDouble(), 0.001);
    }

    /** Nothing chosen: the return is refused and nothing is kept or sent. */
    @Test
    public void nothingChosenIsRefused() throws Exception {
        RefundProductActivity page = openRefund();
        page.findViewById(R.id.checkout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast is compared with the string resource itself, so the check holds in any locale.
        assertEquals(page.getString(R.string.return_null_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, remarkDialog(page));
        assertTrue(!page.isFinishing());
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT uid FROM ticket WHERE sellTicketUid=?", new String[]{"9201"})) {
            assertTrue(!c.moveToFirst());
        }
    }

    /** The terminal's refund screen backed out of (no data comes back): the refund page stays open. */
    @Test
    public void terminalRefundBackedOutKeepsThePage() throws Exception {
        RefundProductActivity page = openRefund();
        // Delivers a cancelled result with null data for the request code 16841 that the page
        // handles on return from the terminal refund.
        shadowOf(page).callOnActivityResult(16841, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!page.isFinishing());
    }
}
