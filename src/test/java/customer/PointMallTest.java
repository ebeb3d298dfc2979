package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointCouponActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointMallMainActivity;
import cn.valririo.www.android_phone_pos.activity.customer.point_mall.PointSearchActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.vo.SdkCustomer;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import launch.Cashiers;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import stub.Store;

/**
 * Points mall: the member's detail opens the mall, which syncs the exchange rules and lists the products and
 * coupons to exchange; a coupon exchanged takes the member's points at the service, makes the coupon and prints its
 * code; a coupon the member has exchanged as often as a member may is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PointMallTest {

    /** The manager signs in on the till (the sync brings the products, coupons and exchange rules); the sale screen. */
    private static Activity sale;

    /**
     * Each test calls this first: it replaces the shared sale screen and returns the server's
     * store for seeding and checks.
     */
    private static Store start(Application app) throws Exception {
        sale = Cashiers.saleScreenOnTheTill(app).get();
        return StandIns.server().store();
    }

    /**
     * Alice starts with 320 points, the figure the exchange checks below subtract from.
     */
    private static SdkCustomer alice() {
        SdkCustomer alice = new SdkCustomer();
        alice.setUid(3001);
        alice.setNumber("M0001");
        alice.setName("Alice Chen");
        alice.setMoney(new BigDecimal("150"));
        alice.setPoint(new BigDecimal("320"));
        return alice;
    }

    @Test
    public void couponExchangedForPointsIsMadeAtTheServiceAndPrinted() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Store store = start(app);
        String printedBefore = StandIns.printer().received();
        // The sale screen's member button finds Alice; her detail opens.
        Activity detail = CouponSelectTest.aliceFound(sale)[1];
        detail.findViewById(R.id.point_ll).performClick();
        ShadowActivity.IntentForResult open = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PointMallMainActivity.class.getName(), open.intent.getComponent().getClassName());

        PointMallMainActivity mall = Robolectric.buildActivity(PointMallMainActivity.class, open.intent).setup().get();
        mall.onWindowFocusChanged(true);
        RecyclerView list = mall.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null);
        // The product rule's one item: the water for 150 points and 5 in cash.
        assertEquals(1, list.getAdapter().getItemCount());
        // The adapter is driven directly with view type 0: a holder is created and bound to
        // position 0, so no layout pass is needed.
        RecyclerView.ViewHolder product = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(product, 0);
        assertEquals("Mineral water 550ml", ((TextView) product.itemView.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("150积分\n+\n5元", ((TextView) product.itemView.findViewById(R.id.pay_info_tv)).getText().toString());

        // Switching to coupons reuses the same list, which must then hold the one coupon.
        mall.findViewById(R.id.coupon_tv).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("5 off 50", ((TextView) row.itemView.findViewById(R.id.name_tv)).getText().toString());
        row.itemView.findViewById(R.id.exchange_btn).performClick();
        ShadowActivity.IntentForResult couponOpen = shadowOf(mall).getNextStartedActivityForResult();
        // Exchanging a coupon starts the coupon screen with request code 254.
        assertEquals(254, couponOpen.requestCode);

        PointCouponActivity coupon = Robolectric.buildActivity(PointCouponActivity.class, couponOpen.intent).setup().get();
        coupon.findViewById(R.id.ok_btn).performClick();
        // Confirming the exchange is asynchronous; the test waits for the coupon screen to finish.
        waitFor(coupon::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(coupon).getResultCode());

        // The coupon screen's OK is handed back to the mall by hand, after which the mall makes
        // the exchange at the service.
        shadowOf(mall).receiveResult(couponOpen.intent, Activity.RESULT_OK, null);
        // The loading dialog is shown before the answer can come (on a device the screen runs it at once).
        mall.getSupportFragmentManager().executePendingTransactions();
        waitFor(mall::isFinishing);
        assertTrue(mall.isFinishing());
        // The mall finishes with result code 1 and returns the updated member.
        assertEquals(1, shadowOf(mall).getResultCode());
        SdkCustomer back = (SdkCustomer) shadowOf(mall).getResultIntent().getSerializableExtra("sdkCustomer");
        // The coupon costs 100 points: 320 - 100 = 220, both on the returned member and in the
        // server's customer row.
        assertEquals(0, new BigDecimal("220").compareTo(back.getPoint()));
        assertEquals(0, new BigDecimal("220").compareTo(store.find("customers", "uid", "3001").get("point").getAsBigDecimal()));
        // The exchange record for rule 5102 carries the coupon code. That code must appear in
        // customerCoupons as Alice's coupon and on the printed slip.
        JsonObject made = store.find("pointExchanges", "ruleUid", "5102");
        String code = made.get("code").getAsString();
        assertEquals("3001", store.find("customerCoupons", "code", code).get("customerUid").getAsString());
        String[] printed = {""};
        waitFor(() -> {
            try {
                printed[0] = StandIns.printer().received().substring(printedBefore.length());
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            // The poll stops once the code appears, since printing can lag the service's answer.
            return printed[0].contains(code);
        });
        assertTrue(printed[0], printed[0].contains("Coupon code: " + code));
        assertTrue(printed[0], printed[0].contains("Points left: 220"));
    }

    /** A product tapped in the mall opens its exchange screen; exchanged there, it comes into the member's sale. */
    @Test
    @SuppressWarnings("unchecked")
    public void productExchangedComesIntoTheSale() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        start(app);
        Activity detail = CouponSelectTest.aliceFound(sale)[1];
        detail.findViewById(R.id.point_ll).performClick();
        PointMallMainActivity mall = Robolectric.buildActivity(PointMallMainActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        mall.onWindowFocusChanged(true);
        RecyclerView list = mall.findViewById(R.id.rv);
        waitFor(() -> list.getAdapter() != null);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.exchange_btn).performClick();
        ShadowActivity.IntentForResult open = shadowOf(mall).getNextStartedActivityForResult();
        assertEquals(237, open.requestCode);
        // The exchange screen's class is taken from the recorded intent, so any activity the mall
        // starts is built; the cast is unchecked.
        Activity product = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(open.intent.getComponent().getClassName()), open.intent).setup().get();
        product.findViewById(R.id.ok_btn).performClick();
        waitFor(product::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(product).getResultCode());
        shadowOf(mall).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(product).getResultIntent());
        // The exchanged product, uid 1001, must be the first product in the shared sale state.
        assertEquals(1001L, UserSession.sellingManager.state.products.get(0).getSdkProduct().getUid());
    }

    @Test
    public void couponTheMemberExchangedAsOftenAsAllowedIsRefused() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Store store = start(app);
        // Two earlier exchanges of rule 5102 by Alice are seeded, so the refusal can come from the
        // exchanges already made.
        for (int i = 0; i < 2; i++) {
            JsonObject done = new JsonObject();
            done.addProperty("customerUid", 3001);
            done.addProperty("ruleUid", 5102);
            done.addProperty("code", "C501-old" + i);
            store.table("pointExchanges").add(done);
        }
        // The rule's server row is converted to the sync entity with Gson and passed in the
        // intent, as the mall would pass it.
        JsonObject rule = store.find("customerpointexchangerule", "uid", "5102");
        Intent intent = new Intent(app, PointCouponActivity.class);
        intent.putExtra("sdkCustomer", alice());
        intent.putExtra("syncCustomerPointExchangeRule", new com.google.gson.Gson().fromJson(rule,
                cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule.class));
        // An empty coupon is enough here; the refusal is checked before any coupon data is needed.
        intent.putExtra("coupon", new cn.valririo.www.vo.SdkPromotionCoupon());
        PointCouponActivity coupon = Robolectric.buildActivity(PointCouponActivity.class, intent).setup().get();
        coupon.findViewById(R.id.ok_btn).performClick();
        String refused = app.getString(R.string.customer_exchange_time_use_up);
        // The refusal shows as a toast with the use-up message, and the coupon screen stays open.
        waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertFalse(coupon.isFinishing());
    }

    @Test
    public void searchFindsTheProductsToExchangeByName() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        start(app);
        Intent intent = new Intent(app, PointMallMainActivity.class);
        intent.putExtra("sdkCustomer", alice());
        ActivityController<PointMallMainActivity> mallController = Robolectric.buildActivity(PointMallMainActivity.class, intent).setup();
        ActivityController<PointSearchActivity> searchController = null;
        try {
            PointMallMainActivity mall = mallController.get();
            mall.onWindowFocusChanged(true);
            // The mall syncs its rules first, then shows its products.
            RecyclerView rules = mall.findViewById(R.id.rv);
            waitFor(() -> rules.getAdapter() != null);
            // The right icon opens the search screen for a result.
            mall.findViewById(R.id.right_iv).performClick();
            ShadowActivity.IntentForResult open = shadowOf(mall).getNextStartedActivityForResult();
            searchController = Robolectric.buildActivity(PointSearchActivity.class, open.intent).setup();
            PointSearchActivity search = searchController.get();
            EditText keyword = search.findViewById(R.id.keyword_et);
            keyword.setText("water");
            // The Enter key searches.
            keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            RecyclerView list = search.findViewById(R.id.rv);
            // The search runs on Enter, without waiting, so its one result is read right away.
            assertEquals(1, list.getAdapter().getItemCount());
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(row, 0);
            assertEquals("Mineral water 550ml", ((TextView) row.itemView.findViewById(R.id.name_tv)).getText().toString());
        } finally {
            // Both screens are torn down in reverse order, even if an assertion fails.
            if (searchController != null) searchController.pause().stop().destroy();
            mallController.pause().stop().destroy();
        }
    }
}
