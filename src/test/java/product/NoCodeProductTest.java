/*
 * Follows a no-code sale from the sale screen. Sign-in comes from the sale test's setup, and the
 * cashier is then given a single authority id. The intent started by the no-code icon is replayed
 * to build the no-code screen. That screen's result intent is then fed back to the sale screen,
 * and the cart is read from UserSession.sellingManager.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.main.NoCodeProductActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.math.BigDecimal;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import sale.SaleScreenTest;

/** The sale screen's no-code button: a product found by name goes into the cart at the price typed. */
@RunWith(RobolectricTestRunner.class)
public class NoCodeProductTest {

    @Test
    public void aProductPickedByNameIsSoldAtThePriceTyped() throws Exception {
        new SaleScreenTest().signedIn();
        // The cashier's authorities are replaced with this one id before the sale screen is built.
        UserSession.cashierData.getLoginCashier().setSdkCashierAuths(Arrays.asList(1369635735297559806L));
        ActivityController<MainActivity> sale = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        sale.get().findViewById(R.id.no_code_iv).performClick();
        // The no-code screen is started for a result, and its intent is kept so the answer can be
        // delivered for it later.
        Intent open = shadowOf(sale.get()).getNextStartedActivityForResult().intent;
        assertEquals(NoCodeProductActivity.class.getName(), open.getComponent().getClassName());

        NoCodeProductActivity screen = Robolectric.buildActivity(NoCodeProductActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.keyword_et)).setText("Green");
        // Typing filters the list straight away, and only one product matches "Green".
        ListView list = screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Choosing the row fills the price field from the product's sell price, 3.5, before it is
        // overwritten with 3.
        assertEquals("3.5", ((EditText) screen.findViewById(R.id.price_et)).getText().toString());
        ((EditText) screen.findViewById(R.id.price_et)).setText("3");
        screen.findViewById(R.id.ok_btn).performClick();

        // The two screens are built separately, so the no-code screen's result intent is handed to
        // the sale screen by hand, for the same intent it started.
        shadowOf(sale.get()).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Product line = UserSession.sellingManager.state.products.get(0);
        assertEquals("Green tea 500ml", line.getSdkProduct().getName());
        // The cart line carries the typed price as its sell price; compareTo ignores scale.
        assertEquals(0, new BigDecimal("3").compareTo(line.getSdkProduct().getSellPrice()));
        sale.pause().stop().destroy();
    }
}
