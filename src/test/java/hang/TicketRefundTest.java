/*
 * Robolectric tests of the sales-history detail's refund button when the service holds a refund
 * that the device lacks. saleKept signs in a cashier, empties the local ticket table, syncs the
 * products and saves sale 202406150001 (uid 9201) and its lines from the StandIns server store.
 * The @Before then adds refund 9301 only to that store. The test taps refund and waits for the
 * refund screen to be started for a result. It then reads the local tables to check that 9301 was
 * saved, pointing at 9201, with its single line linked to the sale's first line.
 */
package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.repo.OrderItemDao;
import app.repo.TicketItemTable;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.util.Collections;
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
 * The ticket detail's refund: a refund of a ticket first asks the service for the refunds made from
 * it; one the device lacks is kept, its line linked to the sale's line it returns, and the refund
 * screen opens with the sale.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketRefundTest {

    @Before
    public void saleKeptAndRefundedElsewhere() throws Exception {
        // The sale is saved on the device first, and the refund is added to the server store only
        // afterwards, so 9301 exists only on the service when the test starts.
        saleKept();
        // Another till returned one of the two 1001s.
        StandIns.server().store().table("tickets").add(JsonParser.parseString("{\"uid\": 9301, \"sn\": \"202406150003\", "
            + "\"datetime\": \"2024-06-15 13:00:00\", \"totalAmount\": -12.5, \"refund\": 1, \"sellTicketUid\": 9201, "
            + "\"sdkTicketpayments\": [{\"payMethodCode\": 1, \"name\": \"Cash\", \"amount\": -12.5}], "
            + "\"ticketItems\": [{\"productUid\": 1001, \"name\": \"Demo product 1001\", \"quantity\": -1, \"sellPrice\": 12.5, "
            + "\"totalAmount\": -12.5}]}"));
    }

    /** A signed-in cashier who may refund, the shop's products synced and the cash sale 9201 kept on the device. */
    public static void saleKept() throws Exception {
        // This must run before any database or server-store call below, because they all go
        // through what StandIns.start sets up.
        StandIns.start(ApplicationProvider.getApplicationContext());
        ClickUtil.reset();
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        // May refund tickets.
        cashier.setSdkCashierAuths(Collections.singletonList(1382324675028800625L));
        UserSession.cashierData = new CashierData(cashier);
        // Deletes every local ticket row, so after the save below the sale is the only ticket on
        // the device.
        DatabaseHelper.getDatabase().delete("ticket", null, null);
        JsonArray products = new JsonArray();
        // DataSync.write takes a JsonArray, so each product record in the store's product table is
        // copied into one.
        for (JsonElement e : StandIns.server().store().table("product")) products.add(e);
        DataSync.write(DatabaseHelper.getDatabase(), "product", products, false);
        // The sale is read back from the store by its sn. Its uid (9201) and datetime come from
        // that record and key the item rows saved two lines down.
        SdkTicketAdd sale = new Gson().fromJson(StandIns.server().store().find("tickets", "sn", "202406150001"), SdkTicketAdd.class);
        OrderItemDao.getInstance().saveTicket(sale, null);
        TicketItemTable.getInstance().saveItems(sale.getTicketItems(), sale.getUid(), sale.getDatetime());
    }

    /**
     * Polls at most 100 times, idling the main looper and sleeping 50 ms each time, so it gives up
     * after about five seconds without failing; the assertions that follow report a timeout. The
     * final idle runs even when the condition already holds, so work posted in the meantime is
     * drained.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keepsTheServiceRefundAndOpensTheRefund() throws Exception {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HistoryOrderDetailActivity.class);
        intent.putExtra("uid", 9201L);
        HistoryOrderDetailActivity page = Robolectric.buildActivity(HistoryOrderDetailActivity.class, intent).setup().get();

        page.findViewById(R.id.refund_btn).performClick();
        ShadowActivity shadow = shadowOf(page);
        // The refund screen opens only after the detail has asked the service, so the test polls.
        // peek leaves the intent queued for the get on the next line.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult refund = shadow.getNextStartedActivityForResult();
        assertNotNull("the refund screen was not opened", refund);
        assertEquals(57, refund.requestCode);
        assertTrue(refund.intent.getComponent().getClassName().endsWith("history.RefundProductActivity"));
        assertEquals(9201L, ((Ticket) refund.intent.getSerializableExtra("ticket")).getSdkTicket().getUid());

        // Both columns must match the server record added in the @Before: sellTicketUid 9201 and
        // refund 1.
        try (Cursor c = DatabaseHelper.getDatabase().rawQuery("SELECT sellTicketUid, refund FROM ticket WHERE uid=?", new String[]{"9301"})) {
            assertTrue(c.moveToFirst());
            assertEquals(9201L, c.getLong(0));
            assertEquals(1, c.getInt(1));
        }
        List<SdkTicketItem> saleLines = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{"9201"});
        List<SdkTicketItem> returned = TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{"9301"});
        assertEquals(1, returned.size());
        // The returned line has to point at the sale line's own uid, here the sale's first stored
        // line, not just at the same product.
        assertEquals(saleLines.get(0).getUid(), returned.get(0).getOriginalTicketItemUid());
    }
}
