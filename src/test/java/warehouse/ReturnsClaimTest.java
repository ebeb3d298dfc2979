/*
 * Lists the sales-returns orders nobody has claimed, from five days back to today, for a cashier
 * with uid 201, expecting two, and claims the first row through its confirmation dialog's second
 * button. In the plain claim, order 6101 gets cashierUid 201 on the server, the list finishes and
 * the returns screen is started with that order. When the order is given to cashier 305 on the
 * server between the listing and the claim, the claim is expected to be refused. The screen stays
 * open, the count drops to one and the stored cashier stays 305.
 */
package warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.sales_returns.ReturnsUnclaimedListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.warehose.ReturnsOrder;
import cn.valririo.www.vo.SdkCashier;
import java.time.LocalDate;
import java.util.Collections;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Sales returns: the returns orders nobody has claimed are listed; one claimed in its
 * confirmation becomes the cashier's on the server and opens for receiving.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnsClaimTest {

    @Test
    public void aClaimedOrderBecomesTheCashiersAndOpens() throws Exception {
        ReturnsUnclaimedListActivity screen = openList();
        claimFirstRow(screen);
        // The list is expected to finish once the claim succeeds.
        PurchaseOrderTest.waitFor(screen::isFinishing);
        // The cashier's uid 201 is expected on the server order as the string "201".
        assertEquals("201", StandIns.server().store().find("returnsOrders", "id", "6101").get("cashierUid").getAsString());
        // The returns screen is read back from the shadow, since Robolectric records the start
        // instead of launching it.
        Intent open = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("cn.valririo.www.android_phone_pos.sales_returns.ReturnsActivity", open.getComponent().getClassName());
        assertEquals("PR-R-0001", ((ReturnsOrder) open.getSerializableExtra("returnsOrder")).getProductRequestOrderNumber());
    }

    /** Claimed by someone else meanwhile: refused, the screen stays and the list is fetched again without it. */
    @Test
    public void anOrderClaimedMeanwhileIsRefusedAndDropped() throws Exception {
        ReturnsUnclaimedListActivity screen = openList();
        // The store is changed after the list has loaded, so the screen still shows 6101 as
        // unclaimed when it is tapped.
        StandIns.server().store().find("returnsOrders", "id", "6101").addProperty("cashierUid", "305");
        claimFirstRow(screen);
        TextView count = screen.findViewById(R.id.record_count_tv);
        // The list is fetched again after the refusal and is expected to drop to one record.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("1 records"));
        assertTrue(!screen.isFinishing());
        // The refused claim leaves the other cashier's uid in place.
        assertEquals("305", StandIns.server().store().find("returnsOrders", "id", "6101").get("cashierUid").getAsString());
    }

    private static ReturnsUnclaimedListActivity openList() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(201);
        cashier.setSdkCashierAuths(Collections.emptyList());
        UserSession.cashierData = new CashierData(cashier);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), ReturnsUnclaimedListActivity.class)
                .putExtra("start_date", LocalDate.now().minusDays(5).toString()).putExtra("end_date", LocalDate.now().toString());
        ActivityController<ReturnsUnclaimedListActivity> controller = Robolectric.buildActivity(ReturnsUnclaimedListActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        ReturnsUnclaimedListActivity screen = controller.get();
        TextView count = screen.findViewById(R.id.record_count_tv);
        // 6101 and 6102 are nobody's; 6103 was claimed already.
        PurchaseOrderTest.waitFor(() -> count.getText().toString().equals("2 records"));
        return screen;
    }

    private static void claimFirstRow(ReturnsUnclaimedListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.order_rv);
        // The list is laid out so its first row exists to be tapped.
        SowPickingListTest.layout(list);
        list.getChildAt(0).findViewById(R.id.to_receipt_tv).performClick();
        // The main looper is idled so the confirmation dialog's fragment is attached before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The second button confirms the claim.
        PurchaseOrderTest.dialog(screen).binding.fun2Btn.performClick();
    }
}
