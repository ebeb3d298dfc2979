/*
 * Robolectric tests of the quantity pop-up used while collecting data. Each test starts
 * PopMultiCheckDataCollectActivity with a Product built from product 1001 and a quantity of one,
 * then presses its keypad views and reads its labels or its result. The first test types 12,
 * checks the sale amount, the masked buy amount and the masked stock, then checks the position and
 * quantity handed back on OK. The second test passes canEditQty as false and checks that a digit
 * key is disabled. Both tests sign in with the product table loaded before the product lookup
 * runs.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.PopMultiCheckDataCollectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Data collecting: a product's collected quantity is typed on the keypad; its sale amount
 * follows, the buy amount stays hidden without the right, and OK hands the quantity back for the row.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectQuantityTest {

    @Test
    public void typedQuantityGoesBackWithTheRow() throws Exception {
        // The product table has to be loaded by this sign-in before findProductByUid(1001L) below
        // can find the product.
        Shop.signIn(false, "product");
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), PopMultiCheckDataCollectActivity.class);
        // The pop-up receives the whole Product as a Serializable extra, with a starting quantity
        // of BigDecimal.ONE.
        start.putExtra("product", new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE));
        start.putExtra("position", 3);
        PopMultiCheckDataCollectActivity pop = Robolectric.buildActivity(PopMultiCheckDataCollectActivity.class, start).setup().get();
        TextView input = pop.findViewById(R.id.input_tv);
        // Clearing the field first makes the two digit presses read as 12, instead of being added
        // to the starting quantity of one.
        input.setText("");
        pop.findViewById(R.id.num_1).performClick();
        pop.findViewById(R.id.num_2).performClick();

        assertEquals("12", input.getText().toString());
        // A quantity of 12 giving 24.00 means the sale price read for product 1001 is 2.00 per
        // unit, and the amount is shown with two decimals.
        assertEquals("24.00", ((TextView) pop.findViewById(R.id.sale_amount_tv)).getText().toString());
        // With this sign-in the buy amount and the stock show asterisks instead of numbers.
        assertEquals("***", ((TextView) pop.findViewById(R.id.buy_amount_tv)).getText().toString());
        assertEquals("***", ((TextView) pop.findViewById(R.id.stock_tv)).getText().toString());
        // The 600 ms wait goes past the 500 ms fast-click guard that CountPopTest notes, so the OK
        // click is not dropped.
        Thread.sleep(600);
        pop.findViewById(R.id.ok_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(pop).getResultCode());
        Intent result = shadowOf(pop).getResultIntent();
        // The position 3 passed in the start intent comes back unchanged, so the caller can update
        // the row it opened the pop-up for.
        assertEquals(3, result.getIntExtra("position", -1));
        // compareTo is used instead of equals because BigDecimal.equals also compares scale, so 12
        // and 12.00 would not be equal.
        assertEquals(0, new BigDecimal(12).compareTo(((Product) result.getSerializableExtra("product")).getQty()));
    }

    @Test
    public void aReadOnlyQuantityKeepsItsKeypadLocked() throws Exception {
        Shop.signIn(false, "product");
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), PopMultiCheckDataCollectActivity.class);
        start.putExtra("product", new Product(ProductDao.getInstance().findProductByUid(1001L), BigDecimal.ONE));
        start.putExtra("canEditQty", false);
        PopMultiCheckDataCollectActivity pop = Robolectric.buildActivity(PopMultiCheckDataCollectActivity.class, start).setup().get();
        // The focus callback is called by hand before the assertion, as the other screens' tests
        // here also do, so any work the screen does on gaining focus has run.
        pop.onWindowFocusChanged(true);
        assertFalse(pop.findViewById(R.id.num_2).isEnabled());
    }
}
