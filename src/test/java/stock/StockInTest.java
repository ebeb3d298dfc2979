/*
 * Exercises stock in through FlowListNewActivity against the StandIns server store and printer.
 * One test commits at once and expects the stock to rise and a receipt; the other runs as a tablet
 * through PopAdvanceCheckActivity and expects a flow with status 0 and unchanged stock. Before
 * each test a cashier and a user are put into UserSession, and the store's products are copied
 * into the local table. waitFor is package-visible and also called by the other tests here; it
 * polls while idling the main looper, because commits and printing finish off that thread.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import cn.valririo.www.mo.CashierData;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stub.Store;

/**
 * Products scanned into a stock-in are committed to the stand-in service, whose stock rises
 * by the quantities, and the stock-in prints on the receipt printer.
 */
@RunWith(RobolectricTestRunner.class)
public class StockInTest {
    /** Authorities: stock in at once, submit for confirmation, see buy prices. */
    private static final long STOCK_IN = 1356752396878970742L;
    private static final long SUBMIT = 1393235742745002816L;
    private static final long BUY_PRICES = 1376879633495704861L;

    /**
     * Checks the condition, then idles the main looper and sleeps 20 ms between checks, so work
     * posted back from other threads can run; after 20 seconds (20_000_000_000 ns) of real time it
     * fails with "timed out". nanoTime is monotonic, so clock changes do not move the deadline.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the printer stand-in has received the text. */
    static void waitForPrinted(String text) throws Exception {
        stub.PrinterStub printer = StandIns.printer();
        waitFor(() -> {
            // received() may throw IOException, which the lambda cannot declare, so it is rethrown
            // unchecked and ends the wait with an error.
            try {
                return printer.received().contains(text);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A cashier of the demo shop on duty, and the shop's products in the local tables (as the sync leaves them). */
    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setJobNumber("01");
        cashier.setSdkCashierAuths(Arrays.asList(STOCK_IN, SUBMIT, BUY_PRICES));
        UserSession.cashierData = new CashierData(cashier);
        SdkUser user = new SdkUser();
        user.setCompany("Demo Shop");
        UserSession.currentUser = user;
        // Temporary products are static session state; without this clear, lines left by an
        // earlier test would join this stock-in.
        UserSession.sellingManager.tempProducts.clear();
        // Each store product is upserted locally with enable forced to 1; INSERT OR REPLACE
        // tolerates rows left by earlier tests.
        for (com.google.gson.JsonElement e : StandIns.server().store().table("product")) {
            JsonObject p = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(),
                            p.get("barcode").getAsString(), p.get("sellPrice").getAsString(), p.get("buyPrice").getAsString(),
                            p.get("stock").getAsString(), 1});
        }
    }

    /**
     * Types a barcode as key events on the activity: digit c becomes KEYCODE_0 + (c - '0'), so '9'
     * gives KEYCODE_9, and Enter submits. Only digits map correctly. The looper is idled once so
     * the line shows before the caller checks it.
     */
    static void scan(android.app.Activity activity, String code) {
        for (char c : code.toCharArray()) {
            int keyCode = KeyEvent.KEYCODE_0 + (c - '0');
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the first DialogFragment with a created dialog; it throws if there is none, so a
     * missing confirm fails with a clear message.
     */
    static Dialog shownDialog(androidx.fragment.app.FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void scannedProductsAreStockedInAndPrinted() throws Exception {
        Store store = StandIns.server().store();
        // The printer text received so far is kept so that only what this test prints is searched
        // later.
        String printedBefore = StandIns.printer().received();
        JsonObject water = store.find("product", "uid", "1001");
        java.math.BigDecimal stockBefore = water.get("stock").getAsBigDecimal();

        FlowListNewActivity activity = Robolectric.buildActivity(FlowListNewActivity.class).setup().get();
        // Two scans of the same product make one line of quantity 2 (a scan within 500 ms is dropped).
        scan(activity, "6900000000011");
        Thread.sleep(600);
        scan(activity, "6900000000011");
        // The subtotal reads item count, then quantity: one line of quantity 2.
        assertEquals("1 items, 2", ((TextView) activity.findViewById(R.id.subtotal_tv)).getText().toString());

        // in_stock_btn shows a confirm dialog; its OK commits, and the activity finishes once the
        // commit is done.
        activity.findViewById(R.id.in_stock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shownDialog(activity).findViewById(R.id.ok_btn).performClick();
        waitFor(activity::isFinishing);

        JsonArray flows = store.table("stockFlows");
        JsonObject flow = flows.get(flows.size() - 1).getAsJsonObject();
        // Here type and status are both expected to be 1, while the tablet test below expects
        // status 0.
        assertEquals(1, flow.get("stockFlowType").getAsInt());
        assertEquals(1, flow.get("status").getAsInt());
        JsonObject item = flow.getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject();
        assertEquals(1001, item.get("productUid").getAsLong());
        assertEquals(0, item.get("updateStock").getAsBigDecimal().compareTo(new java.math.BigDecimal(2)));
        assertEquals(0, water.get("stock").getAsBigDecimal().compareTo(stockBefore.add(new java.math.BigDecimal(2))));
        // After the commit the session's temporary products are expected to be emptied.
        assertTrue(UserSession.sellingManager.tempProducts.isEmpty());

        // A one-element array lets the lambda keep the last text it read, so the assertions after
        // the wait check the same substring.
        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return printed[0].contains("Mineral water");
        });
        assertTrue(printed[0].contains("Stock in"));
        assertTrue(printed[0].contains("Demo Shop"));
    }
    /**
     * Off the PDA, the stock-in's submit opens its confirm screen: the paid amount typed there goes with the
     * flow, which waits for confirmation (the stand-in's stock unchanged), and it prints.
     */
    @Test
    public void submittedThroughTheConfirmScreenWaitsForConfirmation() throws Exception {
        Store store = StandIns.server().store();
        String printedBefore = StandIns.printer().received();
        java.math.BigDecimal stockBefore = store.find("product", "uid", "1001").get("stock").getAsBigDecimal();
        // deviceModel is static; the old value is restored in finally so a failing assertion
        // cannot leave later tests on the tablet model.
        String model = app.config.AppConfig.deviceModel;
        app.config.AppConfig.deviceModel = "tablet";
        try {
            org.robolectric.android.controller.ActivityController<FlowListNewActivity> flowController =
                    Robolectric.buildActivity(FlowListNewActivity.class).setup();
            FlowListNewActivity flow = flowController.get();
            scan(flow, "6900000000011");
            // the screen drops a tap within 500 ms (real time) of the last one counted, here an earlier test's stock in
            ClickUtil.reset();
            flow.findViewById(R.id.submit_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Submit starts the confirm screen for a result, and PopAdvanceCheckActivity is built
            // from that same intent.
            android.content.Intent opened = shadowOf(flow).getNextStartedActivityForResult().intent;
            assertEquals(cn.valririo.www.android_phone_pos.activity.product.PopAdvanceCheckActivity.class.getName(), opened.getComponent().getClassName());

            org.robolectric.android.controller.ActivityController<cn.valririo.www.android_phone_pos.activity.product.PopAdvanceCheckActivity> controller =
                    Robolectric.buildActivity(cn.valririo.www.android_phone_pos.activity.product.PopAdvanceCheckActivity.class, opened).setup();
            cn.valririo.www.android_phone_pos.activity.product.PopAdvanceCheckActivity confirm = controller.get();
            // Keypad taps 1 then 2 enter the paid amount 12 checked below; OK shows a confirm
            // dialog whose own OK sends the flow.
            confirm.findViewById(R.id.num_1).performClick();
            confirm.findViewById(R.id.num_2).performClick();
            confirm.findViewById(R.id.ok_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            shownDialog(confirm).findViewById(R.id.ok_btn).performClick();
            waitFor(confirm::isFinishing);
            // The confirm screen ends with RESULT_OK once the flow is sent.
            assertEquals(android.app.Activity.RESULT_OK, shadowOf(confirm).getResultCode());

            JsonArray flows = store.table("stockFlows");
            JsonObject sent = flows.get(flows.size() - 1).getAsJsonObject();
            assertEquals(0, sent.get("status").getAsInt());
            assertEquals(0, sent.get("paid").getAsBigDecimal().compareTo(new java.math.BigDecimal(12)));
            assertEquals(1001, sent.getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject().get("productUid").getAsLong());
            // The product is read from the store again here rather than held from before, so the
            // check sees its current stock.
            assertEquals(0, store.find("product", "uid", "1001").get("stock").getAsBigDecimal().compareTo(stockBefore));
            waitForPrinted("Mineral water");
            assertTrue(StandIns.printer().received().substring(printedBefore.length()).contains("Stock in"));

            // Handing RESULT_OK with no data back to the stock-in list makes it finish with the
            // session's products empty.
            shadowOf(flow).receiveResult(opened, android.app.Activity.RESULT_OK, null);
            assertTrue(flow.isFinishing());
            assertTrue(UserSession.sellingManager.tempProducts.isEmpty());
            // Both controllers go through pause, stop and destroy so the activities do not outlive
            // the test.
            controller.pause().stop().destroy();
            flowController.pause().stop().destroy();
        } finally {
            app.config.AppConfig.deviceModel = model;
        }
    }
}
