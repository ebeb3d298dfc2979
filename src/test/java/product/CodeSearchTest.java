/*
 * Fills the local product table from the store before each test and empties the cart, then opens
 * CodeSearchActivity with or without an underCategory extra. The type helper sets the keyword and
 * waits on a condition, because the search runs on a timer after the text changes, not at once.
 * The shared selling manager's sellType picks what a hit does: the default sale path adds to the
 * cart, while 3 makes the screen finish and return the product. saleAgain puts 1 back after each
 * test.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.CodeSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Product search by code: the code search finds a synced product by barcode in the local
 * database; in a sale it goes into the cart, in a stock flow it is handed back to the flow; a
 * product that is only in another category than the one searched is named so.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeSearchTest {

    @Before
    public void productsSynced() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        for (JsonElement e : StandIns.server().store().table("product")) {
            JsonObject p = e.getAsJsonObject();
            // Each store product is copied into SQLite with only the columns the search reads;
            // INSERT OR REPLACE keeps reruns from failing on an existing uid.
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, stock, enable, pinyin) VALUES (?,?,?,?,?,?,?,?)",
                    new Object[]{p.get("uid").getAsLong(), p.get("categoryUid").getAsLong(), p.get("name").getAsString(), p.get("barcode").getAsString(),
                            p.get("sellPrice").getAsString(), p.get("stock").getAsString(), p.get("enable").getAsInt(), p.get("pinyin").getAsString()});
        }
        // The cart is shared session state, so it is emptied to make the size checks below start
        // from zero.
        UserSession.sellingManager.state.products.clear();
    }

    @After
    public void saleAgain() {
        // sellType also lives on shared session state and would carry into the next test if left
        // at 3.
        UserSession.sellingManager.sellType = 1;
    }

    private static CodeSearchActivity open(long underCategory) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CodeSearchActivity.class);
        // A category of 0 or less opens the search without the extra.
        if (underCategory > 0) {
            intent.putExtra("underCategory", underCategory);
        }
        return Robolectric.buildActivity(CodeSearchActivity.class, intent).setup().get();
    }

    /** Types the code; the search runs half a second (real time, on a timer thread) after the last change. */
    private static void type(CodeSearchActivity activity, String code, java.util.function.BooleanSupplier found) throws InterruptedException {
        EditText keyword = activity.findViewById(R.id.keyword_et);
        keyword.setText(code);
        launch.Waits.waitFor(found);
    }

    @Test
    public void aBarcodeGoesIntoTheSaleOrBackToTheStockFlow() throws Exception {
        CodeSearchActivity sale = open(0);
        type(sale, "6900000000035", () -> !UserSession.sellingManager.state.products.isEmpty());
        assertEquals(1, UserSession.sellingManager.state.products.size());
        Product line = UserSession.sellingManager.state.products.get(0);
        assertEquals("Cola 330ml can", line.getSdkProduct().getName());

        // From here the search runs in a stock flow.
        UserSession.sellingManager.sellType = 3;
        CodeSearchActivity flow = open(0);
        // The flow's hit finishes the screen instead of filling the cart; the cart size still
        // being 1 below shows nothing was added.
        type(flow, "6900000000059", flow::isFinishing);
        assertTrue(flow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(flow).getResultCode());
        assertEquals(1005L, ((Product) shadowOf(flow).getResultIntent().getSerializableExtra("product")).getSdkProduct().getUid());
        assertEquals(1, UserSession.sellingManager.state.products.size());
    }

    @Test
    public void aProductOfAnotherCategoryIsNamedSoAndAnUnknownOneNotFound() throws Exception {
        UserSession.sellingManager.sellType = 3;
        // The cola barcode is searched under category 102; the cola is found in another category,
        // so the toast names that case.
        CodeSearchActivity snacks = open(102);
        type(snacks, "6900000000035", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(snacks.getString(R.string.product_under_other_category), ShadowToast.getTextOfLatestToast());

        // The wait matches the toast text, because the earlier toast stays the latest one until
        // the new one is shown.
        type(snacks, "6911111111111", () -> snacks.getString(R.string.product_not_found).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(snacks.getString(R.string.product_not_found), ShadowToast.getTextOfLatestToast());
    }
}
