/*
 * Tests the purchase order draft. The product list is kept in CreatePurchaseOrderActivity's
 * companion list, outside any one screen. One product is put in that list and a screen is opened
 * and left with the back button. answer() taps a button of the question that follows. After "ok"
 * the list survives into a second screen; after "cancel" it is emptied.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.purchase.CreatePurchaseOrderActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.warehose.ReturnsOrderItem;
import cn.valririo.www.vo.SdkUser;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The purchase orders' draft rule: leaving a purchase order with products asks whether to keep them; kept, the
 * next new order starts with them; not kept, they are gone.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseDraftTest {

    @Test
    public void leavingWithProductsKeepsOrDropsTheDraft() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkUser shop = new SdkUser();
        shop.setCompany("Demo shop");
        // The test logs in an account with a company name before the screen opens.
        UserSession.loginAccount = shop;
        ReturnsOrderItem cola = new ReturnsOrderItem();
        cola.setProductUid(1003);
        cola.setProductName("Cola 330ml can");
        cola.setCurrentFlowInQty(new BigDecimal(2));
        // The draft lives in the companion's shared list, so it outlasts the activity instance
        // that showed it.
        CreatePurchaseOrderActivity.Companion.getItems().add(cola);

        CreatePurchaseOrderActivity first = open();
        first.findViewById(R.id.back_iv).performClick();
        // ok_btn keeps the products: the screen closes and the shared list still holds the cola
        // line.
        answer(first, R.id.ok_btn);
        assertTrue(first.isFinishing());
        assertEquals(1, CreatePurchaseOrderActivity.Companion.getItems().size());

        CreatePurchaseOrderActivity second = open();
        // The kept product is listed again (the rows hold views of the same ids as the totals).
        assertEquals(1, ((RecyclerView) second.findViewById(R.id.product_rv)).getAdapter().getItemCount());
        second.findViewById(R.id.back_iv).performClick();
        // cancel_btn drops the draft: the screen closes and the shared list is emptied.
        answer(second, R.id.cancel_btn);
        assertTrue(second.isFinishing());
        assertEquals(0, CreatePurchaseOrderActivity.Companion.getItems().size());
    }

    /**
     * Builds, sets up and focuses a new purchase order screen, returning the activity.
     */
    private static CreatePurchaseOrderActivity open() {
        ActivityController<CreatePurchaseOrderActivity> c =
                Robolectric.buildActivity(CreatePurchaseOrderActivity.class).setup();
        c.windowFocusChanged(true);
        return c.get();
    }

    /** Taps a button of the keep-the-list question. */
    private static void answer(CreatePurchaseOrderActivity screen, int button) {
        // Idled first so the question dialog shown by the back button is committed as a fragment
        // before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarningDialogFragment) {
                ((WarningDialogFragment) f).getDialog().findViewById(button).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test if leaving the screen asked nothing.
        throw new AssertionError("no question asked");
    }
}
