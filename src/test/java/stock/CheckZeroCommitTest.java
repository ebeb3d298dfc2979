package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import app.repo.CheckPlanDao;
import app.repo.ProductDao;
import cn.valririo.www.android_phone_pos.activity.main.MainActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckZeroProductListActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import launch.StandIns;
import mode.SaleMode;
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
        // Not laid out: no first-commit line makes or enters the sale screen's zero-stock mode (its list is bound by
        // the category pick that follows), so it is built and entered here as the screen would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        Constructor<?> make = Class.forName(MainActivity.class.getName() + "$CheckZeroMode").getDeclaredConstructor(MainActivity.class);
        make.setAccessible(true);
        main.currentMode = (SaleMode) make.newInstance(main);
        main.currentMode.enterMode();
        shadowOf(Looper.getMainLooper()).idle();
        StockInTest.scan(main, "6900000000028");
        ShadowActivity.IntentForResult count = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PopProductCheckActivity.class.getName(), count.intent.getComponent().getClassName());
        assertEquals("CheckZero", count.intent.getStringExtra("tag_from"));
        assertEquals(1002L, ((Product) count.intent.getSerializableExtra("product")).getSdkProduct().getUid());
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
