/*
 * Checks the product lookup screen. A barcode typed into its keyword field finds the one matching
 * product, starts LookingDetailActivity with that product's data, and records the product's uid in
 * the looking history. The product row is written straight into the local product table before the
 * screen opens. The test waits for the timed search to start an activity rather than pressing
 * Enter.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import app.repo.DatabaseHelper;
import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.activity.looking.LookingActivity;
import cn.valririo.www.android_phone_pos.activity.looking.LookingDetailActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.SdkCashier;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product lookup: a code typed finds its one product, whose detail opens and joins the looking history. */
@RunWith(RobolectricTestRunner.class)
public class ProductLookupTest {

    @Test
    public void aCodeTypedOpensItsProduct() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // The lookup screen reads UserSession.cashierData, so an empty cashier is set to give it a
        // non-null value.
        UserSession.cashierData = new CashierData(new SdkCashier());
        // INSERT OR REPLACE keeps uid 1002 to a single row even if another test already wrote it,
        // so the lookup finds exactly one product.
        DatabaseHelper.getDatabase().execSQL(
                "INSERT OR REPLACE INTO product (uid, categoryUid, name, barcode, sellPrice, buyPrice, stock, enable) VALUES (?,?,?,?,?,?,?,?)",
                new Object[]{1002L, 101L, "Green tea 500ml", "6900000000028", "3.50", "2.00", "40", 1});
        LookingActivity screen = Robolectric.buildActivity(LookingActivity.class).setup().get();

        ((EditText) screen.findViewById(R.id.keyword_et)).setText("6900000000028");
        // the search runs 200 ms after the last key, on a timer thread
        launch.Waits.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

        // peekNextStartedActivity in the wait leaves the intent in the queue, so this call still
        // returns it.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(LookingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("data").contains("Green tea 500ml"));
        // The history holds only this product's uid, so no other lookup ran on this screen.
        assertEquals(List.of(1002L), AppSettings.getLookingHistory());
    }
}
