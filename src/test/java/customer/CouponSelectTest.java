package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CustomerCoupon;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Job 4 (coupons): at checkout the member's coupons are listed; one picked is checked at the service and
 * becomes the sale's coupon; a code typed that the service does not know is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponSelectTest {

    private static CustomerCouponSelectActivity open() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
        Store store = StandIns.server().store();
        JsonArray rows = new JsonArray();
        for (JsonElement e : store.table("promotioncoupon")) rows.add(e);
        DataSync.write(DatabaseHelper.getDatabase(), "promotioncoupon", rows, false);
        CustomerCoupon held = new CustomerCoupon();
        held.setUid(601);
        held.setCustomerUid(3001);
        held.setPromotionCouponUid(501);
        held.setCode("C501-0001");
        held.setCreatedDateTime("2024-01-01 10:00:00");
        held.setExpiredDate("2099-12-31");
        List<CustomerCoupon> coupons = new ArrayList<>();
        coupons.add(held);
        UserSession.sellingManager.state.customerCoupons = coupons;
        Intent intent = new Intent(app, CustomerCouponSelectActivity.class);
        intent.putExtra("single", false);
        return Robolectric.buildActivity(CustomerCouponSelectActivity.class, intent).setup().get();
    }

    @Test
    public void aMembersCouponPickedIsCheckedAndTakenForTheSale() throws Exception {
        CustomerCouponSelectActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.couponRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().onBindViewHolder(row, 0);
        row.itemView.performClick();
        screen.findViewById(R.id.confirmBtn).performClick();
        waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, UserSession.sellingManager.state.promotionCoupons.size());
        assertEquals("C501-0001", UserSession.sellingManager.state.promotionCoupons.get(0).getCode());
    }

    @Test
    public void aCodeTheServiceDoesNotKnowIsRefused() throws Exception {
        CustomerCouponSelectActivity screen = open();
        ((EditText) screen.findViewById(R.id.inputEt)).setText("NOPE-1");
        screen.findViewById(R.id.checkCouponTv).performClick();
        waitFor(() -> "No such coupon code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("No such coupon code", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.couponRecyclerView)).getAdapter().getItemCount());
    }
}
