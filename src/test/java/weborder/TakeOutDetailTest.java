package weborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.WebOrderStore;
import cn.valririo.www.android_phone_pos.activity.weborder.TakeOutDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.GsonProvider;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import com.google.gson.JsonObject;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1: a takeout order's detail shows the order (customer, lines, amounts) and, for the take-out shop, its accept bar; it accepts it: the server and
 * the device's store hold the accepted state and the accept button is done.
 */
@RunWith(RobolectricTestRunner.class)
public class TakeOutDetailTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDetailShowsTheOrderAndAcceptsIt() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The take-out shop's account, its industry as the sign-in gives it: the accept, deliver and checkout bar shows.
        UserSession.account = new SdkUser();
        UserSession.account.setIndustry(StandIns.server().store().find("accounts", "account", "demo-takeout").get("industry").getAsString());
        JsonObject seed = StandIns.server().store().find("webOrders", "orderNo", "T240101");
        ProductOrderAndItems order = GsonProvider.getGson().fromJson(seed, ProductOrderAndItems.class);
        WebOrderStore.getInstance().save(order);

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), TakeOutDetailActivity.class);
        intent.putExtra("args_order", order);
        TakeOutDetailActivity activity = Robolectric.buildActivity(TakeOutDetailActivity.class, intent).setup().get();

        String customer = ((TextView) activity.findViewById(R.id.customer_info_tv)).getText().toString();
        assertTrue(customer, customer.startsWith("Ann Lee 13800001001"));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.order_kds_ll).getVisibility());
        TextView receive = activity.findViewById(R.id.order_receive_tv);
        assertTrue(receive.isEnabled());

        receive.performClick();
        waitFor(() -> seed.get("state").getAsInt() == 2 && !receive.isEnabled());
        assertEquals(2, seed.get("state").getAsInt());
        assertEquals(2, (int) WebOrderStore.getInstance().findByOrderNo("T240101").getState());
        assertTrue(!receive.isEnabled());
        // accepted: checking out is next
        assertTrue(activity.findViewById(R.id.order_checkout_tv).isEnabled());
    }
}
