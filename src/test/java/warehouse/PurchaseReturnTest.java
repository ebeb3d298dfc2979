package warehouse;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import cn.valririo.www.android_phone_pos.purchase_returns.AddPurchaseReturnProductActivity;
import cn.valririo.www.android_phone_pos.purchase_returns.CreatePurchaseReturnOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Purchase returns: a new return gets a supplier from the picker and a product found by
 * name, added twice; committed with the flow-out at once, the server keeps the return and the
 * product's stock falls by 2. Committed to flow out later, the stock stays.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseReturnTest {

    @Test
    public void aReturnFlowedOutAtOnceLowersTheStock() throws Exception {
        CreatePurchaseReturnOrderActivity screen = returnOfTwoColas();
        JsonArray flows = StandIns.server().store().table("stockFlows");
        // The flow count is taken before the commit, so the new flow is the one found at index
        // before.
        int before = flows.size();
        BigDecimal stock = colaStock();
        // The second button commits with the flow-out at once.
        commit(screen).binding.fun2Btn.performClick();
        waitFor(() -> flows.size() == before + 1 && screen.isFinishing());
        JsonObject line = flows.get(before).getAsJsonObject().getAsJsonArray("stockFlowItems").get(0).getAsJsonObject();
        assertEquals(1003, line.get("productUid").getAsLong());
        assertEquals(3002, line.get("supplierUid").getAsLong());
        // The two adds of the same product are expected to arrive as one line of 2. compareTo
        // keeps the check independent of scale.
        assertEquals(0, line.get("updateStock").getAsBigDecimal().compareTo(new BigDecimal(2)));
        // The stock falls by exactly the 2 returned.
        assertEquals(0, colaStock().compareTo(stock.subtract(new BigDecimal(2))));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aReturnLeftToFlowOutLaterKeepsTheStock() throws Exception {
        CreatePurchaseReturnOrderActivity screen = returnOfTwoColas();
        JsonArray flows = StandIns.server().store().table("stockFlows");
        int before = flows.size();
        BigDecimal stock = colaStock();
        // The first button commits with the flow-out left for later.
        commit(screen).binding.fun1Btn.performClick();
        waitFor(() -> flows.size() == before + 1 && screen.isFinishing());
        // The new flow is expected at status 0 and to leave the stock untouched.
        assertEquals(0, flows.get(before).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, colaStock().compareTo(stock));
    }

    private static CreatePurchaseReturnOrderActivity returnOfTwoColas() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Supplier and product rows are both copied from the server into the local database.
        for (String table : new String[]{"supplier", "product"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement e : StandIns.server().store().table(table)) rows.add(e);
            DataSync.write(DatabaseHelper.getDatabase(), table, rows, false);
        }
        SdkUser shop = new SdkUser();
        shop.setId(1);
        shop.setCompany("Demo shop");
        // The current user is set with id 1 and a company name before the screen opens.
        UserSession.currentUser = shop;
        ActivityController<CreatePurchaseReturnOrderActivity> create =
                Robolectric.buildActivity(CreatePurchaseReturnOrderActivity.class).setup();
        create.windowFocusChanged(true);
        CreatePurchaseReturnOrderActivity screen = create.get();

        screen.findViewById(R.id.select_warehouse_ll).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        ActivityController<PopSelectCommon> picker = Robolectric.buildActivity(PopSelectCommon.class, pick).setup();
        picker.windowFocusChanged(true);
        ListView names = picker.get().findViewById(R.id.data_lv);
        for (int i = 0; i < names.getAdapter().getCount(); i++) {
            // Every row with the supplier's name is clicked.
            if (names.getAdapter().getItem(i).equals("City Drinks Wholesale")) names.performItemClick(null, i, i);
        }
        picker.get().findViewById(R.id.ok_btn).performClick();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker.get()).getResultIntent());

        // Two rounds, each opening a fresh add screen, searching and picking the first hit, so the
        // same product is added twice.
        for (int times = 0; times < 2; times++) {
            screen.findViewById(R.id.add_ll).performClick();
            Intent add = shadowOf(screen).getNextStartedActivityForResult().intent;
            AddPurchaseReturnProductActivity search = Robolectric.buildActivity(AddPurchaseReturnProductActivity.class, add).setup().get();
            ((TextView) search.findViewById(R.id.keyword_et)).setText("Cola");
            // Here the search is fired by its button rather than awaited after typing.
            search.findViewById(R.id.search_btn).performClick();
            RecyclerView found = search.findViewById(R.id.recycler_view);
            // The results are laid out at a fixed size so the first row exists. Nothing is polled,
            // so the results are expected to be ready once the click returns.
            found.measure(0, 0);
            found.layout(0, 0, 1080, 4000);
            // Tapping the name picks the product; the add screen's result intent is then passed
            // back to the return screen.
            found.getChildAt(0).findViewById(R.id.name_tv).performClick();
            shadowOf(screen).receiveResult(add, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        }
        // The chosen supplier's name is expected to survive both add rounds.
        assertEquals("City Drinks Wholesale", ((TextView) screen.findViewById(R.id.select_warehouse_tv)).getText().toString());
        return screen;
    }

    private static BigDecimal colaStock() throws Exception {
        return StandIns.server().store().find("product", "uid", "1003").get("stock").getAsBigDecimal();
    }

    /**
     * Clicks commit and idles the main looper so the dialog's fragment is attached, then returns
     * it. It does the same work as PurchaseOrderTest.dialog with the click included.
     */
    private static PopFlowRequestSelect commit(CreatePurchaseReturnOrderActivity screen) {
        screen.findViewById(R.id.commit_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof PopFlowRequestSelect) return (PopFlowRequestSelect) f;
        }
        throw new AssertionError("no dialog");
    }
}
