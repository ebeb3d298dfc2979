/*
 * Checks two small input pop-ups used by label printing. The tail screen is seeded from the static
 * AppConfig.labelTail and returns its edited text as the "tail" extra. The count screen takes a
 * Product and a list position as extras and returns both, with the product carrying the new count.
 * Each tap resets ClickUtil and idles the main looper, so every tap in a sequence starts from the
 * same state and its posted work finishes before the next assertion.
 */
package product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import app.config.AppConfig;
import cn.valririo.www.android_phone_pos.activity.product.PopLabelPrintProductNumberActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopLabelTailInputActivity;
import cn.valririo.www.android_phone_pos.warehouseJob.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import launch.StandIns;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Label printing: the label tail and the per-product label count pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintPopupTest {

    @Before
    public void setUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandIns.start(app);
    }

    private void tap(Activity activity, int id) {
        // ClickUtil is reset before every click, so each tap in a sequence starts from the same
        // state.
        ClickUtil.reset();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tailDropsATypedQuoteKeepsTwelveCharactersAndIsReturnedTrimmed() {
        // The static tail is set first because the screen reads it into the field when it is
        // created.
        AppConfig.labelTail = "Old tail";
        PopLabelTailInputActivity activity = Robolectric.buildActivity(PopLabelTailInputActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.input_et);
        assertEquals("Old tail", input.getText().toString());

        input.getText().clear();
        // A typed double quote is rejected by the field, leaving it empty.
        input.append("\"");
        assertEquals("", input.getText().toString());
        input.append("  Thank you for shopping  ");
        // The 26-character text is cut to 12, which keeps the two leading spaces plus "Thank you
        // "; trimming that gives the "Thank you" checked below.
        assertEquals(12, input.length());

        tap(activity, R.id.commit_tv);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Thank you", shadow.getResultIntent().getStringExtra("tail"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countStartsAtTheStockRefusesZeroAndReturnsTheTypedCount() {
        SdkProduct sdkProduct = new SdkProduct();
        sdkProduct.setUid(11);
        sdkProduct.setName("Cola");
        // A stock of 5.000 shows as "5", so the count field starts from the stock with its
        // trailing zeros dropped.
        sdkProduct.setStock(new BigDecimal("5.000"));
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), PopLabelPrintProductNumberActivity.class);
        intent.putExtra("product", new Product(sdkProduct, null));
        // The position is only carried through and must come back unchanged in the result.
        intent.putExtra("position", 3);
        PopLabelPrintProductNumberActivity activity =
                Robolectric.buildActivity(PopLabelPrintProductNumberActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = activity.findViewById(R.id.cnt_tv);
        assertEquals("5", count.getText().toString());

        // Pressing 0 replaces the starting 5 rather than appending to it, so OK sees a count of 0,
        // shows a toast and leaves the screen open.
        tap(activity, R.id.num_0);
        tap(activity, R.id.ok_btn);
        assertEquals("Enter a quantity greater than 0", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Delete clears the single digit and 2 is typed, giving a count of 2.
        tap(activity, R.id.num_del);
        tap(activity, R.id.num_2);
        tap(activity, R.id.ok_btn);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Product result = (Product) shadow.getResultIntent().getSerializableExtra("product");
        // compareTo is used so a scale difference such as 2 against 2.000 does not fail the check.
        assertEquals(0, new BigDecimal("2").compareTo(result.getQty()));
        assertEquals(3, shadow.getResultIntent().getIntExtra("position", -1));
    }
}
