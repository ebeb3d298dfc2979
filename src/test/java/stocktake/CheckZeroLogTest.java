/*
 * Checks the zero-stock check log screen, from listing through to recovery. Setup syncs only the
 * product table, signs in cashier 7001, and saves zero-quantity check records for products 1007
 * and 1010 under plan and participant -1. The test builds the log, checks the rows, then clicks
 * recovery, select-all and the dialog's OK button in turn. The main looper is idled between the
 * last clicks so posted work runs before the next step is inspected.
 */
package stocktake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import api.DataSync;
import app.config.UserSession;
import app.repo.CheckPlanDao;
import app.repo.DatabaseHelper;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.checkZero.CheckZeroLogActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.os.Looper;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.CheckingModeActivity;
import static org.robolectric.Shadows.shadowOf;

/**
 * The zero-stock check log: the products a zero check recorded (plan and participant -1)
 * are listed with their stock and recorded quantity, disabled products left out; select all marks
 * every row, and recovering nothing is refused; the selection confirmed is recovered into counting.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckZeroLogTest {

    @Before
    public void signedInWithZeroChecks() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        DataSync.write(DatabaseHelper.getDatabase(), "product", StandIns.server().store().table("product"), false);
        SdkCashier cashier = new SdkCashier();
        cashier.setUid(7001L);
        cashier.setName("Ann");
        UserSession.cashierData = new CashierData(cashier);
        // Peanuts (1007) recorded at 0; batteries (1010) are disabled.
        for (long uid : new long[]{1007L, 1010L}) {
            // Each product is wrapped with quantity zero and converted into a check record keyed
            // by plan -1 and participant -1.
            Product product = new Product(ProductDao.getInstance().findProductByUid(uid), BigDecimal.ZERO);
            CheckPlanDao.getInstance().saveProductCk(product.productConvert2Ck(-1, -1));
        }
    }

    @Test
    public void recordedZeroChecksAreListedAndSelected() {
        CheckZeroLogActivity log = Robolectric.buildActivity(CheckZeroLogActivity.class).setup().get();
        ListView list = log.findViewById(R.id.check_zero_log_lv);
        // Two records were saved but only one row shows, because disabled product 1010 is dropped.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("0", ((TextView) row.findViewById(R.id.recovery_qty_tv)).getText().toString());

        // This first recovery click comes before anything is selected, so it must be refused with
        // the select-product toast.
        log.findViewById(R.id.recovery_btn).performClick();
        assertEquals(log.getString(R.string.select_product), ShadowToast.getTextOfLatestToast());

        log.findViewById(R.id.select_all_ll).performClick();
        assertTrue(log.findViewById(R.id.select_all_ll).isActivated());
        // The row is rendered afresh from the adapter, so its activated state reflects the
        // selection the adapter now holds, not an old view.
        assertTrue(list.getAdapter().getView(0, null, list).isActivated());

        // Recovering the selection, confirmed in the warning, opens counting (request 192).
        log.findViewById(R.id.recovery_btn).performClick();
        // The warning dialog is looked up only after the looper runs pending work; the second idle
        // lets the OK click's work start counting.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult check = shadowOf(log).getNextStartedActivityForResult();
        assertEquals(CheckingModeActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(192, check.requestCode);
    }
}
