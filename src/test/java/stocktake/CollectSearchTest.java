/*
 * Robolectric tests of product search while collecting category 101's task 9201 in scheme 902.
 * search() makes that task current in CollectDataManager, opens CollectProductSearchActivity for
 * the category and types a keyword. answerQuantity() waits for the quantity pop-up that a single
 * match opens and returns a quantity from it. The scope type and scope uids live on the manager
 * singleton, so each test sets them first, and the out-of-range test clears them again afterwards.
 * The tests check the saved result rows, the row shown in the list, and the toast for a refused
 * product or one that is not found.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.CursorUtils;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CollectDataManager;
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.CollectProductSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.StocktakingSchemeTask;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Data collecting: a product searched while collecting a category's task is counted (its quantity typed
 * in the quantity pop-up, kept for the task and shown on its row); one outside the scheme's range is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectSearchTest {

    /** The category task of Drinks (101) as the area screen hands it on, then the search as collecting opens it. */
    private static CollectProductSearchActivity search(String keyword) throws Exception {
        // The category table is loaded as well as the product table, because the search is limited
        // to category 101.
        Shop.signIn(false, "product", "category");
        StocktakingSchemeTask task = new StocktakingSchemeTask();
        task.setUid(9201L);
        task.setSchemeUid(902L);
        // The task is built by hand with only its uid and scheme uid, and it must be current
        // before the screen is built.
        CollectDataManager.getInstance().setCurrentTask(task);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CollectProductSearchActivity.class)
                .putExtra("isCategoryProduct", true).putExtra("categoryUid", 101L);
        CollectProductSearchActivity screen = Robolectric.buildActivity(CollectProductSearchActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.keyword_et)).setText(keyword);
        return screen;
    }

    /** The quantity pop-up the single match opened, answered with the quantity. */
    private static void answerQuantity(CollectProductSearchActivity screen, int qty) throws Exception {
        // The test waits until the search has started the pop-up for result. It must use request
        // code 103 and a class name ending in PopMultiCheckDataCollectActivity.
        StocktakeHomeTest.waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(103, pop.requestCode);
        assertTrue(pop.intent.getComponent().getClassName().endsWith("PopMultiCheckDataCollectActivity"));
        // The Product that went out in the request gets the quantity set on it and comes back as
        // the "product" extra, which is what the pop-up returns on OK.
        Product product = (Product) pop.intent.getSerializableExtra("product");
        product.setQty(new BigDecimal(qty));
        shadowOf(screen).receiveResult(pop.intent, Activity.RESULT_OK, new Intent().putExtra("product", product));
    }

    @Test
    public void searchedProductIsCollected() throws Exception {
        // A null scope type is expected to skip the range check, and it is reset because the
        // manager singleton carries it between tests.
        CollectDataManager.getInstance().setScopeType(null);
        CollectProductSearchActivity screen = search("Cola");
        answerQuantity(screen, 6);

        // Exactly one row for task 9201 with uid 1003 and quantity 6 shows that "Cola" matched
        // product 1003 and that the typed quantity was saved.
        assertEquals(1L, CursorUtils.count("stocktakingschemetaskresult", "schemeTaskUid=9201 AND uid=1003 AND quantity=6", null));
        ListView list = screen.findViewById(R.id.lv);
        StocktakeHomeTest.waitFor(() -> list.getAdapter() != null
                && "6".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.qty_tv)).getText().toString()));
        assertEquals("Cola 330ml can", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void productOutsideTheSchemesRangeIsRefused() throws Exception {
        CollectDataManager.getInstance().setScopeType("product");
        CollectDataManager.getInstance().getScopeUids().clear();
        // With the scope limited to product 1001, Cola (1003) falls outside the range, even though
        // the search itself still finds it and opens the pop-up.
        CollectDataManager.getInstance().getScopeUids().add(1001L);
        CollectProductSearchActivity screen = search("Cola");
        answerQuantity(screen, 6);

        assertEquals("该商品不在此次盘点范围 ", ShadowToast.getTextOfLatestToast());
        // The refused product leaves no row for the task.
        assertEquals(0L, CursorUtils.count("stocktakingschemetaskresult", "schemeTaskUid=9201", null));
        // The scope is reset at the end, because the singleton would otherwise carry the product
        // scope into the tests that follow.
        CollectDataManager.getInstance().setScopeType(null);
    }

    @Test
    public void productOfAnotherCategoryIsNotFound() throws Exception {
        CollectDataManager.getInstance().setScopeType(null);
        CollectProductSearchActivity screen = search("Potato");
        // The Potato product is outside category 101, so the test waits for a toast instead of a
        // pop-up.
        StocktakeHomeTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(screen.getString(R.string.product_not_found), ShadowToast.getTextOfLatestToast());
        // No pop-up was started, so no product was offered for counting.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
    }
}
