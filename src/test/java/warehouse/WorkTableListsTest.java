/*
 * Tests the work table's lists. Most tests start a list through a ListActivityLauncher method on a
 * bare host Activity. open() then builds the list class named by the started intent, checks its
 * name and waits for the record count. tapFirstRow taps the first row and checks which screen
 * class the row starts. Two tests continue into the job screen, commit it, and check stock and
 * order state in the server store. signIn must come before any launcher call, and open() must come
 * before tapFirstRow, because each reads the started intent from its own activity. The divide test
 * hosts WorkTableFragment instead.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.fragment.app.FragmentActivity;
import app.navigation.PurchaseDateSettings;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.WorkTableFragment;
import cn.valririo.www.android_phone_pos.store_divide.DivideModeActivity;
import cn.valririo.www.android_phone_pos.store_divide.DivideStoreActivity;
import org.robolectric.shadows.ShadowActivity;
import app.config.UserSession;
import app.navigation.ListActivityLauncher;
import cn.valririo.www.android_phone_pos.picking.PickingActivity;
import cn.valririo.www.android_phone_pos.purchase_returns.PurchaseFlowOutActivity;
import cn.valririo.www.android_phone_pos.receive_material.ReceiveMaterialActivity;
import cn.valririo.www.android_phone_pos.sales_returns.ReturnsActivity;
import cn.valririo.www.android_phone_pos.store_sales.StoreSalesActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.warehose.PickingOrder;
import cn.valririo.www.mo.warehose.PurchaseReturnOrder;
import cn.valririo.www.mo.warehose.ReceiveMaterial;
import cn.valririo.www.vo.SdkCashier;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The lists the work table opens through ListActivityLauncher: each lists what the stand-in holds for
 * the window and opens the job's screen for a row.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTableListsTest {
    /**
     * Both dates are taken once when the class loads; TODAY is both ends of the narrow windows,
     * and FROM is five days earlier.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String FROM = LocalDate.now().minusDays(5).toString();

    /** Waiting flow-out: only the cashier's waiting return is listed, and it opens editable. */
    @Test
    public void aWaitingPurchaseReturnOpensItsFlowOut() throws Exception {
        // A bare Activity is the host, so its started intents can be read through its shadow.
        Activity host = signIn();
        // Two returns of this cashier are added, one with status 0 and one with status 1, and only
        // one must be listed as waiting.
        addReturn(7770011, 0);
        addReturn(7770012, 1);
        // statuses() turns string resource ids into their label texts, and those texts are the
        // status filter passed to the list.
        ListActivityLauncher.startPurchaseReturnsList(host, TODAY, TODAY, statuses(R.string.wait_flow_out));
        Activity list = open(host, "purchase_returns.PurchaseReturnsActivity", "1 records");
        Intent flowOut = tapFirstRow(list, PurchaseFlowOutActivity.class);
        // The flow-out screen gets the order under the "purchaseOrder" extra.
        PurchaseReturnOrder order = (PurchaseReturnOrder) flowOut.getSerializableExtra("purchaseOrder");
        assertEquals("TH7770011", order.getPurchaseOrderNumber());
        // The order is filtered by the wait_flow_out label but must carry the wait_return_out
        // label as its status name.
        assertEquals(list.getString(R.string.wait_return_out), order.getStatusName());
    }

    /** The claimed returns order is received by scanning: its quantity goes back into the stock and it is done. */
    @Test
    public void aClaimedReturnsOrderIsReceivedIntoStock() throws Exception {
        Activity host = signIn();
        // This same JsonObject is read again after the commit, and the assertion expects the
        // server's stock update to show through this reference.
        JsonObject water = StandIns.server().store().find("product", "uid", "1001");
        int before = water.get("stock").getAsInt();
        // Both the waiting and the in-progress receipt statuses are passed, and one order is
        // expected.
        ListActivityLauncher.startReturnsList(host, FROM, TODAY, statuses(R.string.wait_receipt, R.string.receipting));
        Activity list = open(host, "sales_returns.ReturnsListActivity", "1 records");
        Intent receipt = tapFirstRow(list, ReturnsActivity.class);
        ActivityController<ReturnsActivity> controller = Robolectric.buildActivity(ReturnsActivity.class, receipt).setup();
        ReturnsActivity screen = controller.get();
        TextView toReturn = screen.findViewById(R.id.purchase_num_total_tv);
        // The order's lines load asynchronously; waiting for 4 ensures they are in place before
        // scanning.
        PurchaseOrderTest.waitFor(() -> toReturn.getText().toString().equals("4"));
        EditText barcode = screen.findViewById(R.id.barcode_et);
        // Setting the same barcode four times counts as four scans, matching the 4 to return.
        for (int i = 0; i < 4; i++) barcode.setText("6900000000011");
        screen.findViewById(R.id.commit_tv).performClick();
        PurchaseOrderTest.waitFor(screen::isFinishing);
        assertEquals(before + 4, water.get("stock").getAsInt());
        // Returns order 6103 is expected to reach status 4 after the commit.
        assertEquals(4, StandIns.server().store().find("returnsOrders", "id", "6103").get("status").getAsInt());
    }

    /** Store sales: the store's order is listed with its store and stocked out with the quantities typed on its line. */
    @Test
    public void aStoreSalesOrderIsStockedOut() throws Exception {
        Activity host = signIn();
        JsonObject cola = StandIns.server().store().find("product", "uid", "1003");
        int before = cola.get("stock").getAsInt();
        ListActivityLauncher.startStoreSalesList(host, FROM, TODAY);
        Activity list = open(host, "store_sales.StoreSalesListActivity", "1 records");
        RecyclerView rows = list.findViewById(R.id.order_rv);
        SowPickingListTest.layout(rows);
        // The row shows the store the goods go to, here the second demo store.
        assertEquals("Demo shop East", ((TextView) rows.getChildAt(0).findViewById(R.id.flow_in_store_tv)).getText().toString());
        Intent stockOut = tapFirstRow(list, StoreSalesActivity.class);
        ActivityController<StoreSalesActivity> controller = Robolectric.buildActivity(StoreSalesActivity.class, stockOut).setup();
        controller.windowFocusChanged(true);
        StoreSalesActivity screen = controller.get();
        TextView ordered = screen.findViewById(R.id.purchase_num_total_tv);
        // Waits until the order's total of 6 is shown, so the lines exist before they are laid
        // out.
        PurchaseOrderTest.waitFor(() -> ordered.getText().toString().equals("6"));
        RecyclerView lines = screen.findViewById(R.id.product_rv);
        SowPickingListTest.layout(lines);
        ((TextView) lines.getChildAt(0).findViewById(R.id.qty_et)).setText("5");
        ((TextView) lines.getChildAt(0).findViewById(R.id.qty_gif_et)).setText("1");
        // The total of 6 adds the 5 typed as quantity and the 1 typed as gift.
        assertEquals("6", ((TextView) screen.findViewById(R.id.qty_total_tv)).getText().toString());
        screen.findViewById(R.id.commit_tv).performClick();
        PurchaseOrderTest.waitFor(screen::isFinishing);
        JsonObject order = StandIns.server().store().find("storeSalesOrders", "id", "8601");
        // The typed gift reaches the server as the line's rationedGiftQuantity.
        assertEquals(1, order.getAsJsonArray("items").get(0).getAsJsonObject().get("rationedGiftQuantity").getAsInt());
        assertEquals("Done", order.get("statusName").getAsString());
        // Stock falls by the full 6, so the gift unit is stocked out too.
        assertEquals(before - 6, cola.get("stock").getAsInt());
    }

    /** Unclaimed receive material: the waiting requests are listed, one opens for receiving. */
    @Test
    public void anUnclaimedMaterialRequestOpensForReceiving() throws Exception {
        Activity host = signIn();
        ListActivityLauncher.startReceiveMaterialUnclaimedList(host, TODAY, TODAY);
        // Both waiting requests of the day are listed, and the first row opens.
        Activity list = open(host, "receive_material.ReceiveMaterialUnclaimedListActivity", "2 records");
        Intent receive = tapFirstRow(list, ReceiveMaterialActivity.class);
        // The receive screen gets the material request under the "pickingOrder" extra.
        assertEquals("SR20260001", ((ReceiveMaterial) receive.getSerializableExtra("pickingOrder")).getOrderNumber());
    }

    /** Waiting allocation: the picking orders given to no cashier are listed, one opens for picking. */
    @Test
    public void aPickingOrderWaitingAllocationOpensForPicking() throws Exception {
        Activity host = signIn();
        ListActivityLauncher.startWaitAllocatePickingList(host, FROM, TODAY);
        // Two picking orders assigned to no cashier fall in the five-day window.
        Activity list = open(host, "picking.WaitAllocatePickingListActivity", "2 records");
        Intent picking = tapFirstRow(list, PickingActivity.class);
        assertEquals("PR20240001", ((PickingOrder) picking.getSerializableExtra("pickingOrder")).getProductRequestOrderNumber());
    }

    /** Divide goods: the work table's entry opens the divide mode; by store, the store picked opens its dividing over the window. */
    @Test
    public void divideGoodsByStoreOpensThePickedStoresDividing() throws Exception {
        // This test signs in the demo store (store 1) instead of a cashier, because the fragment
        // is used without a list.
        WarehouseMainTest.signInDemoStore();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its divide_goods view exists for the click.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, WorkTableFragment.newInstance()).commitNow();
        host.findViewById(R.id.divide_goods).performClick();
        ShadowActivity.IntentForResult mode = shadowOf(host).getNextStartedActivityForResult();
        // The divide mode is started for a result with request code 6664.
        assertEquals(6664, mode.requestCode);
        DivideModeActivity screen = Robolectric.buildActivity(DivideModeActivity.class, mode.intent).setup().get();
        screen.findViewById(R.id.divide_by_store_ll).performClick();
        // The store picker is started asynchronously; peek waits without taking the start, and the
        // get below then takes it.
        PurchaseOrderTest.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        // The picker is answered with RESULT_OK and the single store name "Demo shop East" as its
        // selection.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("title", "Select store").putExtra("select_data", new ArrayList<>(Collections.singletonList("Demo shop East"))));
        Intent divide = shadowOf(screen).getNextStartedActivity();
        assertEquals(DivideStoreActivity.class.getName(), divide.getComponent().getClassName());
        // The store picked by name must reach the divide screen as the SyncUser with id 2.
        assertEquals(2, ((SyncUser) divide.getSerializableExtra("store")).getId());
        // The divide screen's start date must equal the date kept by PurchaseDateSettings.
        assertEquals(PurchaseDateSettings.getPurchaseStartDate(), divide.getStringExtra("start_date"));
    }

    /**
     * Starts StandIns, sets cashier 201 with no auths, and returns a bare Activity that serves as
     * the launchers' host.
     */
    private static Activity signIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Adds a stock flow of type 14 for cashier 201, created today at 09:00 so it falls inside a
     * TODAY-to-TODAY window, with an empty item list.
     */
    private static void addReturn(long uid, int status) throws Exception {
        JsonObject flow = new JsonObject();
        flow.addProperty("uid", uid);
        flow.addProperty("stockflowTypeNumber", 14);
        flow.addProperty("status", status);
        flow.addProperty("cashierUid", 201);
        flow.addProperty("createdDatetime", TODAY + " 09:00:00");
        flow.add("stockFlowItems", new JsonArray());
        StandIns.server().store().table("stockFlows").add(flow);
    }

    /**
     * Each id is resolved through the application context, and the texts come back in the same
     * order as the ids.
     */
    private static ArrayList<String> statuses(int... ids) {
        ArrayList<String> out = new ArrayList<>();
        for (int id : ids) out.add(ApplicationProvider.getApplicationContext().getString(id));
        return out;
    }

    /** The screen the host started (by the class the navigator names), once its list shows the count. */
    private static Activity open(Activity host, String screen, String count) throws Exception {
        // Takes the host's most recent start-for-result, so a second call without a new start
        // would find nothing.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("cn.valririo.www.android_phone_pos." + screen, intent.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controller.windowFocusChanged(true);
        Activity list = controller.get();
        TextView shown = list.findViewById(R.id.record_count_tv);
        // The list loads asynchronously, so the helper polls until the label reads the expected
        // count and then asserts it.
        PurchaseOrderTest.waitFor(() -> shown.getText().toString().equals(count));
        assertEquals(count, shown.getText().toString());
        return list;
    }

    /**
     * Lays out the list, clicks the first row's root view, and returns the intent it started for a
     * result after checking the class it names.
     */
    private static Intent tapFirstRow(Activity list, Class<?> opened) {
        RecyclerView rows = list.findViewById(R.id.order_rv);
        SowPickingListTest.layout(rows);
        rows.getChildAt(0).findViewById(R.id.root_ll).performClick();
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(opened.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
