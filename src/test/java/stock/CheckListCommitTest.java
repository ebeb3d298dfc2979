package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopCheckProductConfirmActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The check list of all categories: the counted products go up as a stocktake with the remark typed in the
 * confirm pop-up, and their counts become their stock at the service.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckListCommitTest {
    @Before
    public void signedIn() throws Exception {
        new sale.SaleScreenTest().signedIn();
        // Wraps local product 1002 with a quantity of 7, and productConvert2Ck turns it into the
        // check row that the list commits.
        Product product = new Product(ProductDao.getInstance().findProductByUid(1002L), new BigDecimal("7"));
        CheckPlanDao.getInstance().saveProductCk(product.productConvert2Ck(0L, 0L));
    }

    @Test
    public void aFullCommitWithNothingCountedSendsTheUncountedProducts() throws Exception {
        // Empties the local check table, so this commit starts with no product counted at all.
        app.repo.DatabaseHelper.getDatabase().execSQL("DELETE FROM productCK");
        // The service's products only (the sale screen's test adds one of its own).
        app.repo.DatabaseHelper.getDatabase().execSQL("DELETE FROM product WHERE uid=1101");
        ActivityController<CheckProductListActivity> controller = Robolectric.buildActivity(CheckProductListActivity.class).setup();
        // Gives the activity window focus after setup, as a shown window would get it.
        controller.windowFocusChanged(true);
        CheckProductListActivity list = controller.get();

        list.findViewById(R.id.ok_btn).performClick();
        Intent confirm = shadowOf(list).getNextStartedActivityForResult().intent;
        stub.Store store = StandIns.server().store();
        // Reads the table's size before the answer, so the wait below looks for exactly one new
        // stocktake.
        int before = store.table("stockTakings").size();
        // Answers with result code 1 (Activity.RESULT_FIRST_USER) rather than the RESULT_OK of the
        // counted commit, and with an empty remark.
        shadowOf(list).receiveResult(confirm, 1, new Intent().putExtra("remark", ""));

        StockInTest.waitFor(() -> store.table("stockTakings").size() == before + 1);
        StockInTest.waitFor(list::isFinishing);
        // Removes the element at index before, which is the one the commit added if the store
        // appends, so the table returns to its earlier size.
        store.table("stockTakings").remove(before);
    }

    @Test
    public void countedProductsAreCommittedWithTheRemark() throws Exception {
        ActivityController<CheckProductListActivity> controller = Robolectric.buildActivity(CheckProductListActivity.class).setup();
        controller.windowFocusChanged(true);
        CheckProductListActivity list = controller.get();

        list.findViewById(R.id.ok_btn).performClick();
        Intent confirm = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(PopCheckProductConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        shadowOf(list).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("remark", "shelf A"));

        stub.Store store = StandIns.server().store();
        StockInTest.waitFor(() -> store.table("stockTakings").size() == 1);
        JsonObject taking = store.table("stockTakings").get(0).getAsJsonObject();
        assertEquals("shelf A", taking.get("remark").getAsString());
        // There is one item: the single product 1002 counted in the setup.
        assertEquals(1, taking.getAsJsonArray("sdkStockTakingItems").size());
        // Uses compareTo rather than equals, so a stock of 7 held at another scale, such as 7.00,
        // still matches.
        assertEquals(0, new BigDecimal("7").compareTo(store.find("product", "uid", "1002").get("stock").getAsBigDecimal()));
    }
}
