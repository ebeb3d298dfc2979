/*
 * Checks FlowOutSnSelectActivity, the serial picker for a stock-out line. Before the test four
 * productsn rows are written: three for product 1003 (one of them in state 2) and one for product
 * 1002. The picker is started with a Product for 1003 at quantity 5, and the test then checks what
 * is offered, the OK guard, search filtering and the Product returned.
 */
package stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import androidx.test.core.app.ApplicationProvider;
import app.repo.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowOutSnSelectActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import java.util.Collections;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A stock out of a product kept by serial number offers only the product's serials still in
 * stock, a search narrows them, and the line's quantity becomes the number of serials chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class StockOutSerialTest {

    @Before
    public void serialsInStock() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Each row is uid, productUid, sn and state; only CL-1001 and CL-1002 are expected to be
        // offered, because CL-1003 has state 2 and GT-2001 belongs to product 1002.
        Object[][] rows = {
                {1L, 1003L, "CL-1001", 1}, {2L, 1003L, "CL-1002", 1}, {3L, 1003L, "CL-1003", 2}, {4L, 1002L, "GT-2001", 1}};
        for (Object[] row : rows) {
            DatabaseHelper.getDatabase().execSQL("INSERT OR REPLACE INTO productsn (uid, productUid, sn, state) VALUES (?,?,?,?)", row);
        }
    }

    @Test
    public void chosenSerialsMakeTheQuantity() {
        SdkProduct cola = new SdkProduct();
        cola.setUid(1003L);
        cola.setName("Cola 330ml can");
        // The line starts at quantity 5; the result is expected to carry quantity 1, the number of
        // serials chosen, not the 5 passed in.
        Intent start = new Intent(ApplicationProvider.getApplicationContext(), FlowOutSnSelectActivity.class)
                .putExtra("product", new Product(cola, new BigDecimal(5)));
        ActivityController<FlowOutSnSelectActivity> controller = Robolectric.buildActivity(FlowOutSnSelectActivity.class, start).setup();
        FlowOutSnSelectActivity activity = controller.get();

        ListView list = activity.findViewById(R.id.snLv);
        // The sold serial and the other product's serial are not offered.
        assertEquals(2, list.getAdapter().getCount());

        // Nothing chosen: OK keeps the screen open.
        activity.findViewById(R.id.okBtn).performClick();
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.snEt)).setText("1002");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0L);
        ((EditText) activity.findViewById(R.id.snEt)).setText("");
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.okBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The chosen Product returns as a serializable extra; its product's serial list holds only
        // CL-1002 and its quantity is 1.
        Product chosen = (Product) shadow.getResultIntent().getSerializableExtra("product");
        assertEquals(Collections.singletonList("CL-1002"), chosen.getSdkProduct().getProductSns());
        assertEquals(0, chosen.getQty().compareTo(BigDecimal.ONE));
    }
}
