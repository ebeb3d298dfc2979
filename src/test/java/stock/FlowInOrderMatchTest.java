/*
 * Runs the stock-in line edit screen and the product matching screen under Robolectric. The first
 * test builds a new line with only a name, a warehousing price and a stock, and passes it to the
 * edit screen. It follows the match button into the matching screen, searches, and picks the
 * single hit. Each screen is built on its own, so the matching screen's result is handed to the
 * edit screen through receiveResult before the confirmed line is read back. The second test checks
 * that the result count follows each new keyword, down to zero.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import cn.valririo.www.android_phone_pos.activity.product.FlowInOrderEditActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowInProductMatchingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.FlowInOcrTypeProduct;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A line of a stock-in order read from a delivery note, new to the shop, matched to a product of the
 * shop by searching it: the line takes the product's name, code and prices and is no longer new.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowInOrderMatchTest {
    @Before
    public void signedIn() throws Exception {
        // Reuses the sale screen test's sign-in, so the shop's products are already on the device
        // before any search runs.
        new sale.SaleScreenTest().signedIn();
    }

    private static String text(Activity activity, int id) {
        // Casts the view to EditText, so an id that names another kind of view throws
        // ClassCastException instead of returning text.
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewLineMatchedToAShopProductTakesItsData() throws Exception {
        // The line has no barcode, sell price or category of its own; the later assertions on
        // those can only pass if matching fills them in.
        FlowInOcrTypeProduct line = new FlowInOcrTypeProduct();
        line.setNew(true);
        line.setProduct(new FlowInOcrTypeProduct.FlowInProduct());
        line.getProduct().setName("OJ 1 litre");
        line.getProduct().setWarehousingUnitPrice("5.20");
        line.getProduct().setStock("12");
        // The line travels as a serializable extra under "product", the same key the edit screen
        // later uses for its result.
        Intent intent = new Intent().setClassName("cn.valririo.www.android_phone_pos.warehouseJob", FlowInOrderEditActivity.class.getName())
                .putExtra("product", line);
        FlowInOrderEditActivity edit = Robolectric.buildActivity(FlowInOrderEditActivity.class, intent).setup().get();
        // Before matching, the price field shows the warehousing unit price passed in with the
        // line.
        assertEquals("5.20", text(edit, R.id.price_tv));

        edit.findViewById(R.id.matching_tv).performClick();
        // The match button starts the matching screen for a result; its intent is taken from the
        // shadow and used to build that screen.
        Intent opened = shadowOf(edit).getNextStartedActivityForResult().intent;
        FlowInProductMatchingActivity matching = Robolectric.buildActivity(FlowInProductMatchingActivity.class, opened).setup().get();
        ((EditText) matching.findViewById(R.id.keyword_et)).setText("Orange");
        ListView results = matching.findViewById(R.id.search_ls);
        // The search runs off the main thread, so the test polls until the list has an adapter.
        StockInTest.waitFor(() -> results.getAdapter() != null);
        assertEquals(1, results.getAdapter().getCount());
        // getView builds row 0 with no recycled view; clicking that row's match button is what
        // sets the matching screen's result.
        results.getAdapter().getView(0, null, results).findViewById(R.id.matching_tv).performClick();
        shadowOf(edit).receiveResult(opened, shadowOf(matching).getResultCode(), shadowOf(matching).getResultIntent());
        // Idling the main looper runs the work the result posted, so the fields are updated before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The shop product's name replaces the name read from the note.
        assertEquals("Orange juice 1L", text(edit, R.id.name_tv));
        assertEquals("6900000000042", text(edit, R.id.barcode_tv));
        // Confirm puts the edited line in the edit screen's result intent under "product".
        edit.findViewById(R.id.confirm_tv).performClick();
        FlowInOcrTypeProduct edited = (FlowInOcrTypeProduct) shadowOf(edit).getResultIntent().getSerializableExtra("product");
        // After the match the line is not new, takes the shop product's barcode, sell price and
        // category, and keeps the note's stock of 12.
        assertFalse(edited.isNew());
        assertEquals("6900000000042", edited.getProduct().getBarcode());
        assertEquals("9.9", edited.getProduct().getSellPrice());
        assertEquals(Long.valueOf(104L), edited.getProduct().getCategoryUid());
        assertEquals("12", edited.getProduct().getStock());
    }

    /** A search finding nothing, after one that found a product: the count says none were found. */
    @Test
    public void aSearchFindingNothingCountsNone() throws Exception {
        // Built without an intent, the matching screen starts with no keyword and no line.
        FlowInProductMatchingActivity matching = Robolectric.buildActivity(FlowInProductMatchingActivity.class).setup().get();
        EditText keyword = matching.findViewById(R.id.keyword_et);
        android.widget.TextView count = matching.findViewById(R.id.count_tv);
        keyword.setText("Orange");
        // contentEquals compares the count view's CharSequence with the formatted search_cnt text
        // for one result.
        StockInTest.waitFor(() -> matching.getString(R.string.search_cnt, 1).contentEquals(count.getText()));
        keyword.setText("Nothing like it");
        // The second search must replace the count; a count still showing one would keep this wait
        // from ending.
        StockInTest.waitFor(() -> matching.getString(R.string.search_cnt, 0).contentEquals(count.getText()));
    }
}
