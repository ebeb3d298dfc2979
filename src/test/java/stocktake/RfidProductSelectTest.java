/*
 * Drives the product picker of an RFID plan end to end against a Drinks plan in which product 1001
 * is already counted. The screen lists the plan's two remaining products. A search submitted from
 * the keyboard narrows the list to one, and tapping that row selects it. The adjust button then
 * starts the adjustment for result 335, carrying the picked product uids. Each screen step waits
 * on the main looper through StocktakeHomeTest.waitFor, because the lists fill in after setup.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.stocktaking.StockTakingManager;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.ProductSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * An RFID plan's products picked for adjusting: the plan's products not counted, narrowed by
 * a search; the picked ones go to the adjustment (request 335).
 */
@RunWith(RobolectricTestRunner.class)
public class RfidProductSelectTest {

    @Test
    public void uncountedProductFoundPickedAndAdjusted() throws Exception {
        // Passing true gives cashier Ann the stock-viewing auth, and the three tables are written
        // to the device database the picker reads from.
        Shop.signIn(true, "category", "categoryoption", "product");
        SyncStockTakingPlan plan = Shop.drinksPlan(880007L);
        // The plan's categories are loaded into StockTakingManager before the screen is built, so
        // they are in place when the picker starts.
        StockTakingManager.loadCategoriesForPlan(plan);
        // Counting 1001 with 5 removes it from the uncounted list, which leaves the two rows
        // asserted below.
        Shop.count(plan, 1001L, 5);

        // The "from" extra of 1 is read by the screen; the test does not look at its other values.
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), ProductSelectActivity.class).putExtra("from", 1);
        ProductSelectActivity select = Robolectric.buildActivity(ProductSelectActivity.class, start).setup().get();
        // Robolectric's setup gives the window no focus, so focus is sent by hand, and the list is
        // awaited afterwards.
        select.onWindowFocusChanged(true);
        ListView list = select.findViewById(R.id.product_ls);
        StocktakeHomeTest.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        EditText search = select.findViewById(R.id.search_et);
        search.setText("cola");
        // The search runs on the IME search action, not on each text change, so setting the text
        // alone does not narrow the list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StocktakeHomeTest.waitFor(() -> list.getAdapter().getCount() == 1);
        // The row view built for position 0 is passed as the clicked view, the same as a real tap
        // supplies.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        assertEquals("1 selected", ((TextView) select.findViewById(R.id.selected_cnt_tv)).getText().toString());

        select.findViewById(R.id.adjust_btn).performClick();
        ShadowActivity.IntentForResult adjust = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(335, adjust.requestCode);
        // productUids is read as a serialized ArrayList; its first entry, 1003, is the product
        // that matched "cola".
        assertEquals(1003L, (long) ((ArrayList<?>) adjust.intent.getSerializableExtra("productUids")).get(0));
    }
}
