package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceAddProductActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceFinishDialogFragment;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceFlowOutActivity;
import cn.valririo.www.android_phone_pos.activity.produce.ProduceMainActivity;
import cn.valririo.www.android_phone_pos.activity.produce.PopProduceQtyActivityNew;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import com.google.gson.JsonArray;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Production entries: a product the store may produce is picked, produced, and the
 * service's stock follows: the product rises, its materials (its recipe's case items) fall; what was made may then go out.
 */
@RunWith(RobolectricTestRunner.class)
public class ProduceTest {
    private Store store;

    @Before
    public void signedIn() throws Exception {
        new StockInTest().signedIn();
        store = StandIns.server().store();
        // These fields are static; a user option left by the last test here would change whether
        // short stock stops the commit.
        UserSession.produceProductList.clear();
        UserSession.stockCostCache.clear();
        UserSession.syncUserOption = null;
        // One litre of orange juice is made of two bottles of water.
        DatabaseHelper.getDatabase().execSQL("DELETE FROM caseproductitem WHERE caseProductUid=1004");
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO caseproductitem (uid, caseProductUid, caseItemProductUid, caseItemProductQuantity) VALUES (1, 1004, 1001, 2)");
    }

    /** The production screen with the orange juice put on its list from the product choice. */
    private ProduceMainActivity withOrangeJuice() throws Exception {
        // The controller is kept so the main screen can be paused and resumed once the product is
        // picked.
        ActivityController<ProduceMainActivity> controller = Robolectric.buildActivity(ProduceMainActivity.class).setup();
        ProduceMainActivity main = controller.get();
        // The click is repeated inside the wait, with ClickUtil reset each time, until an activity
        // start is recorded; peek leaves it queued for the take below.
        StockInTest.waitFor(() -> {
            ClickUtil.reset();
            main.findViewById(R.id.add_product_tv).performClick();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<ProduceAddProductActivity> add = Robolectric.buildActivity(ProduceAddProductActivity.class, next).setup();
        add.windowFocusChanged(true);
        ((EditText) add.get().findViewById(R.id.search_et)).setText("Orange");
        ListView found = add.get().findViewById(R.id.product_lv);
        // The keyword matches a single product, so row 0 is the juice.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        // After the pick, pausing and resuming the main screen is expected to redraw its list from
        // the shared production list.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) main.findViewById(R.id.produce_product_lv)).getAdapter().getCount());
        return main;
    }

    /**
     * Presses produce, idles so the confirm dialog shows, and confirms it; the service call then
     * runs, so callers wait on the store for its outcome.
     */
    private static void commit(ProduceMainActivity main) {
        ClickUtil.reset();
        main.findViewById(R.id.produce_action_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StockInTest.shownDialog(main).findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void producedProductRisesAndItsMaterialsFall() throws Exception {
        // Stocks are read as BigDecimal and compared with compareTo, so 8 and 8.00 count as equal.
        BigDecimal juice = store.find("product", "uid", "1004").get("stock").getAsBigDecimal();
        BigDecimal water = store.find("product", "uid", "1001").get("stock").getAsBigDecimal();
        JsonArray produces = store.table("produces");
        int before = produces.size();

        ProduceMainActivity main = withOrangeJuice();
        commit(main);
        StockInTest.waitFor(() -> produces.size() > before);

        // One juice made: juice rises by 1 and water falls by 2, so water at 10 would read 8
        // afterwards.
        assertEquals(0, juice.add(BigDecimal.ONE).compareTo(store.find("product", "uid", "1004").get("stock").getAsBigDecimal()));
        assertEquals(0, water.subtract(new BigDecimal(2)).compareTo(store.find("product", "uid", "1001").get("stock").getAsBigDecimal()));
        StockInTest.waitForPrinted("Production");

        // The finish dialog's flow out: what was made becomes a stock out, its store picked next.
        StockInTest.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProduceFinishDialogFragment));
        // Flow out is pressed on each finish dialog found; this fills the selling manager and
        // starts the flow-out screen.
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProduceFinishDialogFragment)
                .forEach(f -> ((ProduceFinishDialogFragment) f).getDialog().findViewById(R.id.flow_out_btn).performClick());
        ProduceFlowOutActivity out = Robolectric.buildActivity(ProduceFlowOutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(4, UserSession.sellingManager.sellType);
        assertEquals("Orange juice 1L", UserSession.sellingManager.tempProducts.get(0).getSdkProduct().getName());
        // Request 111 is checked as a bare number, so changing it in the flow-out screen breaks
        // this test.
        assertEquals(111, shadowOf(out).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void quantityEditClosedAtTheRemarkAskedForIsNotProduced() throws Exception {
        BigDecimal juice = store.find("product", "uid", "1004").get("stock").getAsBigDecimal();
        BigDecimal water = store.find("product", "uid", "1001").get("stock").getAsBigDecimal();
        int before = store.table("produces").size();
        ProduceMainActivity main = withOrangeJuice();
        ((ListView) main.findViewById(R.id.produce_product_lv)).performItemClick(null, 0, 0);
        // Clicking the line recorded the start of the quantity pop-up, which is built from that
        // intent.
        PopProduceQtyActivityNew edit = Robolectric.buildActivity(PopProduceQtyActivityNew.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((TextView) edit.findViewById(R.id.produce_qty_tv)).setText("3");
        edit.findViewById(R.id.change_qty_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first material row is edited; with 3 juices the recipe gives 6 waters, so the 5
        // typed next differs from it.
        shadowOf((ListView) edit.findViewById(R.id.data_ls)).performItemClick(0);
        ((TextView) edit.findViewById(R.id.ls_input_entrance_tv)).setText("5"); // not 3 x 2: a remark is asked for
        ClickUtil.reset();
        edit.findViewById(R.id.ok_btn).performClick();
        // Ok opens the remark pop-up instead of finishing; closing the quantity pop-up then drops
        // the edit, so the line keeps quantity one.
        assertTrue(shadowOf(edit).getNextStartedActivity().getComponent().getClassName().endsWith("PopTopRemark"));
        edit.findViewById(R.id.close_ib).performClick();

        commit(main);
        StockInTest.waitFor(() -> store.table("produces").size() > before);
        // The amounts produced stay those of one juice, not of the 3 typed.
        assertEquals(0, juice.add(BigDecimal.ONE).compareTo(store.find("product", "uid", "1004").get("stock").getAsBigDecimal()));
        assertEquals(0, water.subtract(new BigDecimal(2)).compareTo(store.find("product", "uid", "1001").get("stock").getAsBigDecimal()));
    }

    @Test
    public void productionTheServiceRefusesClosesTheWaitWithItsMessage() throws Exception {
        // The recipe names a material the service does not hold, so it refuses the production.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO caseproductitem (uid, caseProductUid, caseItemProductUid, caseItemProductQuantity) VALUES (2, 1004, 1009999, 1)");
        int before = store.table("produces").size();

        ProduceMainActivity main = withOrangeJuice();
        commit(main);
        // The end of the refused request shows as the loading dialog going away.
        StockInTest.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LoadingDialog));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No such product"));
        assertEquals(before, store.table("produces").size());
    }

    @Test
    public void materialsShortOfStockStopTheCommitWhenStockMayNotGoBelowZero() throws Exception {
        SyncUserOption option = new SyncUserOption();
        option.setStockBelowZero(1);
        UserSession.syncUserOption = option;
        // Only the local stock is lowered and the toast is asserted with no wait, so the shortage
        // is found from local data: 1 water against the 2 that one juice needs.
        DatabaseHelper.getDatabase().execSQL("UPDATE product SET stock=1 WHERE uid=1001");
        int before = store.table("produces").size();

        ProduceMainActivity main = withOrangeJuice();
        commit(main);

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Mineral water 550ml"));
        // The sleep and idle give any stray request time to land before the table size is
        // compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, store.table("produces").size());
    }
}
