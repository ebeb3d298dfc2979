package customer;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerCouponSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import android.widget.TextView;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerSearchActivity;
import cn.valririo.www.util.ClickUtil;
import launch.Cashiers;
import sale.SaleScreenTest;
import org.robolectric.shadows.ShadowActivity;
import org.junit.After;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Coupons: at checkout the member's coupons are listed; one picked is checked at the service and
 * becomes the sale's coupon; a code typed that the service does not know is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponSelectTest {

    /**
     * On the till: the sale screen's member button finds Alice, her detail (with her coupons from the service) is
     * already the sale's member; a water scanned, the checkout's coupon button opens her coupons.
     */
    /** The checkout this test opened (one at a time may be open): closed after the test. */
    private static ActivityController<CheckoutNewActivity> checkoutScreen;

    /** The sale screen's member button: Alice (M0001) searched, the one found opens in her detail, her coupons loaded. */
    static Activity[] aliceFound(Activity sale) throws InterruptedException {
        Activity[] found = memberFound(sale, "M0001");
        waitFor(() -> "2".equals(((TextView) found[1].findViewById(R.id.coupon_tv)).getText().toString()));
        return found;
    }

    /** The sale screen's member button: the member searched by number; the one found opens in its detail. */
    static Activity[] memberFound(Activity sale, String number) throws InterruptedException {
        sale.findViewById(R.id.right_iv).performClick();
        Activity search = Robolectric.buildActivity(CustomerSearchActivity.class, shadowOf(sale).getNextStartedActivityForResult().intent).setup().get();
        ((TextView) search.findViewById(R.id.keyword_et)).setText(number);
        search.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivityForResult() != null);
        Activity detail = Robolectric.buildActivity(CustomerDetailActivityNew.class,
                shadowOf(search).getNextStartedActivityForResult().intent).setup().windowFocusChanged(true).get();
        return new Activity[] {search, detail};
    }

    private static CustomerCouponSelectActivity open() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Activity sale = Cashiers.saleScreenOnTheTill(app).get();
        Activity[] found = aliceFound(sale);
        Activity search = found[0], detail = found[1];
        // the one member found is the sale's member already (her detail's choose button would take her off): back
        ClickUtil.reset();
        detail.findViewById(R.id.back_ll).performClick();
        shadowOf(search).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(sale).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        SaleScreenTest.scan(sale, "6900000000011");
        ClickUtil.reset();
        sale.findViewById(R.id.checkout_tv).performClick();
        waitFor(() -> shadowOf(sale).peekNextStartedActivityForResult() != null);
        checkoutScreen = Robolectric.buildActivity(CheckoutNewActivity.class, shadowOf(sale).getNextStartedActivityForResult().intent).setup();
        Activity checkout = checkoutScreen.get();
        ClickUtil.reset();
        checkout.findViewById(R.id.coupon_btn).performClick();
        return Robolectric.buildActivity(CustomerCouponSelectActivity.class, shadowOf(checkout).getNextStartedActivityForResult().intent).setup().get();
    }

    @After
    public void close() {
        checkoutScreen.get().finish();
        checkoutScreen.pause().stop().destroy();
        app.checkout.SellingManager.reset();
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
