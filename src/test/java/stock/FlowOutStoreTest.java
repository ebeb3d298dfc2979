/*
 * Drives the sale screen through its menu into the stock-out and stock-request flows. The
 * stock-out test goes from menu entry 9 to the type choice, then to the store picker, which writes
 * the target into UserSession.targetUser. The sale screen then enters stock-out mode, where a scan
 * and the quantity pop-up add a line, and the list screen sends it. The test ends by checking the
 * server's tables, the product's stock and the printout. Each screen is built on its own and fed
 * the previous screen's intent or result, and the main looper is idled after each step. The helper
 * started() drains the sale screen's started intents until it finds the wanted screen.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutListWithRfidActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutTypeSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckWithStockActivity;
import cn.valririo.www.android_phone_pos.activity.product.StoreSelectorActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The sale screen's stock menu entries (its title's menu icon opens the menu): the stock out (entry 9), whose type choice's common stock out
 * opens the store picker, the store picked there being the flow out's target store, the screen's stock-out mode listing what is
 * scanned and sending it there; the stock
 * request (entry 19), which opens the goods ordering.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowOutStoreTest {
    /**
     * Kept so close() can run the sale screen through the rest of its lifecycle after each test.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> sale;

    /** The manager signs in on the till: the sync brings the shop's products; the sale screen opens. */
    @Before
    public void signedIn() throws Exception {
        sale = launch.Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
    }

    @org.junit.After
    public void close() {
        // Pause, stop and destroy are called in the same order Android uses when it ends an
        // activity.
        sale.pause().stop().destroy();
    }

    /**
     * getNextStartedActivity removes each intent it returns, so intents before the match are
     * dropped and a later call starts after it. An empty queue raises AssertionError naming the
     * screen.
     */
    static Intent started(Activity activity, Class<?> screen) {
        ShadowActivity shadow = shadowOf(activity);
        for (Intent i; (i = shadow.getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    @Test
    public void theStorePickedIsWhereTheStockOutGoes() throws Exception {
        // The stock is read first so the final check compares a fall of three, not a fixed figure.
        BigDecimal stockBefore = StandIns.server().store().find("product", "uid", "1001").get("stock").getAsBigDecimal();
        MainActivity main = sale.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.left_iv).performClick();
        Intent menu = started(main, cn.valririo.www.android_phone_pos.activity.main.MenuActivity.class);
        // The menu screen answers with the chosen entry in the "menu" extra; 9 is the stock-out
        // entry.
        shadowOf(main).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("menu", 9));
        shadowOf(Looper.getMainLooper()).idle();

        Intent typeIntent = started(main, FlowOutTypeSelectActivity.class);
        FlowOutTypeSelectActivity type = Robolectric.buildActivity(FlowOutTypeSelectActivity.class, typeIntent).setup().get();
        type.findViewById(R.id.flow_out_common_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent pickIntent = started(type, StoreSelectorActivity.class);
        // The common stock out passes isReturnOut 0 to the picker; the default of -1 would show
        // that the extra is missing.
        assertEquals(0, pickIntent.getIntExtra("isReturnOut", -1));
        StoreSelectorActivity picker = Robolectric.buildActivity(StoreSelectorActivity.class, pickIntent).setup().get();
        ListView stores = picker.findViewById(R.id.store_ls);
        // The picker loads its stores asynchronously; the wait ends only when both of the group's
        // other stores are in the list.
        StockInTest.waitFor(() -> stores.getAdapter() != null && stores.getAdapter().getCount() == 2);
        // the group's other stores: the signed-in store itself is not offered
        assertEquals("Demo shop East", ((cn.garravan.valririo.sync.entity.SyncUser) stores.getAdapter().getItem(0)).getCompany());
        // performItemClick with a null view still goes through the list's item click listener and
        // selects row 0.
        stores.performItemClick(null, 0, 0);
        picker.findViewById(R.id.tv_commit).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // the store picked is the flow out's target store, which the stock-out mode shows and sends to
        assertEquals("Demo shop East", UserSession.targetUser.getCompany());
        assertEquals(0, UserSession.targetUser.getIsReturnOut().intValue());
        shadowOf(type).receiveResult(pickIntent, Activity.RESULT_OK, null);
        assertTrue(type.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());

        // The sale screen turns to the stock-out mode; a scanned product's quantity is asked, then it is listed.
        shadowOf(main).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(type).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, UserSession.sellingManager.sellType);
        // In this mode a scan does not add the product at once; it opens the quantity pop-up.
        StockInTest.scan(main, "6900000000011");
        shadowOf(Looper.getMainLooper()).idle();
        Intent qtyIntent = started(main, PopProductCheckWithStockActivity.class);
        PopProductCheckWithStockActivity qty = Robolectric.buildActivity(PopProductCheckWithStockActivity.class, qtyIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the stock row, digit 3 and OK in that order, idling after each click so its
        // posted work runs before the next one.
        for (int key : new int[]{R.id.current_stock_ll, R.id.num_3, R.id.ok_btn}) {
            qty.findViewById(key).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(main).receiveResult(qtyIntent, shadowOf(qty).getResultCode(), shadowOf(qty).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UserSession.sellingManager.tempProducts.size());
        // compareTo is used because BigDecimal.equals would also compare scale, so 3 and 3.00
        // would differ.
        assertEquals(0, new BigDecimal(3).compareTo(UserSession.sellingManager.tempProducts.get(0).getQty()));
        // Back keeps the stock-out mode (its page-back icon asks first).
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(4, UserSession.sellingManager.sellType);

        // Its list is sent to the store picked.
        Thread.sleep(600);
        main.findViewById(R.id.car_ll).performClick();
        Intent listIntent = started(main, FlowOutListWithRfidActivity.class);
        FlowOutListWithRfidActivity list = Robolectric.buildActivity(FlowOutListWithRfidActivity.class, listIntent).setup().get();
        Thread.sleep(600);
        // Sending first asks for a remark on a separate screen; an empty remark is returned to it.
        list.findViewById(R.id.fun1_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent remark = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(remark, Activity.RESULT_OK, new Intent().putExtra("remark", ""));
        shadowOf(Looper.getMainLooper()).idle();
        // The send then shows a confirmation dialog; every dialog fragment with a live dialog gets
        // its OK button clicked.
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                ((DialogFragment) f).getDialog().findViewById(R.id.ok_btn).performClick();
            }
        }
        // The send runs asynchronously, and the list screen finishes once it is done.
        StockInTest.waitFor(list::isFinishing);
        JsonArray flows = StandIns.server().store().table("stockFlows");
        // The flow just sent is the last one in the table.
        JsonObject flow = flows.get(flows.size() - 1).getAsJsonObject();
        assertEquals("Demo shop East", flow.getAsJsonObject("toSdkUser").get("company").getAsString());
        JsonObject item = flow.getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject();
        assertEquals(1001, item.get("productUid").getAsLong());
        assertEquals(0, item.get("updateStock").getAsBigDecimal().compareTo(new BigDecimal(3)));
        // and waits there (the East shop, user 2) to be received
        JsonArray waiting = StandIns.server().store().table("storeTransfers");
        JsonObject transfer = waiting.get(waiting.size() - 1).getAsJsonObject();
        // The transfer waits for user 2, the store that was picked.
        assertEquals(2, transfer.get("toUserId").getAsInt());
        assertEquals(0, transfer.getAsJsonArray("items").get(0).getAsJsonObject().get("updateStock").getAsBigDecimal().compareTo(new BigDecimal(3)));
        // the goods have left the store, and the flow out is printed
        assertEquals(0, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsBigDecimal().compareTo(stockBefore.subtract(new BigDecimal(3))));
        // Waits until a printout naming the target store has been produced.
        StockInTest.waitForPrinted("Demo shop East");
    }

    @Test
    public void theStockRequestOpensTheGoodsOrdering() {
        // Goods ordering is checked only with flowRequestMode set to 1, which is set before the
        // menu entry is chosen.
        app.config.AppConfig.flowRequestMode = 1;
        MainActivity main = sale.get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.left_iv).performClick();
        Intent menu = started(main, cn.valririo.www.android_phone_pos.activity.main.MenuActivity.class);
        shadowOf(main).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("menu", 19));
        shadowOf(Looper.getMainLooper()).idle();
        // started() throws if the ordering screen was not started, so this call is the test's
        // assertion.
        started(main, cn.valririo.www.android_phone_pos.activity.product.OrderGoodsActivity.class);
    }
}
