package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.ai.count.CountMainActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import java.util.List;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * AI counting: counting one product (by hand, as there is no camera here) hands the
 * product back with its count; a count of nothing is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AiCountTest {

    @Test
    public void aSingleCountIsHandedBack() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        SdkProduct water = new SdkProduct(1001L);
        water.setName("Mineral water 550ml");
        water.setBarcode("6900000000011");
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CountMainActivity.class);
        intent.putExtra(CountMainActivity.Companion.getTypeKey(), aimodel.CountModel.singleCountType());
        // The product starts at quantity zero, so the first OK below meets a count of nothing.
        intent.putExtra("product", new Product(water, BigDecimal.ZERO));
        CountMainActivity screen = Robolectric.buildActivity(CountMainActivity.class, intent).setup().get();

        // With the count still zero, OK must show the refusal toast and leave the screen running.
        screen.findViewById(R.id.ok_btn).performClick();
        assertEquals("The count must be more than zero", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Two presses step the count from 0 to 1 to 2, which the quantity field then shows as "2".
        screen.findViewById(R.id.plus_btn).performClick();
        screen.findViewById(R.id.plus_btn).performClick();
        assertEquals("2", ((TextView) screen.findViewById(R.id.qty_et)).getText().toString());
        screen.findViewById(R.id.ok_btn).performClick();

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result extra holds a list of products rather than one product, hence the cast to
        // List.
        List<Product> counted = (List<Product>) shadowOf(screen).getResultIntent().getSerializableExtra("product");
        assertEquals(1, counted.size());
        // compareTo rather than equals, since BigDecimal.equals also compares scale and 2 against
        // 2.00 would fail.
        assertEquals(0, new BigDecimal(2).compareTo(counted.get(0).getQty()));
    }
}
