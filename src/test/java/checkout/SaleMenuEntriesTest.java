/*
 * Opens the manager's sale screen on the till through Cashiers, taps an entry in its sale menu and
 * builds the screen that entry starts, so that screen's contents can be checked. A menu tap can
 * start more than one intent, so menuEntry skips started intents until one names the wanted class.
 * The sale screen and the static SellingManager are torn down after each test.
 */
package checkout;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.repo.WebOrderStore;
import cn.valririo.www.android_phone_pos.activity.checkout.CancelLastProductActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerExtendedInfoActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.SelfCollectionActivity;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import launch.Cashiers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import sale.SaleScreenTest;

/** The sale menu's "cancel last product", members' "extended info", "self collection" and "deliveries" entries, on the manager's sale screen on the till. */
@RunWith(RobolectricTestRunner.class)
public class SaleMenuEntriesTest {
    private ActivityController<MainActivity> sale;

    @After
    public void close() {
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.reset();
    }

    private MainActivity saleScreen() throws Exception {
        // Keeps the controller so close() can tear the screen down.
        sale = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        return sale.get();
    }

    /** The sale menu's entry tapped: the screen it starts, built from the intent it started. */
    private <T extends Activity> T menuEntry(int entry, Class<T> type) {
        SaleScreenTest.menu(sale.get(), entry);
        Intent open;
        // Takes the started intents in order, skipping any with no component or with another
        // class.
        do open = shadowOf(sale.get()).getNextStartedActivity();
        while (open.getComponent() == null || !type.getName().equals(open.getComponent().getClassName()));
        // Builds the screen from the very intent the menu started, so it sees the extras the menu
        // passed.
        return Robolectric.buildActivity(type, open).setup().get();
    }

    @Test
    public void menuEntryShowsTheSaleMembersExtendedInfo() throws Exception {
        // Bob Li, chosen for the sale on the sale screen.
        customer.CustomerRechargeTest.memberChosen(saleScreen(), "M0002");
        // The extended info for member M0002 shows a credit limit of 500, formatted through the
        // screen's own string resource.
        CustomerExtendedInfoActivity info = menuEntry(R.string.menu_item_customer_info, CustomerExtendedInfoActivity.class);
        assertEquals(info.getString(R.string.customer_ext_credit_limit, "500"),
                ((TextView) info.findViewById(R.id.credit_limit_tv)).getText().toString());
    }

    @Test
    public void menuEntryListsTheOrdersToCollect() throws Exception {
        saleScreen();
        // The sale screen's polling brings the shop's takeout orders to the device.
        waitFor(() -> !WebOrderStore.getInstance().query(null, null, 0).isEmpty());
        SelfCollectionActivity screen = menuEntry(R.string.menu_item_self_collection, SelfCollectionActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // Exactly one order is listed. Clicking it must start its detail for a result, with that
        // order in the args_order extra.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult detail = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("T240102", ((ProductOrderAndItems) detail.intent.getSerializableExtra("args_order")).getOrderNo());
    }

    @Test
    public void menuEntryOpensTheTakeoutOrdersToDeliver() throws Exception {
        saleScreen();
        // Passes as long as the entry starts TakeOutActivity and that screen sets up without
        // failing.
        menuEntry(R.string.menu_item_deliver, TakeOutActivity.class);
    }

    /** The sale menu opens on an empty sale only (a sale with lines is settled first): its "cancel last product" finds no line there. */
    @Test
    public void menuEntryCancelLastFindsNoLineOnTheEmptySaleTheMenuOpensOn() throws Exception {
        saleScreen();
        CancelLastProductActivity pop = menuEntry(R.string.menu_item_cancel_last, CancelLastProductActivity.class);
        // With no line to cancel, the pop-up finishes at once and shows its toast.
        assertTrue(pop.isFinishing());
        assertEquals(pop.getString(R.string.cancel_last_product_none), ShadowToast.getTextOfLatestToast());
        // After the scan the sale has a line, so tapping left_iv brings the selling warning.
        SaleScreenTest.scan(sale.get(), "6900000000011");
        ClickUtil.reset();
        sale.get().findViewById(R.id.left_iv).performClick();
        assertEquals(pop.getString(R.string.selling_warning), ShadowToast.getTextOfLatestToast());
    }
}
