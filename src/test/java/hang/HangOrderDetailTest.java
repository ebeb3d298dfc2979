/*
 * These Robolectric tests drive the held-order detail screen against an order that setup parks on
 * the first table of the first dining area. Setup clears stored held orders and resets the shared
 * selling state. It then hangs one Tea x2 line worth 12 on that table. Each test reads the stored
 * receipt back and passes it to the screen as the "hangTable" extra. Line editors are never run to
 * a result: the test takes the Product from the editor's started intent, changes it, and feeds it
 * back through receiveResult. After each cart change the test calls calculated() so the screen's
 * amounts settle before they are checked.
 */
package hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.CurrencyConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.settings.HangReceiptSender;
import app.settings.OrderTempDeleter;
import cn.valririo.www.android_phone_pos.activity.hang.HangOrderDetailActivity;
import cn.valririo.www.android_phone_pos.activity.hang.PopHangProductOperateActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.TableInputConfigVo;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * A held order's detail shows the order parked on a table, reprints it, changes a line
 * (stored on the device) and takes the order back to the cart for checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class HangOrderDetailTest {

    /**
     * The table the order is parked on, taken from the reloaded demo areas; tests use it to look
     * up stored receipts and to check its show state.
     */
    private SdkRestaurantTable a1;

    @Before
    public void orderParkedOnA1() throws Exception {
        // Started before any database or printer access below, since the rest of setup and the
        // tests rely on it.
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(1);
        cashier.setName("Demo");
        // May check out (222221) and delete held orders and lines.
        cashier.setSdkCashierAuths(Arrays.asList(222221L, 1383290484018525230L));
        // UserSession is static, so this replaces whatever cashier an earlier test left behind.
        UserSession.cashierData = new CashierData(cashier);
        // Wiping every stored held order means the only one left is the order hung at the end of
        // setup, which is what the get(0) and size-1 checks rely on.
        DatabaseHelper.getDatabase().delete("hangreceipt", null, null);
        // Clears lines and amount carried over in the shared selling state, so the hung order
        // holds only the Tea line added below.
        UserSession.sellingManager.state.reset();
        DataSync.write(DatabaseHelper.getDatabase(), "restaurantarea", StandIns.demoRows("restaurantarea"), false);
        // The areas are reloaded from the rows just written, so a1 is the first table of the first
        // area in that data.
        UserSession.reloadRestaurantAreas();
        a1 = UserSession.restaurantAreas.get(0).getSdkRestaurantTables().get(0);

        SdkProduct tea = new SdkProduct();
        tea.setUid(501);
        tea.setName("Tea");
        tea.setSellPrice(new BigDecimal("6"));
        Product line = new Product(tea, new BigDecimal("2"));
        // 2 at a sell price of 6 gives 12; the line amount and the order amount are set by hand to
        // match, and the 12.00 shown later traces back to them.
        line.setAmount(new BigDecimal("12"));
        UserSession.sellingManager.state.products.add(line);
        UserSession.sellingManager.state.amount = new BigDecimal("12");
        TableInputConfigVo input = new TableInputConfigVo.Builder().peopleCnt(3).build();
        // Parks the current selling state on a1 alone, with three diners.
        HangReceiptSender.hangLocal("0", UserSession.sellingManager.state, Collections.singletonList(a1), input);
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so posted UI work finishes before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The sale screen answers each cart calculation with a refresh of type 19. */
    private static void calculated() {
        idle();
        RefreshEvent event = new RefreshEvent();
        event.setType(19);
        BusProvider.getInstance().post(event);
        idle();
    }

    private static String text(Activity activity, int id) {
        // The id must name a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsReprintsChangesAndGoesBackToCart() throws Exception {
        // The receipt comes from storage rather than the in-memory state, so the screen gets what
        // was actually saved.
        HangReceipt held = OrderTempDeleter.getHangReceipts(a1).get(0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HangOrderDetailActivity.class);
        intent.putExtra("hangTable", held);
        HangOrderDetailActivity detail = Robolectric.buildActivity(HangOrderDetailActivity.class, intent).setup().get();
        calculated();
        assertEquals("Hall--A1", text(detail, R.id.table_tv));
        // The stored amount of 12 is shown with two decimals after the currency symbol.
        assertEquals(CurrencyConfig.symbol + "12.00", text(detail, R.id.pay_amount_tv));

        // Reprint the receipt: the printer gets the order's line.
        String printedBefore = StandIns.printer().received();
        detail.findViewById(R.id.print_btn).performClick();
        // The print button opens a pop-up window, found through the application shadow; its
        // table-print entry does the printing.
        PopupWindow popup = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.table_print_tv).performClick();
        String printed = "";
        // The output comes in asynchronously, so the loop polls up to 50 times at 100 ms, about
        // five seconds, until "Tea" appears; the failure message carries what was printed.
        for (int i = 0; i < 50 && !printed.contains("Tea"); i++) {
            Thread.sleep(100);
            printed = StandIns.printer().received().substring(printedBefore.length());
        }
        assertTrue(printed, printed.contains("Tea"));

        // A line opens its editor with the receipt; 3 teas come back and are stored on the device.
        android.widget.ExpandableListView lines = detail.findViewById(R.id.history_order_els);
        // With group 0 expanded, flat position 0 is the group header and flat position 1 is its
        // first child, the Tea line.
        lines.performItemClick(null, 1, lines.getItemIdAtPosition(1));
        ShadowActivity.IntentForResult editor = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(54, editor.requestCode);
        assertEquals(PopHangProductOperateActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor is built from the captured intent only to check what it shows, Tea at
        // quantity 2; it is not used to produce the result.
        PopHangProductOperateActivity pop = Robolectric.buildActivity(PopHangProductOperateActivity.class, editor.intent).setup().get();
        assertEquals("Tea", text(pop, R.id.title_tv));
        assertEquals("2", text(pop, R.id.qty_tv));
        Product changed = (Product) editor.intent.getSerializableExtra("product");
        // 3 teas at 6 gives an amount of 18.
        changed.setQty(new BigDecimal("3"));
        changed.setAmount(new BigDecimal("18"));
        // The result goes back under the editor's request code 54, just as the editor itself would
        // return it.
        shadowOf(detail).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("product", changed));
        calculated();
        HangReceipt stored = OrderTempDeleter.getHangReceipts(a1).get(0);
        // Still one stored receipt for a1, so the change updated the held order in place rather
        // than adding a second one.
        assertEquals(1, OrderTempDeleter.getHangReceipts(a1).size());
        // compareTo is used because BigDecimal.equals also compares scale, so "3" and "3.00" would
        // not be equal.
        assertEquals(0, stored.getProducts().get(0).getQty().compareTo(new BigDecimal("3")));
        assertEquals(0, stored.getAmount().compareTo(new BigDecimal("18")));
        assertEquals(CurrencyConfig.symbol + "18.00", text(detail, R.id.pay_amount_tv));

        // Checkout takes the order back to the sale: one merged receipt on table A1.
        detail.findViewById(R.id.checkout_btn).performClick();
        // ButterKnife takes clicks again once the main thread has run.
        idle();
        // The screen sets this result code for its caller before finishing.
        assertEquals(441, shadowOf(detail).getResultCode());
        assertTrue(detail.isFinishing());
        // The cart now holds the one held order, and its Tea line is checked next.
        assertEquals(1, UserSession.sellingManager.hangReceipts.size());
        assertEquals("Tea", UserSession.sellingManager.hangReceipts.get(0).getProducts().get(0).getSdkProduct().getName());
        assertEquals("A1", UserSession.sellingManager.state.tableName);
    }

    /** Changes the line at the list's flat position to the quantity, through its editor (the recalculation not yet back). */
    private static void changeLine(HangOrderDetailActivity detail, int flatPosition, String qty) {
        // The flat position counts the group header, so the first line is 1 and the second is 2.
        android.widget.ExpandableListView lines = detail.findViewById(R.id.history_order_els);
        lines.performItemClick(null, flatPosition, lines.getItemIdAtPosition(flatPosition));
        ShadowActivity.IntentForResult editor = shadowOf(detail).getNextStartedActivityForResult();
        Product changed = (Product) editor.intent.getSerializableExtra("product");
        changed.setQty(new BigDecimal(qty));
        // The amount is the quantity times the tea's price of 6, so "3" gives 18 and "0" gives 0.
        changed.setAmount(new BigDecimal(qty).multiply(new BigDecimal("6")));
        shadowOf(detail).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("product", changed));
    }

    @Test
    public void theSecondLineOfTheSameProductIsTheOneChangedAndRemoved() throws Exception {
        // Tea x2 and, on a line of its own, Tea x1.
        Product first = OrderTempDeleter.getHangReceipts(a1).get(0).getProducts().get(0);
        // The product is read from the order hung in setup before that order is deleted, so both
        // new lines share one SdkProduct.
        DatabaseHelper.getDatabase().delete("hangreceipt", null, null);
        Product second = new Product(first.getSdkProduct(), BigDecimal.ONE);
        second.setAmount(new BigDecimal("6"));
        UserSession.sellingManager.state.products.addAll(Arrays.asList(first, second));
        // 12 for the Tea x2 line plus 6 for the Tea x1 line.
        UserSession.sellingManager.state.amount = new BigDecimal("18");
        TableInputConfigVo input = new TableInputConfigVo.Builder().peopleCnt(3).build();
        HangReceiptSender.hangLocal("0", UserSession.sellingManager.state, Collections.singletonList(a1), input);
        HangReceipt held = OrderTempDeleter.getHangReceipts(a1).get(0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HangOrderDetailActivity.class);
        intent.putExtra("hangTable", held);
        HangOrderDetailActivity detail = Robolectric.buildActivity(HangOrderDetailActivity.class, intent).setup().get();
        calculated();

        // Flat position 2 is the second Tea line. The checks that follow show that only that line
        // changes, even though both lines hold the same product.
        changeLine(detail, 2, "3");
        calculated();
        java.util.List<Product> stored = OrderTempDeleter.getHangReceipts(a1).get(0).getProducts();
        assertEquals(0, stored.get(0).getQty().compareTo(new BigDecimal("2")));
        assertEquals(0, stored.get(1).getQty().compareTo(new BigDecimal("3")));

        // Down to none, the second line goes.
        changeLine(detail, 2, "0");
        stored = OrderTempDeleter.getHangReceipts(a1).get(0).getProducts();
        assertEquals(1, stored.size());
        assertEquals(0, stored.get(0).getQty().compareTo(new BigDecimal("2")));
        android.widget.ExpandableListView shown = detail.findViewById(R.id.history_order_els);
        assertEquals(1, shown.getExpandableListAdapter().getChildrenCount(0));
        // With a null convertView the adapter builds a fresh row for the one remaining line.
        android.view.View line = shown.getExpandableListAdapter().getChildView(0, 0, true, null, shown);
        assertEquals("x2", ((TextView) line.findViewById(R.id.qty_tv)).getText().toString());
    }

    @Test
    public void deletingTheOrderAsksAReasonAndRemovesIt() {
        HangReceipt held = OrderTempDeleter.getHangReceipts(a1).get(0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), HangOrderDetailActivity.class);
        intent.putExtra("hangTable", held);
        HangOrderDetailActivity detail = Robolectric.buildActivity(HangOrderDetailActivity.class, intent).setup().get();
        calculated();

        // Delete first shows a warning dialog; its OK starts the screen that asks for a reason.
        detail.findViewById(R.id.del_btn).performClick();
        idle();
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.ok_btn).performClick();
        idle();
        ShadowActivity.IntentForResult remark = shadowOf(detail).getNextStartedActivityForResult();
        // The request code under which the screen waits for the reason.
        assertEquals(42, remark.requestCode);
        // Returning a reason completes the deletion without another step.
        shadowOf(detail).receiveResult(remark.intent, Activity.RESULT_OK, new Intent().putExtra("remark", "wrong table"));

        assertEquals(442, shadowOf(detail).getResultCode());
        assertTrue(OrderTempDeleter.getHangReceipts(a1).isEmpty());
        // Show state 0 puts the table back to free, where a held table shows 1.
        assertEquals(0, a1.getShowState());
    }
}
