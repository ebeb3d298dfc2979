/*
 * Opens the category menu from the stock-in list and picks products there, using SaleScreenTest's
 * signed-in cashier and the categories the selling manager loads. The menu is built from the
 * intent the list started, and the pop-up from the intent the menu started; results travel back by
 * receiveResult. Both tests depend on UserSession.sellingManager.tempProducts, the shared list of
 * lines, which signedIn empties before each test.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import app.config.UserSession;
import app.ui.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.product.CategoryFlowInActivity;
import cn.valririo.www.android_phone_pos.activity.product.FlowListNewActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The stock in by category (CategoryFlowInActivity, the stock-in list's category menu): a
 * product of the first category is tapped, its quantity typed in the pop-up, and the stock-in list
 * holds the line when the menu is left.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryStockInTest {
    /** The cashier, categories and products of the sale screen's test. */
    @Before
    public void signedIn() throws Exception {
        new sale.SaleScreenTest().signedIn();
        // The categories as the sale screen loads them.
        UserSession.sellingManager.loadCategories(true);
        UserSession.sellingManager.tempProducts.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aProductIsPickedWhileTheStockInHoldsALine() throws Exception {
        FlowListNewActivity list = Robolectric.buildActivity(FlowListNewActivity.class).setup().get();
        // openCategoryMenu is called with 0 and null; the menu it starts for a result is taken
        // from the list's shadow.
        ActivityNavigator.openCategoryMenu(list, 0, null);
        CategoryFlowInActivity menu = Robolectric.buildActivity(CategoryFlowInActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        idle();

        ListView products = menu.findViewById(R.id.product_ls);
        // A line for the first listed product, with quantity 1, is put in tempProducts before the
        // tap, so the pop-up must still open while the stock in already holds a line.
        UserSession.sellingManager.tempProducts.add(new Product(((Product) products.getAdapter().getItem(0)).getSdkProduct(), java.math.BigDecimal.ONE));
        Thread.sleep(600);
        products.performItemClick(null, 0, 0L);
        Intent opened = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(PopProductCheckActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aProductPickedByCategoryJoinsTheStockIn() throws Exception {
        FlowListNewActivity list = Robolectric.buildActivity(FlowListNewActivity.class).setup().get();
        ActivityNavigator.openCategoryMenu(list, 0, null);
        Intent menuIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        CategoryFlowInActivity menu = Robolectric.buildActivity(CategoryFlowInActivity.class, menuIntent).setup().get();
        idle();

        ListView products = menu.findViewById(R.id.product_ls);
        Product first = (Product) products.getAdapter().getItem(0);
        // The first product listed must belong to the first category in
        // UserSession.categoryOptions.
        assertEquals(UserSession.categoryOptions.get(0).getSdkCategory().getUid(), (long) first.getSdkProduct().getCategoryUid());
        products.performItemClick(null, 0, 0L);
        Intent opened = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(PopProductCheckActivity.class.getName(), opened.getComponent().getClassName());

        PopProductCheckActivity popUp = Robolectric.buildActivity(PopProductCheckActivity.class, opened).setup().get();
        idle();
        // Tapping the current-stock row and then key 3 sets the quantity to 3.
        popUp.findViewById(R.id.current_stock_ll).performClick();
        popUp.findViewById(R.id.num_3).performClick();
        idle();
        Thread.sleep(600);
        popUp.findViewById(R.id.ok_btn).performClick();
        idle();
        assertTrue(popUp.isFinishing());
        shadowOf(menu).receiveResult(opened, shadowOf(popUp).getResultCode(), shadowOf(popUp).getResultIntent());
        idle();

        // Leaving the menu sets result code 1. The list is given that code with no data, and the
        // line then shows up in tempProducts and in the subtotal as 1 item of quantity 3.
        menu.exitActivity();
        assertEquals(1, shadowOf(menu).getResultCode());
        shadowOf(list).receiveResult(menuIntent, 1, null);
        idle();
        assertEquals(1, UserSession.sellingManager.tempProducts.size());
        assertEquals(first.getSdkProduct().getUid(), UserSession.sellingManager.tempProducts.get(0).getSdkProduct().getUid());
        assertEquals("1 items, 3", ((TextView) list.findViewById(R.id.subtotal_tv)).getText().toString());
    }
}
