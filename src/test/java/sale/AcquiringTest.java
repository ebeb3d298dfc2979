/*
 * Checks the acquiring menu's two-step hand-off for weight. Tapping the weight entry starts the
 * product search for a result with target 1009. A product returned from that search makes the menu
 * start the acquiring detail screen with request code 357, TYPE 1 and the same Product, which
 * matches how AcquiringDetailTest opens that screen for weight.
 */
package sale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import cn.valririo.www.android_phone_pos.activity.main.AcquiringActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The acquiring menu searches a product for the kind of data picked, and the product found
 * opens its acquiring in that kind (weight here).
 */
@RunWith(RobolectricTestRunner.class)
public class AcquiringTest {
    @Test
    public void theProductFoundOpensAcquiringOfThePickedKind() throws Exception {
        StandIns.start(ApplicationProvider.getApplicationContext());
        AcquiringActivity activity = Robolectric.buildActivity(AcquiringActivity.class).setup().get();
        activity.findViewById(R.id.weight_acquiring_ll).performClick();
        // Idles the main looper so that the search start posted by the tap has happened before the
        // shadow is asked about started activities.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult removes each intent it returns, so the second call
        // further down sees only the activity started in answer to the result.
        ShadowActivity.IntentForResult search = shadow.getNextStartedActivityForResult();
        assertEquals("cn.valririo.www.android_phone_pos.activity.product.ProductSearchActivity", search.intent.getComponent().getClassName());
        assertEquals(1009, search.intent.getIntExtra("target", 0));

        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(1001L);
        sdkProduct.setName("Apples");
        sdkProduct.setSellPrice(new BigDecimal("3"));
        Intent found = new Intent().putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
        // Hands the search's answer back as if the search screen had finished with RESULT_OK and a
        // product uid 1001 priced 3, using the same intent the menu started.
        shadow.receiveResult(search.intent, Activity.RESULT_OK, found);

        ShadowActivity.IntentForResult acquiring = shadow.getNextStartedActivityForResult();
        assertEquals("cn.valririo.www.android_phone_pos.activity.main.AcquiringDetailActivity", acquiring.intent.getComponent().getClassName());
        assertEquals(357, acquiring.requestCode);
        assertEquals(1, acquiring.intent.getIntExtra("TYPE", -1));
        // The Product passed on is checked by its SdkProduct uid, so the detail screen receives
        // the product that the search returned.
        assertEquals(1001L, ((Product) acquiring.intent.getSerializableExtra("product")).getSdkProduct().getUid());
    }
}
