package stock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.UserSession;
import cn.valririo.www.android_phone_pos.activity.produce.PopProduceQtyActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.ProduceProductVo;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Production entries: the quantity of a line on the production list is edited on the
 * keyboard pop-up; a zero takes the line off the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ProduceQtyEditTest {

    @Before
    public void start() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        // Cleared first because the list is static session state; lines left by other tests would
        // shift the positions.
        UserSession.produceProductList.clear();
        for (String name : new String[]{"Bread", "Cake"}) {
            SdkProduct product = new SdkProduct();
            product.setName(name);
            ProduceProductVo line = new ProduceProductVo();
            line.setProduct(product);
            line.setProduceQty(BigDecimal.ONE);
            UserSession.produceProductList.add(line);
        }
    }

    private PopProduceQtyActivity enter(int position, String qty) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopProduceQtyActivity.class)
                .putExtra(PopProduceQtyActivity.produceProductPositionExtra, position);
        PopProduceQtyActivity activity = Robolectric.buildActivity(PopProduceQtyActivity.class, intent).setup().get();
        // Runs what the pop-up posted during setup before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserSession.produceProductList.get(position).getProduct().getName(),
                ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        ((TextView) activity.findViewById(R.id.produce_qty_tv)).setText(qty);
        ClickUtil.reset();
        activity.findViewById(R.id.ok_btn).performClick();
        // Storing a quantity and removing a line both end with RESULT_OK, so the tests tell them
        // apart only by the list.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void quantityIsStoredOnTheLine() {
        // Position 1 is Cake. BigDecimal.equals compares scale, so the stored value must be
        // exactly 2.5, not 2.50.
        enter(1, "2.5");
        assertEquals(new BigDecimal("2.5"), UserSession.produceProductList.get(1).getProduceQty());
    }

    @Test
    public void zeroTakesTheLineOff() {
        // 0.00 is taken by value as zero; removing index 0 leaves Cake as the only line, now at
        // index 0.
        enter(0, "0.00");
        assertEquals(1, UserSession.produceProductList.size());
        assertEquals("Cake", UserSession.produceProductList.get(0).getProduct().getName());
    }
}
