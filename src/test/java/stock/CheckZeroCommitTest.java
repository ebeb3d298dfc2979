package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import androidx.fragment.app.Fragment;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import android.widget.ListView;
import android.widget.TextView;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckZeroProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The sale screen's zero-stock mode: a scanned product opens its zero-check count. The zero-stock check list: the products counted for it are listed and, once the commit is confirmed,
 * their counts become their stock at the service and the list closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckZeroCommitTest {
    @Before
    public void signedIn() throws Exception {
        new sale.SaleScreenTest().signedIn();
        for (Object[] count : new Object[][]{{1001L, "0"}, {1002L, "4"}}) {
            Product product = new Product(ProductDao.getInstance().findProductByUid((Long) count[0]), new BigDecimal((String) count[1]));
            CheckPlanDao.getInstance().saveProductCk(product.productConvert2Ck(-1L, -1L));
        }
    }

    @Test
    public void aProductScannedInTheZeroModeOpensItsZeroCheckCount() throws Exception {
        // The menu answers "order mode" (entry 33): the sale screen turns to its zero-stock check mode.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent menu = new Intent();
        main.startActivityForResult(menu, 7);
        shadowOf(main).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("menu", 33));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, UserSession.sellingManager.sellType);
        StockInTest.scan(main, "6900000000028");
        ShadowActivity.IntentForResult count = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PopProductCheckActivity.class.getName(), count.intent.getComponent().getClassName());
        assertEquals("CheckZero", count.intent.getStringExtra("tag_from"));
        assertEquals(1002L, ((Product) count.intent.getSerializableExtra("product")).getSdkProduct().getUid());

        // Back asks whether to leave; confirmed, the zero-check counts go and the screen sells again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WarningDialogFragment) {
                ((WarningDialogFragment) f).getDialog().findViewById(R.id.ok_btn).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, UserSession.sellingManager.sellType);
        assertEquals(0, CheckPlanDao.getInstance().count(-999L, -1L, -1L, 2));
        screen.pause().stop().destroy();
    }

    @Test
    public void countedProductsAreCommittedAsTheirStock() throws Exception {
        ActivityController<CheckZeroProductListActivity> controller = Robolectric.buildActivity(CheckZeroProductListActivity.class).setup();
        controller.windowFocusChanged(true);
        CheckZeroProductListActivity list = controller.get();
        assertEquals("2 products counted", ((TextView) list.findViewById(R.id.check_zero_num)).getText().toString());
        assertEquals(2, ((ListView) list.findViewById(R.id.product_ls)).getAdapter().getCount());

        list.findViewById(R.id.ok_btn).performClick();
        Intent confirm = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(confirm, Activity.RESULT_OK, new Intent().putExtra("checked", false));
        StockInTest.waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(0, StandIns.server().store().find("product", "uid", "1001").get("stock").getAsBigDecimal().signum());
        assertEquals(0, new BigDecimal("4").compareTo(StandIns.server().store().find("product", "uid", "1002").get("stock").getAsBigDecimal()));
    }
}
