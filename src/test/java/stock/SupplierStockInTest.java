/*
 * Walks the supplier path into a stock-in. FlowSupplierSettingActivity's single-supplier option
 * starts FlowSupplierSelectActivity, next on a chosen supplier starts FlowListNewActivity, and a
 * scanned product is committed. Setup signs in a cashier with the stock-in authority alone, then
 * copies the StandIns store's product and supplier tables into the local database. Robolectric
 * does not launch started activities, so each screen is built from the intent the previous one
 * recorded; the final check reads the last stockFlows entry in the store.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSelectActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowSupplierSettingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
 * Suppliers: the stock-in's supplier setting, one supplier picked from the
 * shop's enabled suppliers, and the stock-in committed with that supplier on its lines.
 */
@RunWith(RobolectricTestRunner.class)
public class SupplierStockInTest {
    /**
     * The same stock-in authority as StockInTest's; it is the only authority this cashier gets.
     */
    private static final long STOCK_IN = 1356752396878970742L;

    @Before
    public void signedIn() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        ApiConfig.commonParams.put("account", "demo");
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        cashier.setSdkCashierAuths(Arrays.asList(STOCK_IN));
        UserSession.cashierData = new CashierData(cashier);
        UserSession.currentUser = new SdkUser();
        UserSession.sellingManager.tempProducts.clear();
        Store store = StandIns.server().store();
        // The products and suppliers as the sync leaves them.
        for (JsonElement e : store.table("product")) {
            JsonObject p = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL(
                    "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(),
                            p.get("barcode").getAsString(), p.get("sellPrice").getAsString(), p.get("buyPrice").getAsString(),
                            p.get("stock").getAsString(), 1});
        }
        // Suppliers keep their enable value from the store, whereas products get enable 1, so the
        // select screen can leave disabled suppliers out.
        for (JsonElement e : store.table("supplier")) {
            JsonObject s = e.getAsJsonObject();
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO supplier (uid, name, enable) VALUES (?,?,?)",
                    new Object[]{s.get("uid").getAsLong(), s.get("name").getAsString(), s.get("enable").getAsInt()});
        }
    }

    /**
     * Runs every task queued on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same polling as StockInTest.waitFor: check, idle, sleep 20 ms, and fail after 20 seconds of
     * real time.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out");
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Lays the list out at exactly 480 by 800 so its rows exist, then returns the first child
     * whose name_tv equals the text. Only rows that fit in those 800 pixels are searched. On no
     * match the error lists every name seen, each followed by "; ".
     */
    private static View rowWithText(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.name_tv)).getText().toString();
            if (name.equals(text)) return row;
            seen.append(name).append("; ");
        }
        throw new AssertionError("no row " + text + " in " + seen);
    }

    /**
     * Types digits as KEYCODE_0 + (c - '0') and then Enter; for "6900000000028" the last digit key
     * is KEYCODE_8.
     */
    private static void scan(Activity activity, String code) {
        for (char c : code.toCharArray()) {
            int keyCode = KeyEvent.KEYCODE_0 + (c - '0');
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private static Dialog shownDialog(FlowListNewActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                return ((DialogFragment) f).getDialog();
            }
        }
        throw new AssertionError("no dialog shown");
    }

    @Test
    public void onePickedSupplierGoesOnEveryLineOfTheStockIn() throws Exception {
        FlowSupplierSettingActivity setting = Robolectric.buildActivity(FlowSupplierSettingActivity.class).setup().get();
        // supplier_single_ll starts the select screen with a plain start, not for a result, so
        // getNextStartedActivity is read.
        setting.findViewById(R.id.supplier_single_ll).performClick();
        idle();
        Intent toSelect = shadowOf(setting).getNextStartedActivity();
        assertEquals(FlowSupplierSelectActivity.class.getName(), toSelect.getComponent().getClassName());

        FlowSupplierSelectActivity select = Robolectric.buildActivity(FlowSupplierSelectActivity.class, toSelect).setup().get();
        RecyclerView list = select.findViewById(R.id.supplier_recycler_view);
        // Only enabled suppliers are offered.
        assertEquals(2, list.getAdapter().getItemCount());
        // With no supplier chosen, next is expected to start nothing.
        select.findViewById(R.id.next_btn).performClick();
        idle();
        assertEquals(null, shadowOf(select).getNextStartedActivity());

        // After City Drinks Wholesale is chosen, next starts the stock-in; the stock-in built from
        // that intent is expected to put supplier 3002 on its line.
        rowWithText(list, "City Drinks Wholesale").performClick();
        idle();
        select.findViewById(R.id.next_btn).performClick();
        idle();
        Intent toStockIn = shadowOf(select).getNextStartedActivity();
        assertEquals(FlowListNewActivity.class.getName(), toStockIn.getComponent().getClassName());

        FlowListNewActivity stockIn = Robolectric.buildActivity(FlowListNewActivity.class, toStockIn).setup().get();
        // The committed line's productUid is expected to be 1002 for this barcode.
        scan(stockIn, "6900000000028");
        stockIn.findViewById(R.id.in_stock_btn).performClick();
        idle();
        shownDialog(stockIn).findViewById(R.id.ok_btn).performClick();
        waitFor(stockIn::isFinishing);

        JsonArray flows = StandIns.server().store().table("stockFlows");
        // The newest stockFlows entry is the one just committed; its first item holds the
        // supplier's uid and name.
        JsonObject item = flows.get(flows.size() - 1).getAsJsonObject().getAsJsonArray("stockFlowsInItems").get(0).getAsJsonObject();
        assertEquals(1002, item.get("productUid").getAsLong());
        assertEquals(3002, item.get("supplierUid").getAsLong());
        assertEquals("City Drinks Wholesale", item.get("supplierName").getAsString());
    }
}
