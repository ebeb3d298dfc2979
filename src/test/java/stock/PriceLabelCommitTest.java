package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import api.ApiConfig;
import app.config.AppConfig;
import app.repo.DatabaseHelper;
import app.repo.LabelTemplateDao;
import app.repo.ProductDao;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.product.PopCollectProductCommitActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The commit of products collected for price labels: the products go to the service with the chosen
 * price-label template and the typed remark.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceLabelCommitTest {
    @Before
    public void signedIn() throws Exception {
        new sale.SaleScreenTest().signedIn();
        ApiConfig.commonParams.put("account", "demo");
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO labelprintingtemplate (uid, title, labelType, templateJson) VALUES (?,?,?,?)",
                new Object[]{803L, "New shelf label 50x30", 2, "{}"});
        // The template is read back through the DAO so AppConfig holds the stored row; get(0)
        // makes setup fail if the insert did not land.
        AppConfig.priceLabelTemplate = LabelTemplateDao.getInstance().query("uid=?", new String[]{"803"}).get(0);
    }

    @Test
    public void collectedProductsAreSentWithTheRemark() throws Exception {
        // ArrayList is Serializable, so putExtra takes it whole; each Product pairs the stored
        // product with a quantity of one.
        ArrayList<Product> products = new ArrayList<>();
        products.add(new Product(ProductDao.getInstance().findProductByUid(1002L), BigDecimal.ONE));
        Intent intent = ActivityNavigator.intentFor(ApplicationProvider.getApplicationContext(), "activity.product.PopCollectProductCommitActivity")
                .putExtra("product_list", products);
        PopCollectProductCommitActivity screen = Robolectric.buildActivity(PopCollectProductCommitActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.remark_et)).setText("aisle 3");
        screen.findViewById(R.id.ok_btn).performClick();

        stub.Store store = StandIns.server().store();
        // The request ends after the click returns, so the table is waited on; waiting for a size
        // of exactly 1 also needs the table to start empty.
        StockInTest.waitFor(() -> store.table("productcollect").size() == 1);
        JsonObject collection = store.table("productcollect").get(0).getAsJsonObject();
        assertEquals("aisle 3", collection.get("remark").getAsString());
        // Only uids go in productUidList, and 1002 is the one product passed in.
        assertEquals(1002L, collection.getAsJsonArray("productUidList").get(0).getAsLong());
    }

    @Test
    public void aRefusedCommitIsShownAndTheScreenStays() throws Exception {
        // A product of the till that the service does not know.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{88001L, 101L, "Oolong tea 330ml", "7712345000011", "4.00", "2.50", "12", 1});
        // Uid 88001 exists only in the local table, which is what makes the service refuse it.
        ArrayList<Product> products = new ArrayList<>();
        products.add(new Product(ProductDao.getInstance().findProductByUid(88001L), BigDecimal.ONE));
        Intent intent = ActivityNavigator.intentFor(ApplicationProvider.getApplicationContext(), "activity.product.PopCollectProductCommitActivity")
                .putExtra("product_list", products);
        PopCollectProductCommitActivity screen = Robolectric.buildActivity(PopCollectProductCommitActivity.class, intent).setup().get();
        // Counted before the click so the check below holds whatever earlier tests left in the
        // table.
        int collectedBefore = StandIns.server().store().table("productcollect").size();

        ((EditText) screen.findViewById(R.id.remark_et)).setText("aisle 3");
        screen.findViewById(R.id.ok_btn).performClick();

        // String.valueOf turns a missing toast text into "null", so the wait keeps going instead
        // of throwing.
        StockInTest.waitFor(() -> "No such product: 88001".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
        assertEquals(collectedBefore, StandIns.server().store().table("productcollect").size());
    }
}
