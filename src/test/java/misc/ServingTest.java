package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.service.ServingActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.service.push.GeTuiPushService;
import cn.valririo.www.util.ClickUtil;
import launch.AppSession;
import launch.Cashiers;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Serving: a catering shop's sale goes to its kitchen display (stand-in), which serves the dishes; the push
 * brings them to the till's banner and serving list; the ones chosen are served and leave the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ServingTest {

    private static void waitFor(Application app, java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            AppSession.startServices(app);
        }
    }

    @Test
    public void dishesTheKitchenServedAreListedAndServed() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The start registers the push service; the cashier of the catering shop signs in.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        Cashiers.signInOnTheTill(app, "demo-food", "1001", "1001");
        MainActivity sale = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView products = sale.findViewById(R.id.product_ls);
        products.performItemClick(products.getAdapter().getView(0, null, products), 0, products.getItemIdAtPosition(0));
        // Paid in cash through the checkout's screens, as the walk does.
        ClickUtil.reset();
        sale.findViewById(R.id.checkout_tv).performClick();
        Intent pay = shadowOf(sale).getNextStartedActivityForResult().intent;
        CheckoutNewActivity till = Robolectric.buildActivity(CheckoutNewActivity.class, pay).setup().get();
        checkout.CheckoutScreenTest.payCash(till, "");
        ClickUtil.reset();
        till.findViewById(R.id.finish_btn).performClick();
        waitFor(app, till::isFinishing);
        shadowOf(sale).receiveResult(pay, android.app.Activity.RESULT_OK, shadowOf(till).getResultIntent());

        View banner = sale.findViewById(R.id.ntf_ll);
        waitFor(app, () -> banner.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) sale.findViewById(R.id.ntf_msg_tv)).getText().toString().endsWith("\nBeef noodles"));
        // The sale screen drops a tap while it still calculates or right after another: tapped until it opens the list.
        Intent[] started = new Intent[1];
        waitFor(app, () -> {
            banner.performClick();
            started[0] = shadowOf(sale).getNextStartedActivity();
            return started[0] != null && new android.content.ComponentName(app, ServingActivity.class).equals(started[0].getComponent());
        });
        Intent opened = started[0];
        ServingActivity screen = Robolectric.buildActivity(ServingActivity.class, opened).setup().get();
        ListView list = screen.findViewById(R.id.list_view);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.product_tv)).getText().toString().contains("Beef noodles"));

        list.performItemClick(row, 0, 0);
        screen.findViewById(R.id.ok_btn).performClick();
        waitFor(app, screen::isFinishing);
        assertTrue(screen.isFinishing());
        assertEquals(0, GeTuiPushService.servingItems.size());
        // Back on the sale screen, no order is left to serve.
        shadowOf(sale).receiveResult(opened, android.app.Activity.RESULT_OK, null);
        assertEquals(View.GONE, sale.findViewById(R.id.serving_qty_tv).getVisibility());
    }
}
