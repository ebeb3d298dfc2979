/*
 * Tests cancelling a used group-buy coupon from the coupon detail of a table's group. The test
 * seeds the server with coupon T100 marked used and writes two statuses of table 12, group 5, to
 * the local database. It also writes their pending orders, and order 8 carries a cost for coupon
 * T100. It opens the order detail for status 77, taps its coupon button and cancels the one coupon
 * listed. It then checks both sides: the server coupon is unused and a cancel for order 8 is
 * stored, and locally order 8 is gone and status 78 holds no pending order.
 */
package table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelCouponUsedDetailActivity;
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOrderDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkUser;
import com.google.gson.JsonObject;
import dao.OrderDao;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import stub.Store;

/** The coupons used on a table's group, opened from its order detail; a group-buy coupon cancelled. */
@RunWith(RobolectricTestRunner.class)
public class CouponUsedDetailTest {

    /** Table A2's group 5: order 9 open (state 77), order 8 paid (state 78) with group-buy coupon T100 used on it. */
    @Test
    public void aUsedCouponIsCancelledAtTheServiceAndItsOrderGoes() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        Store store = StandIns.server().store();
        // The server's record of coupon T100, marked used; the cancel must set used to 0.
        JsonObject platformCoupon = new JsonObject();
        platformCoupon.addProperty("couponCode", "T100");
        platformCoupon.addProperty("used", 1);
        store.table("groupBuyCoupons").add(platformCoupon);
        // The login account and a cashier with uid 5 are put in the static session before the
        // screens are built.
        SdkUser account = new SdkUser();
        account.setAccount("demo");
        UserSession.loginAccount = account;
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(5);
        UserSession.cashierData = new CashierData(cashier);
        // Both statuses belong to table 12 and group 5; only their uid, pending order and status
        // value differ, and the data JSON repeats the row's columns.
        String status = "INSERT OR REPLACE INTO tablestatus (uid, tableUid, groupUid, pendingOrderUid, status, data) VALUES (?, 12, 5, ?, ?, ?)";
        DatabaseHelper.getDatabase().execSQL(status, new Object[]{77, 9, 2,
                "{\"uid\":77,\"tableUid\":12,\"groupUid\":5,\"status\":\"Ordered\",\"pendingOrderUid\":9,\"peopleCount\":2}"});
        DatabaseHelper.getDatabase().execSQL(status, new Object[]{78, 8, 3,
                "{\"uid\":78,\"tableUid\":12,\"groupUid\":5,\"status\":\"Paid\",\"pendingOrderUid\":8,\"peopleCount\":2}"});
        String order = "INSERT OR REPLACE INTO pendingorder (uid, totalAmount, data) VALUES (?, ?, ?)";
        DatabaseHelper.getDatabase().execSQL(order, new Object[]{9, "0", "{\"uid\":9,\"peopleCount\":2}"});
        // The coupon JSON is escaped twice, so it sits in the order's data as a JSON string inside
        // promotionCouponStr rather than as an object.
        String coupon = "{\\\"name\\\":\\\"Dinner set\\\",\\\"promotionCouponCode\\\":\\\"T100\\\",\\\"simpleCodeInfo\\\":{\\\"sourceType\\\":1}}";
        DatabaseHelper.getDatabase().execSQL(order, new Object[]{8, "88", "{\"uid\":8,\"peopleCount\":2,\"couponCosts\":[{\"promotionCouponStr\":\""
                + coupon + "\",\"pendingOrderUid\":8,\"tableUid\":12,\"operator\":\"Ann\",\"amount\":20}]}"});

        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setUid(12);
        table.setName("A2");
        // The table is given the status row 77 read back from the local database.
        table.setTableStatus(OrderDao.getInstance().query("uid=?", new String[]{"77"}).get(0));
        Intent toDetail = new Intent(ApplicationProvider.getApplicationContext(), EvvoVelOrderDetailActivity.class)
                .putExtra("argu_table", table).putExtra("tableStatusUid", 77L).putExtra("pendingOrderUid", 9L);
        EvvoVelOrderDetailActivity detail = Robolectric.buildActivity(EvvoVelOrderDetailActivity.class, toDetail).setup().get();
        detail.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity detailScreen = shadowOf(detail);
        // Drains every screen the detail started on its own, so the next intent read is the one
        // the coupon button starts.
        while (detailScreen.getNextStartedActivity() != null) {
            // screens the detail opened on its own
        }
        // ClickUtil is reset right before each button tap the test relies on.
        ClickUtil.reset();
        detail.findViewById(R.id.coupon_used_detail_btn).performClick();
        Intent opened = detailScreen.getNextStartedActivity();
        assertEquals(EvvoVelCouponUsedDetailActivity.class.getName(), opened.getComponent().getClassName());

        EvvoVelCouponUsedDetailActivity coupons = Robolectric.buildActivity(EvvoVelCouponUsedDetailActivity.class, opened).setup().get();
        ListView list = coupons.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Dinner set", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // Selecting the only row marks Dinner set as the coupon to cancel before OK is tapped.
        list.performItemClick(row, 0, 0);
        ClickUtil.reset();
        coupons.findViewById(R.id.ok_btn).performClick();
        // Polls for up to 100 rounds of 100 ms, running the main looper each time, until the
        // coupon screen finishes after OK.
        for (int i = 0; i < 100 && !coupons.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        assertEquals(0, platformCoupon.get("used").getAsInt());
        // The cancel stored on the server names order 8, the order the coupon was used on.
        assertEquals(8, store.table("orderCouponCancels").get(0).getAsJsonObject().get("pendingOrderUid").getAsLong());
        assertNull(dao.PendingOrderDao.getInstance().queryByUid(8));
        // Status 78 stays, but its pending order uid is now 0.
        assertEquals(0, OrderDao.getInstance().query("uid=?", new String[]{"78"}).get(0).getPendingOrderUid());
    }
}
