package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.PopFlowRequestSelect;
import cn.valririo.www.android_phone_pos.PopSelectCommon;
import cn.valririo.www.android_phone_pos.purchase.AddProductActivity;
import cn.valririo.www.android_phone_pos.purchase.CreatePurchaseOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.function.BooleanSupplier;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Purchase orders: a new purchase order gets a supplier from the picker and a product found
 * through the server's product search with a quantity typed in; committed to stock in at once,
 * the server keeps the order and the product's stock (96 cola) grows by the quantity.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderTest {

    @Test
    public void anOrderStockedInAtOnceIsKeptAndRaisesTheStock() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        JsonArray suppliers = new JsonArray();
        // The server's supplier rows are gathered into a new array and written into the local
        // database before the screen opens.
        for (JsonElement e : StandIns.server().store().table("supplier")) suppliers.add(e);
        DataSync.write(DatabaseHelper.getDatabase(), "supplier", suppliers, false);
        SdkUser shop = new SdkUser();
        shop.setCompany("Demo shop");
        // A login account with a company name is set in the session.
        UserSession.loginAccount = shop;

        ActivityController<CreatePurchaseOrderActivity> create =
                Robolectric.buildActivity(CreatePurchaseOrderActivity.class).setup();
        create.windowFocusChanged(true);
        CreatePurchaseOrderActivity screen = create.get();

        // The supplier, chosen in the picker.
        screen.findViewById(R.id.select_warehouse_ll).performClick();
        // Robolectric does not launch the picker, so the test builds it from the recorded intent
        // and later passes its result back with receiveResult.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<PopSelectCommon> picker = Robolectric.buildActivity(PopSelectCommon.class, pick).setup();
        picker.windowFocusChanged(true);
        ListView names = picker.get().findViewById(R.id.data_lv);
        // row stays -1 if the name is not in the list; if the name appears more than once, the
        // last match is clicked.
        int row = -1;
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            if (names.getAdapter().getItem(i).equals("City Drinks Wholesale")) row = i;
        }
        names.performItemClick(null, row, row);
        picker.get().findViewById(R.id.ok_btn).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());
        assertEquals("City Drinks Wholesale", ((TextView) screen.findViewById(R.id.select_warehouse_tv)).getText().toString());

        // A product found by the server's search, 5 typed in.
        screen.findViewById(R.id.add_ll).performClick();
        Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<AddProductActivity> adding = Robolectric.buildActivity(AddProductActivity.class, add).setup();
        adding.windowFocusChanged(true);
        AddProductActivity search = adding.get();
        ((TextView) search.findViewById(R.id.keyword_et)).setText("Cola");
        RecyclerView found = search.findViewById(R.id.product_rv);
        // Each poll measures the list and lays it out at 1080 by 4000 so rows are bound; polling
        // ends when exactly one product row appears.
        waitFor(() -> {
            found.measure(0, 0);
            found.layout(0, 0, 1080, 4000);
            return found.getChildCount() == 1;
        });
        ((TextView) found.getChildAt(0).findViewById(R.id.qty_et)).setText("5");
        search.findViewById(R.id.edit_hold_tv).performClick();
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The total counts product lines, so "1 products" is expected even though the quantity is
        // 5.
        assertEquals("1 products", ((TextView) screen.findViewById(R.id.purchase_num_total_tv)).getText().toString());

        // Commit, stocking in at once.
        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog(screen).binding.fun2Btn.performClick();
        JsonArray orders = StandIns.server().store().table("productPurchases");
        // Both conditions are awaited together, because the order reaches the server and the
        // screen closes at different times.
        waitFor(() -> orders.size() == 1 && screen.isFinishing());
        JsonObject order = orders.get(0).getAsJsonObject();
        // 3002 is the uid the chosen supplier is expected to carry on the server.
        assertEquals(3002, order.get("supplierUid").getAsLong());
        JsonObject line = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1003, line.get("productUid").getAsLong());
        assertEquals(5, line.get("quantity").getAsInt());
        assertEquals(1, order.get("status").getAsInt());
        JsonObject cola = StandIns.server().store().find("product", "uid", "1003");
        // compareTo ignores scale, so a stored 101.00 also passes. The 101 is the starting 96 plus
        // the 5 ordered.
        assertEquals(0, cola.get("stock").getAsBigDecimal().compareTo(new java.math.BigDecimal(101)));
        assertTrue(screen.isFinishing());
    }

    /**
     * Returns the first PopFlowRequestSelect attached to the activity's support fragment manager,
     * or throws AssertionError so a missing dialog fails the test at once. Every caller idles the
     * main looper first so the dialog's fragment is attached when it is looked up.
     */
    static PopFlowRequestSelect dialog(androidx.fragment.app.FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopFlowRequestSelect) return (PopFlowRequestSelect) f;
        }
        throw new AssertionError("no dialog");
    }

    /**
     * Polls up to 200 times, each pass sleeping 50 ms of real time and then advancing the main
     * looper by 100 ms. That gives at most about 10 s of real time and 20 s of looper time. It
     * returns quietly on timeout, so callers assert the condition afterwards.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each pass, so one that already holds returns without
        // sleeping or idling.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The screens wait on delayed tasks (the search waits out the scan interval).
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
