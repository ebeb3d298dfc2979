/*
 * Drives the sold-quantity adjustment pop-up with Robolectric. open() builds the same launch
 * intent each time; the test taps subtract and OK, then reads the result intent and the adjustment
 * rows ProductAdjustDao kept. The second open() passes hasSUb false again, yet shows the subtract
 * button already used, so that state comes from the kept row and not from the intent.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.ProductAdjustDao;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.newCheck.PopAdjustSaleProductActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductSellAdjust;
import java.math.BigDecimal;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A product sold while the plan ran: its count (80) has the sold quantity (2) taken off and
 * is committed as 78; the adjustment is kept, so the next opening cannot take it off again.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustSaleProductTest {

    @Before
    public void signedIn() throws Exception {
        // Loads the product table, so that open() can look up product 1002.
        Shop.signIn(false, "product");
    }

    @Test
    public void soldQuantityTakenOffOnce() {
        ActivityController<PopAdjustSaleProductActivity> controller = open();
        PopAdjustSaleProductActivity adjust = controller.get();
        Button sub = adjust.findViewById(R.id.sub_sale_qty_btn);
        assertTrue(sub.isEnabled());
        // One tap takes the sold quantity off the count, 80 - 2 = 78, and the current stock shows
        // it at once.
        sub.performClick();
        assertEquals("78", ((TextView) adjust.findViewById(R.id.current_stock_tv)).getText().toString());
        adjust.findViewById(R.id.ok_btn).performClick();
        // Runs the main looper's queued work, so the save and the result set on OK are done before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(adjust).getResultCode());
        Product result = (Product) shadowOf(adjust).getResultIntent().getSerializableExtra("product");
        assertEquals(0, result.getQty().compareTo(new BigDecimal(78)));
        List<ProductSellAdjust> kept = ProductAdjustDao.queryByProduct("productUid=?", new String[]{"1002"});
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getHasSub());
        assertFalse(kept.get(0).isAuto());
        // The kept adjustment holds the committed count, 78, not the sold quantity, 2. It is
        // marked as subtracted and not automatic.
        assertEquals(0, kept.get(0).getAdjustQty().compareTo(new BigDecimal(78)));

        PopAdjustSaleProductActivity again = open().get();
        Button subAgain = again.findViewById(R.id.sub_sale_qty_btn);
        // The intent is the same as the first time, so the button is disabled only because of the
        // row kept by the first OK.
        assertFalse(subAgain.isEnabled());
        assertEquals(again.getString(R.string.has_subtracted_sell_qty), subAgain.getText().toString());
    }

    /** As the sold products' list opens it (ActivityNavigator.openCheckProductEdit). */
    private static ActivityController<PopAdjustSaleProductActivity> open() {
        // Wraps the stored product with a counted quantity of 80, the value the sold quantity is
        // taken from.
        Product product = new Product(ProductDao.getInstance().findProductByUid(1002L), new BigDecimal(80));
        // Keys are spelled exactly as here, the mixed-case hasSUb included, and sellQty travels as
        // the string "2", not a number.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopAdjustSaleProductActivity.class)
                .putExtra("product", product).putExtra("position", 0).putExtra("sellQty", "2")
                .putExtra("hasSUb", false).putExtra("productBatchUid", "");
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked straight away.
        return Robolectric.buildActivity(PopAdjustSaleProductActivity.class, intent).setup();
    }
}
