/*
 * Builds tickets directly through OrderItemDao. It then opens a ticket's history detail by uid,
 * taps its deposit button and builds the deposit screen from the intent that was started. open()
 * can tap "+" on the first line, and deposit() fills in the remark dialog and confirms it. The
 * tests check three things. The amount deposited is capped at what is left of the line. A weighed
 * line moves between 0 and its sold quantity. A ticket with no member is refused and changes
 * neither the service's history nor the local deposit stock.
 */
package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.OrderItemDao;
import app.repo.ProductDao;
import app.repo.TicketItemTable;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.CustomerHistoryOrderForDepositDetailActivity;
import cn.valririo.www.android_phone_pos.activity.customer.deposit.PopCustomerProductQtyInputActivity;
import cn.valririo.www.android_phone_pos.activity.history.HistoryOrderDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Deposits: products of a member's ticket are put in deposit from the ticket's detail, at most what was
 * sold less what was refunded and already deposited; the service keeps them in the member's deposit history, the
 * ticket's line and the store's deposit stock count them, and a slip prints.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositFromTicketTest {

    /**
     * Depth first, so it returns the first EditText in the tree, or null when the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Every ticket totals 10 and is paid 10 in cash under pay method code 1. A non-zero
     * sellTicketUid makes it a later ticket tied to the ticket with that uid, and its item refunds
     * a line of that ticket.
     */
    private static Ticket ticket(long uid, SdkCustomer customer, long sellTicketUid, SdkTicketItem item) {
        SdkTicket sdkTicket = new SdkTicket(uid);
        sdkTicket.setSn("S" + uid);
        sdkTicket.setDatetime("2024-03-01 12:00:00");
        sdkTicket.setSdkCustomer(customer);
        sdkTicket.setTotalAmount(BigDecimal.TEN);
        Ticket ticket = new Ticket(sdkTicket, BigDecimal.TEN, BigDecimal.TEN, BigDecimal.ZERO, BigDecimal.ZERO, 0, 0);
        ticket.setSellTicketUid(sellTicketUid);
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethodCode(1);
        cash.setAmount(BigDecimal.TEN);
        ticket.setSdkTicketpayments(Collections.singletonList(cash));
        OrderItemDao.getInstance().saveOrder(true, ticket, Collections.singletonList(item));
        return ticket;
    }

    /**
     * A null deposited leaves the line's deposit quantity unset; a non-zero originalUid points a
     * refund line at the sold line it refunds. The sell price is always 1.
     */
    private static SdkTicketItem item(long uid, SdkProduct product, String qty, String deposited, long originalUid) {
        SdkTicketItem item = new SdkTicketItem();
        item.setUid(uid);
        item.setSdkProduct(product);
        item.setName(product.getName());
        item.setQuantity(new BigDecimal(qty));
        item.setSellPrice(BigDecimal.ONE);
        item.setDepositQuantity(deposited == null ? null : new BigDecimal(deposited));
        item.setOriginalTicketItemUid(originalUid);
        return item;
    }

    /**
     * Shared by every test; setUpShop sets its fields again each time.
     */
    private static final SdkProduct WATER = new SdkProduct();

    /** The stand-ins are up, a cashier is on duty; the product sold is the shop's mineral water. */
    private static void setUpShop() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        UserSession.cashierData = new CashierData(cashier);
        WATER.setUid(1001);
        WATER.setName("Mineral water 550ml");
        WATER.setBarcode("6900000000011");
    }

    /** Opens the ticket's deposit screen from the ticket's detail and taps "+" on its line the times given. */
    private static CustomerHistoryOrderForDepositDetailActivity open(long ticketUid, int taps) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HistoryOrderDetailActivity.class);
        // The detail screen loads the saved ticket from the uid extra.
        HistoryOrderDetailActivity detail = Robolectric.buildActivity(HistoryOrderDetailActivity.class, intent.putExtra("uid", ticketUid)).setup().get();
        detail.findViewById(R.id.deposit_product_btn).performClick();
        CustomerHistoryOrderForDepositDetailActivity screen = Robolectric.buildActivity(
                CustomerHistoryOrderForDepositDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        screen.onWindowFocusChanged(true);
        ListView list = screen.findViewById(R.id.product_lv);
        // getView with no view to reuse builds a new row from the adapter. Taps on it change the
        // adapter's line, so the tests build the row again to read the new quantity.
        View row = list.getAdapter().getView(0, null, list);
        for (int i = 0; i < taps; i++) row.findViewById(R.id.add_iv).performClick();
        return screen;
    }

    /** Taps deposit and confirms the remark asked for. */
    private static void deposit(String remark) {
        // Idled first so that the remark dialog opened by the deposit tap exists before
        // getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(remark);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void depositsWhatIsLeftOfTheTicketAtTheService() throws Exception {
        setUpShop();
        Store store = StandIns.server().store();
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setName("Alice Chen");
        // 5 sold, 1 already deposited, 2 refunded by a later ticket: 2 are left to deposit.
        ticket(9100, alice, 0, item(91001, WATER, "5", "1", 0));
        ticket(9101, alice, 9100, item(91011, WATER, "2", null, 91001));
        int historyBefore = store.table("productDepositHistory").size();
        String printedBefore = StandIns.printer().received();

        CustomerHistoryOrderForDepositDetailActivity screen = open(9100, 0);
        ListView list = screen.findViewById(R.id.product_lv);
        // 3 typed in the line's quantity pop-up.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deposit_qty_tv).performClick();
        // The quantity pop-up is built from the intent the row started, then its result is handed
        // back by hand at the receiveResult call.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        PopCustomerProductQtyInputActivity pop = Robolectric.buildActivity(PopCustomerProductQtyInputActivity.class, asked.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        pop.findViewById(R.id.num_3).performClick();
        pop.findViewById(R.id.ok_btn).performClick();
        shadowOf(screen).receiveResult(asked.intent, shadowOf(pop).getResultCode(), shadowOf(pop).getResultIntent());
        View row = list.getAdapter().getView(0, null, list);
        // 3 was typed but 2 is shown: the entry is capped at the 2 left.
        assertEquals("2", ((TextView) row.findViewById(R.id.deposit_qty_tv)).getText().toString());
        screen.findViewById(R.id.deposit_btn).performClick();
        deposit("Wine shelf");
        waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(historyBefore + 1, store.table("productDepositHistory").size());
        JsonObject kept = store.table("productDepositHistory").get(historyBefore).getAsJsonObject();
        assertEquals(2, kept.get("depositQuantity").getAsInt());
        assertEquals("3001", kept.get("customerUid").getAsString());
        // The stored remark is the typed remark, two spaces, the ticket uid label, a colon and the
        // ticket's sn, S9100.
        assertEquals("Wine shelf  " + screen.getString(R.string.ticket_uid_signal) + ": S9100", kept.get("remark").getAsString());
        assertEquals(0, new BigDecimal("3").compareTo(
                TicketItemTable.getInstance().queryItems("ticketUid=?", new String[]{"9100"}).get(0).getDepositQuantity()));
        assertEquals(0, new BigDecimal("2").compareTo(ProductDao.getInstance().getDepositStock(1001)));
        // Polls the printer up to 50 times 100 ms without idling the looper, since the slip comes
        // through the printer, not the main thread.
        for (int i = 0; i < 50 && !StandIns.printer().received().substring(printedBefore.length()).contains("Mineral water 550ml x 2"); i++) {
            Thread.sleep(100);
        }
        assertTrue(StandIns.printer().received().substring(printedBefore.length()).contains("Mineral water 550ml x 2"));
    }

    /** A weighed line, 1.5 kg sold: "+" stops at what is left, 1.5, and "-" back from there stops at nothing. */
    @Test
    public void aWeighedLineIsDepositedUpToWhatWasSold() throws Exception {
        setUpShop();
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setName("Alice Chen");
        ticket(9300, alice, 0, item(93001, WATER, "1.5", null, 0));

        // Two taps of "+" with 1.5 left end at 1.5, not above it.
        CustomerHistoryOrderForDepositDetailActivity screen = open(9300, 2);
        ListView list = screen.findViewById(R.id.product_lv);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("1.5", ((TextView) row.findViewById(R.id.deposit_qty_tv)).getText().toString());
        row.findViewById(R.id.subtract_iv).performClick();
        // Two taps of "-" from 1.5 must end at 0, not below it.
        row.findViewById(R.id.subtract_iv).performClick();
        row = list.getAdapter().getView(0, null, list);
        assertEquals("0", ((TextView) row.findViewById(R.id.deposit_qty_tv)).getText().toString());
    }

    @Test
    public void ticketWithoutAMemberIsRefusedAndNothingIsKept() throws Exception {
        setUpShop();
        // A null customer gives the ticket no member, which the deposit must refuse.
        ticket(9200, null, 0, item(92001, WATER, "1", null, 0));
        int historyBefore = StandIns.server().store().table("productDepositHistory").size();
        // Snapshot taken before the attempt, so the test can show the refusal left the local stock
        // unchanged.
        BigDecimal stockBefore = ProductDao.getInstance().getDepositStock(1001);

        CustomerHistoryOrderForDepositDetailActivity screen = open(9200, 1);
        screen.findViewById(R.id.deposit_btn).performClick();
        deposit("Shelf");
        // String.valueOf turns a missing toast text into "null", so the check stays false until
        // the toast appears instead of throwing.
        waitFor(() -> "No such member".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        assertEquals("No such member", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(historyBefore, StandIns.server().store().table("productDepositHistory").size());
        assertEquals(0, stockBefore.compareTo(ProductDao.getInstance().getDepositStock(1001)));
    }
}
