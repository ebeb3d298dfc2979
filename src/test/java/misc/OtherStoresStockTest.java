package misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import cn.valririo.www.android_phone_pos.activity.wholesale.BrotherStockListActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4 (wholesale): a product's stock in the chain's other stores, from the server, most stock first. */
@RunWith(RobolectricTestRunner.class)
public class OtherStoresStockTest {

    @Test
    public void otherStoresStockIsListedMostFirst() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        AppConfig.showAllStock = true;
        SdkProduct water = new SdkProduct();
        water.setUid(1001);
        water.setName("Mineral water 550ml");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), BrotherStockListActivity.class);
        intent.putExtra("product", new Product(water, BigDecimal.ONE));

        BrotherStockListActivity screen = Robolectric.buildActivity(BrotherStockListActivity.class, intent).setup().get();
        screen.onWindowFocusChanged(true);
        ListView list = screen.findViewById(R.id.store_ls);
        for (int i = 0; i < 50 && list.getAdapter() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Mineral water 550ml", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Demo shop East", ((TextView) first.findViewById(R.id.warehouse_tv)).getText().toString());
        assertEquals("40", ((TextView) first.findViewById(R.id.stock_tv)).getText().toString());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("Demo shop West", ((TextView) second.findViewById(R.id.warehouse_tv)).getText().toString());
        assertEquals("20", ((TextView) second.findViewById(R.id.stock_tv)).getText().toString());
        AppConfig.showAllStock = false;
    }
}
