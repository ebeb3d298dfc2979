/*
 * Writes three tag groups and four tags for product 1004 into the local database. It then adds
 * that juice to the cart through CartManager, which starts the tag pop-up for request 2006, and
 * builds the pop-up from the started intent. The tests click chips read through a helper that
 * binds a fresh view holder on each call. The first test checks the price, the returned product
 * and that handing it back to the cart gives a sale of 6.5. The second shows that confirming
 * without a Cup choice is refused with a toast.
 */
package kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.newHys.HysPopProductTagsActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import hys.CartManager;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A product with tags goes through the tag pop-up (a single-choice group and an extra that adds to the price) into the cart. */
@RunWith(RobolectricTestRunner.class)
public class ProductTagsTest {
    private Activity home;
    private HysPopProductTagsActivity page;

    /** Orange juice's tags as the data sync leaves them (stubs/data/kiosk.json); its tag pop-up opened from the kiosk's cart. */
    @Before
    public void openTags() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Group order comes from sortValue (Ice, Extras, Cup). The tests rely on each packageType:
        // Cup (3) is the group named as missing, and Ice (2) keeps a single choice.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productattributepackage (uid, packageName, packageType, sortValue) VALUES (801,'Ice',2,'1'), (802,'Extras',1,'2'), (803,'Cup',3,'3')");
        // attributeValue is what a tag adds to the price: Pulp adds 0.5, so the juice's 6 becomes
        // 6.5 with it, and the other tags add 0.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productattribute (uid, packageUid, attributeGroup, attributeName, attributeValue, sortValue) VALUES "
                + "(811,801,'标签','No ice','0',1), (812,801,'标签','Less ice','0',2), (813,802,'标签','Pulp','0.5',3), (814,803,'标签','Paper cup','0',4)");
        // Links all four tags to uid 1004, the uid of the juice built below.
        DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productattributemapping (productUid, productAttributeUid) VALUES (1004,811), (1004,812), (1004,813), (1004,814)");
        SdkProduct juice = new SdkProduct(1004L);
        juice.setName("Orange juice 1L");
        juice.setBarcode("6900000000041");
        juice.setSellPrice(new BigDecimal("6"));
        juice.setStock(new BigDecimal("10"));
        home = Robolectric.buildActivity(Activity.class).setup().get();
        // For this product, adding starts the tag pop-up for a result (read next) instead of
        // ending with a sale line.
        CartManager.getInstance(home).add(new Product(juice, BigDecimal.ONE));
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(2006, opened.requestCode);
        page = Robolectric.buildActivity(HysPopProductTagsActivity.class, opened.intent).setup().get();
    }

    @After
    public void close() {
        SellingManager.reset();
    }

    /** The tag chip of the group's row (rows in the groups' order). */
    private TextView tag(int row, int index) {
        RecyclerView rows = page.findViewById(R.id.tag_rcv);
        // Each call creates and binds a new holder for the row. A chip got earlier does not change
        // with later clicks, so the helper is called again to read the current chips.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, row);
        ViewGroup chips = holder.itemView.findViewById(R.id.tag_pl);
        return chips.getChildAt(index).findViewById(R.id.tag_tv);
    }

    @Test
    public void chosenTagsGoIntoTheCartWithTheirPrice() {
        // Three rows, one per tag group.
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.tag_rcv)).getAdapter().getItemCount());
        TextView noIce = tag(0, 0);
        noIce.performClick();
        // One ice choice only: less ice takes the place of no ice.
        tag(0, 1).performClick();
        tag(1, 0).performClick();
        tag(2, 0).performClick();
        // 6 for the juice plus 0.5 for Pulp gives 6.5.
        assertTrue(((TextView) page.findViewById(R.id.current_price_tv)).getText().toString().contains("6.5"));
        page.findViewById(R.id.choose_tv).performClick();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // The kiosk home hands the product back to the cart (request 2006).
        Product chosen = (Product) shadowOf(page).getResultIntent().getSerializableExtra("product");
        // Three tags: Less ice, Pulp and Paper cup.
        assertEquals(3, chosen.getTags().size());
        // The test hands the chosen product back itself, as the kiosk home does for request 2006;
        // this time it becomes the sale's single line.
        CartManager.getInstance(home).add(chosen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UserSession.sellingManager.state.products.size());
        // compareTo ignores scale, so 6.50 also matches.
        assertEquals(0, new BigDecimal("6.5").compareTo(UserSession.sellingManager.state.amount));
    }

    @Test
    public void aGroupThatMustBeChosenStopsTheConfirm() {
        // Only an Ice chip is chosen before confirming; the refusal names the Cup group and the
        // pop-up stays open.
        tag(0, 0).performClick();
        page.findViewById(R.id.choose_tv).performClick();
        assertEquals(page.getString(R.string.tag_must_be_selected_str, "Cup"), ShadowToast.getTextOfLatestToast());
        assertTrue(!page.isFinishing());
    }
}
