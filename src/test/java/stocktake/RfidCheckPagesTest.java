/*
 * Tests two RFID pages. ProductCheckActivity receives reads as InputEvents on the otto bus, counts
 * products and reads separately, and on start makes the current plan over the read products'
 * categories. RfidCheckAdjustActivity, opened with a list of product uids, saves an adjustment
 * that sets each picked product to its stock.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.ProductAdjustDao;
import app.stocktaking.StockTakingManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.ProductCheckActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidCheckAdjustActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The RFID check page makes the plan over what was read; picked products are adjusted to their stock. */
@RunWith(RobolectricTestRunner.class)
public class RfidCheckPagesTest {

    @Test
    public void readProductsMakeThePlan() throws Exception {
        Shop.signIn(false, "category", "categoryoption", "product");
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProductCheckActivity.class)
                .putExtra("planType", -9993).putExtra("args", "Tags count");
        ProductCheckActivity check = Robolectric.buildActivity(ProductCheckActivity.class, start).setup().get();
        InputEvent read = new InputEvent();
        read.setData("6900000000035");
        // The same barcode is posted twice, so the info line counts one product but two reads.
        BusProvider.getInstance().post(read);
        BusProvider.getInstance().post(read);
        assertEquals("1 products, 2 read", ((TextView) check.findViewById(R.id.info_tv)).getText().toString());

        check.findViewById(R.id.start_btn).performClick();
        // The plan is made off the main thread, so the test waits for the page to finish before
        // reading currentPlan.
        StocktakeHomeTest.waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals("Tags count", StockTakingManager.currentPlan.getPlanName());
        // The read product's category, 101, becomes the plan's first scope.
        assertEquals(101L, (long) StockTakingManager.currentPlan.getScopes().get(0).getEntityKey());
    }

    @Test
    public void pickedProductIsSetToItsStock() throws Exception {
        Shop.signIn(true, "category", "categoryoption", "product");
        // Loading a Drinks plan's categories puts cola (1003) in range before the adjust page
        // opens.
        StockTakingManager.loadCategoriesForPlan(Shop.drinksPlan(880008L));
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), RfidCheckAdjustActivity.class)
                .putExtra("from", 1).putExtra("productUids", new ArrayList<>(List.of(1003L)));
        RfidCheckAdjustActivity adjust = Robolectric.buildActivity(RfidCheckAdjustActivity.class, start).setup().get();
        adjust.findViewById(R.id.start_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        // 96 is cola's stock, so the saved adjustment equals its stock.
        assertEquals(96, ProductAdjustDao.queryByProduct("productUid=?", new String[]{"1003"}).get(0).getAdjustQty().intValue());
    }
}
