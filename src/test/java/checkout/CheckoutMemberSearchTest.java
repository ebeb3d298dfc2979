package checkout;

import static launch.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.checkout.SellingManager;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerSearchNewActivity;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import launch.Cashiers;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import sale.SaleScreenTest;

/** The checkout's member row, with no member on the sale, opens the member search (request 27); the member found and chosen there is the sale's. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutMemberSearchTest {
    private ActivityController<MainActivity> sale;
    private ActivityController<CheckoutNewActivity> checkout;

    @After
    public void close() {
        if (checkout != null) checkout.pause().stop().destroy();
        if (sale != null) sale.pause().stop().destroy();
        SellingManager.reset();
    }

    /**
     * The member search the caller has just opened (its last start for a result) as a user works it: the keyword
     * typed and searched on the stand-in server, the one member found opened and chosen; each screen's answer goes
     * back to the one that opened it, the search's to the caller.
     */
    public static void pickMember(Activity caller, String keyword) throws Exception {
        ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<? extends Activity> search = Robolectric.buildActivity(
                Class.forName(opened.intent.getComponent().getClassName()).asSubclass(Activity.class), opened.intent).setup();
        ((EditText) search.get().findViewById(R.id.keyword_et)).setText(keyword);
        ClickUtil.reset();
        search.get().findViewById(R.id.ok_btn).performClick();
        ClickUtil.reset();
        ShadowActivity.IntentForResult[] detail = {null};
        waitFor(() -> (detail[0] = shadowOf(search.get()).getNextStartedActivityForResult()) != null);
        ActivityController<CustomerDetailActivityNew> member = Robolectric.buildActivity(CustomerDetailActivityNew.class, detail[0].intent).setup();
        // the shown window gets the focus, as on a device: the member's lists load, then the member is chosen
        member.windowFocusChanged(true);
        waitFor(member.get()::isFinishing);
        shadowOf(search.get()).receiveResult(detail[0].intent, shadowOf(member.get()).getResultCode(), shadowOf(member.get()).getResultIntent());
        member.pause().stop().destroy();
        shadowOf(caller).receiveResult(opened.intent, shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());
        search.pause().stop().destroy();
    }

    @Test
    public void theMemberRowOpensTheMemberSearchAtCheckout() throws Exception {
        sale = Cashiers.saleScreenOnTheTill(ApplicationProvider.getApplicationContext());
        SaleScreenTest.scan(sale.get(), "6900000000011");
        ClickUtil.reset();
        sale.get().findViewById(R.id.checkout_tv).performClick();
        Intent opened = shadowOf(sale.get()).getNextStartedActivityForResult().intent;
        checkout = Robolectric.buildActivity(CheckoutNewActivity.class, opened).setup();

        ClickUtil.reset();
        checkout.get().findViewById(R.id.customer_ll).performClick();
        ShadowActivity.IntentForResult search = shadowOf(checkout.get()).peekNextStartedActivityForResult();
        assertEquals(CustomerSearchNewActivity.class.getName(), search.intent.getComponent().getClassName());
        assertEquals(27, search.requestCode);
        pickMember(checkout.get(), "13800000001");
        assertEquals(3001L, UserSession.sellingManager.state.customer.getUid());
        assertEquals("Alice Chen", ((TextView) checkout.get().findViewById(R.id.customer_name_tv)).getText().toString());
        // her grade's discount is a row shown by name
        ListView rows = checkout.get().findViewById(R.id.pay_data_sls);
        waitFor(() -> rows.getAdapter() != null);
        String names = "";
        for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount(); i++) {
            names += ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.name_tv)).getText() + ";";
        }
        assertEquals("Order discount;", names);
    }
}
